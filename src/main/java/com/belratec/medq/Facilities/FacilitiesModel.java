package com.belratec.medq.Facilities;

import java.io.Serializable;

/**
 * One facility of a hospital: image URL, title and description. Serializable
 * so it can be passed as the "facilitiesModel" extra.
 */
public class FacilitiesModel implements Serializable {
    private String id;
    private String image;
    private String title;
    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
