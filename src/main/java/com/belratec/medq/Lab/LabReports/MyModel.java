/*
 * Holds one report as six String fields set one by one; each getter returns what was stored, or
 * null if its setter never ran. id has a setter but no getter, so it cannot be read back through
 * this class.
 */
package com.belratec.medq.Lab.LabReports;

/**
 * One lab report from report_list. report_files is the URL of the attached file, or "" when
 * the report has none.
 */
public class MyModel {
    private String id;
    private String reference_number;
    /**
     * Kept as the text the report list gave; no date parsing or formatting happens here.
     */
    private String date;
    private String test_name;
    private String report_files;
    private String report_description;

    public void setId(String id) {
        this.id = id;
    }

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getReport_files() {
        return report_files;
    }

    public void setReport_files(String report_files) {
        this.report_files = report_files;
    }

    public String getReport_description() {
        return report_description;
    }

    public void setReport_description(String report_description) {
        this.report_description = report_description;
    }
}
