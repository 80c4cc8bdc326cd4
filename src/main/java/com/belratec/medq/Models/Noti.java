package com.belratec.medq.Models;

/**
 * One notification row: id, title and description, all shown as text.
 */
public class Noti {

    private String id;
    private String title;
    private String description;

    public Noti(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
