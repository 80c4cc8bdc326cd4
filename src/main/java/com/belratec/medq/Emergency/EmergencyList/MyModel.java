package com.belratec.medq.Emergency.EmergencyList;

import java.io.Serializable;

/**
 * One entry of the emergency contact list. icon holds the entry's logo URL. Serializable so it can
 * be put into an Intent extra as "currentModel".
 */
public class MyModel implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String icon;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
