package com.belratec.medq.Blood;

import org.json.JSONArray;

/**
 * One blood bank: its hospital, contact details and bag_list, the array of
 * {blood_group, status} entries shown one line each.
 */
public class MyModel_bank {
    private String hospital_id;
    private String name;
    private String phone;
    private String address;
    private JSONArray bag_list;

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public JSONArray getBag_list() {
        return bag_list;
    }

    public void setBag_list(JSONArray bag_list) {
        this.bag_list = bag_list;
    }
}
