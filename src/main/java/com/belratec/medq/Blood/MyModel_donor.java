/*
 * Plain holder for one donor's fields, all kept as strings: the setters fill it and the getters
 * hand the values back unchanged. id, father_name and hospital_id have setters only, so nothing
 * stored there is read back through this class. Because the object travels as a Serializable
 * extra, every field must stay a serializable type, as String is here.
 */
package com.belratec.medq.Blood;

import java.io.Serializable;

/**
 * One blood donor, as sent in donor_list. Serializable so it can travel as an
 * Intent extra.
 */
public class MyModel_donor implements Serializable {
    private String id;
    private String donor_name;
    private String age;
    private String blood_group;
    private String gender;
    private String father_name;
    private String address;
    private String contact_no;
    private String hospital_id;

    public void setId(String id) {
        this.id = id;
    }

    public String getDonor_name() {
        return donor_name;
    }

    public void setDonor_name(String donor_name) {
        this.donor_name = donor_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
