package com.belratec.medq.Lab.LabBooking;

/**
 * One test of a lab from lab_categories. charge holds the price text shown on the row (e.g.
 * "₹ 500"), and selected is the checkbox state the booking reads.
 */
public class lab_test_info_model {
    private String test_name;
    private String charge;
    private int id;
    private boolean selected;

    public lab_test_info_model(String test_name, String charge, int id) {
        this.test_name = test_name;
        this.charge = charge;
        this.id = id;
    }

    public String getTest_name() {
        return test_name;
    }

    public String getCharge() {
        return charge;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
