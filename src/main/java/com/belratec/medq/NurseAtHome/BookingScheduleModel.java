/*
 * Has no constructor taking values, so a slot is built empty and filled field by field; until a
 * setter runs, its getter returns null. Every field has a matching getter and setter.
 */
package com.belratec.medq.NurseAtHome;

/**
 * One bookable home-visit slot of a nurse. nurse_id comes from the nurse's model, the other
 * fields from the "available_slots" response, kept as given.
 */
public class BookingScheduleModel {
    private String schedule_id;
    /**
     * date, from_time and to_time stay text, so no format or time zone conversion happens here;
     * day_name is stored on its own rather than worked out from date.
     */
    private String date;
    private String from_time;
    private String to_time;
    private String nurse_id;
    private String day_name;

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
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

    public String getNurse_id() {
        return nurse_id;
    }

    public void setNurse_id(String nurse_id) {
        this.nurse_id = nurse_id;
    }

    public String getDay_name() {
        return day_name;
    }

    public void setDay_name(String day_name) {
        this.day_name = day_name;
    }
}
