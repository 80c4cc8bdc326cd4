package com.belratec.medq.Doctors.MyBooking_DocAtHome;

import java.io.Serializable;

/**
 * One home-visit booking of the patient with a doctor. Serializable so it can be put into an
 * Intent extra as "currentModel". Every field is the optString value, so a missing key gives "" and
 * appointment_no and appointment_status are never null. id and doctor_id are stored but not read back.
 */
public class MyBookingModel implements Serializable {
    private String id;
    private String date;
    private String from_time;
    private String to_time;
    private String appointment_no;
    private String appointment_status;
    private String doctor_id;
    private String doctor_name;
    private String specialist;
    private String doctor_image;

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

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getSpecialist() {
        return specialist;
    }

    public void setSpecialist(String specialist) {
        this.specialist = specialist;
    }

    public String getDoctor_image() {
        return doctor_image;
    }

    public void setDoctor_image(String doctor_image) {
        this.doctor_image = doctor_image;
    }
}
