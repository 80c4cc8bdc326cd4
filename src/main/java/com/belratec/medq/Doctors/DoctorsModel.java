package com.belratec.medq.Doctors;

import java.io.Serializable;

/**
 * One doctor as the doctor lists, the dashboard and the speciality tab read it from a response.
 * Serializable so it can be put into an Intent extra as "currentModel" or "myModel". Every field
 * keeps the raw string from the response (optString gives "" for a missing key), and a field whose
 * setter never ran stays null, so DoctorsDetailsActivity's parse of user_rating can fail and fall
 * back to 0. employee_id, hospital_id, department, designation and the zoom keys are stored but
 * never read back.
 */
public class DoctorsModel implements Serializable {
    private String id;
    private String employee_id;
    private String hospital_id;
    private String department;
    private String designation;
    private String specialist;
    private String qualification;
    private String work_exp;
    private String name;
    private String contact_no;
    private String email;
    private String image;
    private String zoom_api_key;
    private String zoom_api_secret;
    private String specialist_logo;
    private String location;
    private String charge;
    private String rating;
    private String user_rating;
    private String user_comment;
    private String op_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getSpecialist() {
        return specialist;
    }

    public void setSpecialist(String specialist) {
        this.specialist = specialist;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getWork_exp() {
        return work_exp;
    }

    public void setWork_exp(String work_exp) {
        this.work_exp = work_exp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setZoom_api_key(String zoom_api_key) {
        this.zoom_api_key = zoom_api_key;
    }

    public void setZoom_api_secret(String zoom_api_secret) {
        this.zoom_api_secret = zoom_api_secret;
    }

    public String getSpecialist_logo() {
        return specialist_logo;
    }

    public void setSpecialist_logo(String specialist_logo) {
        this.specialist_logo = specialist_logo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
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

    public String getOp_time() {
        return op_time;
    }

    public void setOp_time(String op_time) {
        this.op_time = op_time;
    }
}
