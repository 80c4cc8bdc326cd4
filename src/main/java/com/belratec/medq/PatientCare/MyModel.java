/*
 * Holds the vehicle and driver record as plain String fields that start null and are filled one
 * setter at a time, with a getter for each field except hospital_id, which can only be set. It
 * does not implement Serializable, so it cannot be put into an Intent extra whole; only single
 * values such as the id can be passed on. Nothing here parses or checks the text it stores.
 */
package com.belratec.medq.PatientCare;

/**
 * One patient care, ambulance or transport vehicle with its driver. address is always "". The id
 * is passed on as a String extra "id" to the booking screen.
 */
public class MyModel {
    private String id;
    private String vehicle_no;
    private String vehicle_model;
    /**
     * Kept as text, not a number, so no year range or format is checked.
     */
    private String manufacture_year;
    private String vehicle_type;
    private String address;
    private String driver_name;
    private String driver_licence;
    /**
     * Plain text; nothing here checks that it is a dialable number.
     */
    private String driver_contact;
    private String note;
    /**
     * Set only: there is no getter, so callers cannot read it back from this class.
     */
    private String hospital_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getManufacture_year() {
        return manufacture_year;
    }

    public void setManufacture_year(String manufacture_year) {
        this.manufacture_year = manufacture_year;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_licence() {
        return driver_licence;
    }

    public void setDriver_licence(String driver_licence) {
        this.driver_licence = driver_licence;
    }

    public String getDriver_contact() {
        return driver_contact;
    }

    public void setDriver_contact(String driver_contact) {
        this.driver_contact = driver_contact;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
