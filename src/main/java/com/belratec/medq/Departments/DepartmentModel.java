package com.belratec.medq.Departments;

import java.io.Serializable;

/**
 * One department of a hospital. Serializable so it can be passed as the
 * "departmentModel" extra.
 */
public class DepartmentModel implements Serializable {
    private String id;
    private String department_name;

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }
}
