package com.belratec.medq.NurseAtHome;

import java.io.Serializable;

/**
 * One nurse of the nurses-at-home list. Serializable so it can be put into an Intent extra as
 * "currentModel" for NurseAtHomeBookingActivity. Values are kept as the response gave them;
 * user_rating and user_comment may be "" when the user has not rated yet. address, code, is_active
 * and the coordinates are stored but not read back.
 */
public class MyModel implements Serializable {
    private String id;
    private String name;
    private String email;
    private String phone;
    private String image;
    private String address;
    private String code;
    private String is_active;
    private String latitude;
    private String longitude;
    private String charge;
    private String location;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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
