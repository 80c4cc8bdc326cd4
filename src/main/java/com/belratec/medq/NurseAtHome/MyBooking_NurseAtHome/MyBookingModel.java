package com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome;

import java.io.Serializable;

/**
 * One home-visit booking of the patient with a nurse. Serializable so it can be put into an
 * Intent extra as "currentModel". Every field is the optString value, so a missing key gives "" and
 * appointment_no and appointment_status are never null. id and nurse_id are stored but not read back.
 */
public class MyBookingModel implements Serializable {
    private String id;
    private String date;
    private String from_time;
    private String to_time;
    private String appointment_no;
    private String appointment_status;
    private String nurse_id;
    private String nurse;
    private String image;

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getAppointment_no() {
        return appointment_no;
    }

    public void setAppointment_no(String appointment_no) {
        this.appointment_no = appointment_no;
    }

    public String getAppointment_status() {
        return appointment_status;
    }

    public void setAppointment_status(String appointment_status) {
        this.appointment_status = appointment_status;
    }

    public void setNurse_id(String nurse_id) {
        this.nurse_id = nurse_id;
    }

    public String getNurse() {
        return nurse;
    }

    public void setNurse(String nurse) {
        this.nurse = nurse;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
