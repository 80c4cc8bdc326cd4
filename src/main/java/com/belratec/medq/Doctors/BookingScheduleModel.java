package com.belratec.medq.Doctors;

/**
 * One bookable slot of a doctor. DoctorsBookingActivity fills schedule_id, date and the times;
 * DoctorsAtHomeBookingActivity also fills doctor_id (from the doctor's model, not the response)
 * and day_name. Every value is kept as given, so the dates and times stay in the server's format.
 */
public class BookingScheduleModel {
    private String schedule_id;
    private String date;
    private String from_time;
    private String to_time;
    private String doctor_id;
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

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDay_name() {
        return day_name;
    }

    public void setDay_name(String day_name) {
        this.day_name = day_name;
    }
}
