/*
 * Carries a hospital's details, ratings, external links and opening time as plain String fields
 * filled by setters, with a getter for each field except category, which can only be set. Nothing
 * is parsed or validated here: rating, location and op_time stay in the text form the caller gave.
 * A field whose setter is never called stays null rather than "". With no serialVersionUID
 * declared, Java derives one from the fields, so adding or removing one changes it.
 */
package com.belratec.medq.Hospital;

import java.io.Serializable;

/**
 * One hospital row from HospitalList. Serializable so it can be put into an Intent extra as
 * "currentModel". Keys read with optString hold "" when absent, so the external links compare
 * with "" safely.
 */
public class MyModel implements Serializable {
    private String id;
    /**
     * Set only; it is serialized with the object but has no getter, so callers cannot read it
     * back.
     */
    private String category;
    private String app_logo;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String dise_code;
    private String location;
    /**
     * Kept as text; a caller needing a number must parse it and deal with "" or null itself.
     */
    private String rating;
    private String about;
    private String user_rating;
    private String user_comment;
    /**
     * A link whose setter never runs stays null, not "", so the "" comparison in the class note
     * holds only once the setter has been called.
     */
    private String external_link_doctor;
    private String external_link_departments;
    private String external_link_services;
    private String op_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDise_code() {
        return dise_code;
    }

    public void setDise_code(String dise_code) {
        this.dise_code = dise_code;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getUser_rating() {
        return user_rating;
    }

    public void setUser_rating(String user_rating) {
        this.user_rating = user_rating;
    }

    public String getUser_comment() {
        return user_comment;
    }

    public void setUser_comment(String user_comment) {
        this.user_comment = user_comment;
    }

    public String getExternal_link_doctor() {
        return external_link_doctor;
    }

    public void setExternal_link_doctor(String external_link_doctor) {
        this.external_link_doctor = external_link_doctor;
    }

    public String getExternal_link_departments() {
        return external_link_departments;
    }

    public void setExternal_link_departments(String external_link_departments) {
        this.external_link_departments = external_link_departments;
    }

    public String getExternal_link_services() {
        return external_link_services;
    }

    public void setExternal_link_services(String external_link_services) {
        this.external_link_services = external_link_services;
    }

    public String getOp_time() {
        return op_time;
    }

    public void setOp_time(String op_time) {
        this.op_time = op_time;
    }
}
