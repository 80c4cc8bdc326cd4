package com.belratec.medq.Doctors.DoctorSchedulePanel;

import java.io.Serializable;

/**
 * One entry of the logged-in doctor's own schedule. Serializable so it can be put into an Intent
 * extra as "dma" for editing. Date and times are kept as the server sent them, and the edit form
 * shows them unchanged.
 */
public class ScheduleListModel implements Serializable {
    private String id;
    private String date;
    private String from_time;
    private String to_time;

    public String getId() {
        return id;
    }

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
}
