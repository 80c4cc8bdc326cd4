/*
 * Carries a lab's contact details, code, active flag, coordinates, open state and opening time,
 * plus the user's rating and comment, as String fields set one by one. logo, lab_code, is_active,
 * latitude and longitude have setters but no getters, so they are serialized with the object but
 * cannot be read back through this class. With no serialVersionUID declared, Java derives one from
 * the fields, so adding or removing a field changes it.
 */
package com.belratec.medq.Lab;

import java.io.Serializable;

/**
 * One lab from lab_list. Serializable so it can be put into an Intent extra as "currentModel".
 * The keys read with optString (open, open_time, user_rating, user_comment) hold "" when absent.
 */
public class MyModel implements Serializable {
    private String id;
    private String name;
    private String email;
    private String phone;
    private String logo;
    private String address;
    private String lab_code;
    private String is_active;
    /**
     * Coordinates stay as text; nothing here parses them into numbers or checks their range.
     */
    private String latitude;
    private String longitude;
    /**
     * Held as text rather than a boolean, so its meaning rests on the exact string the response
     * sent; "" means the key was absent.
     */
    private String open;
    private String open_time;
    private String user_rating;
    private String user_comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLab_code(String lab_code) {
        this.lab_code = lab_code;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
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
}
