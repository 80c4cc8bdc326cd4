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

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
