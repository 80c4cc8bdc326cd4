/*
 * Holds one specialization's id, name, icon reference and active flag as strings filled from the
 * server JSON. It is Serializable so that the adapter and the list screen can put it in an Intent
 * extra.
 */
package com.belratec.medq.Specialization;

import java.io.Serializable;

public class SpecializationModel implements Serializable {
    private String id;
    /**
     * The list screen fills this with optString, so it is an empty string rather than null when
     * the server omits it.
     */
    private String is_active;
    private String specialist_icon;
    private String specialist_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecialist_name() {
        return specialist_name;
    }

    public void setSpecialist_name(String specialist_name) {
        this.specialist_name = specialist_name;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getSpecialist_icon() {
        return specialist_icon;
    }

    public void setSpecialist_icon(String specialist_icon) {
        this.specialist_icon = specialist_icon;
    }
}
