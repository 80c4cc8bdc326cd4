/*
 * Holds one chapter record as seven mutable String properties, each read and written only through
 * its own getter and setter. With no constructor declared, a new instance starts with every field
 * null until a setter runs.
 */
package com.belratec.medq.Models;

public class ChapterModel {

    private String chapterID;
    private String classesID;
    private String subjectID;
    private String chapter;
    private String attachment_url ;
    private String  video_url;
    private String  thumbnail;

    /**
     * No setter checks its input: any String, null or empty included, is stored as given and
     * returned unchanged by the matching getter.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getClassesID() {
        return classesID;
    }

    public void setClassesID(String classesID) {
        this.classesID = classesID;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
