package com.belratec.medq.MediTips;

import java.io.Serializable;

/**
 * One medi tip. type "2" marks a tip with a video (video_url played by the
 * player chosen by video_type). Serializable so it can be passed as the "currentModel" extra.
 */
public class MyModel implements Serializable {
    private String id;
    private String title;
    private String category;
    private String description;
    private String type;
    private String video_url;
    private String video_type;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }
}
