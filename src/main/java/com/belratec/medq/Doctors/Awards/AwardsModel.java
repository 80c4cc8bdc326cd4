package com.belratec.medq.Doctors.Awards;

import java.io.Serializable;

/**
 * One award of a doctor, from the "awards" array of getAwardsByDoctor. Serializable so it can be
 * put into an Intent extra as "awardsModel". The id is stored but not read back.
 */
public class AwardsModel implements Serializable {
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
