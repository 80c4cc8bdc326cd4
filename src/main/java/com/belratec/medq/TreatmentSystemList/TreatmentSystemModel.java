package com.belratec.medq.TreatmentSystemList;

import java.io.Serializable;

/**
 * One treatment (medical) system. Serializable because it is passed as the
 * "treatmentSystemModel" extra to the hospital, clinic, pharmacy and tips lists.
 */
public class TreatmentSystemModel implements Serializable {
    private String id;
    private String system_name;
    private String system_icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSystem_name() {
        return system_name;
    }

    public void setSystem_name(String system_name) {
        this.system_name = system_name;
    }

    public String getSystem_icon() {
        return system_icon;
    }

    public void setSystem_icon(String system_icon) {
        this.system_icon = system_icon;
    }
}
