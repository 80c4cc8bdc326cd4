package com.belratec.medq.Emergency.EmergencyList;

import java.io.Serializable;

/**
 * One entry of the emergency contact list. icon holds the entry's logo URL. Its id and name open
 * the pharmacy's booking screen.
 */
public class MyModel implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String icon;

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
