package com.belratec.medq.ServicesList;

/**
 * One service of a hospital from getServicesByHospital.
 */
public class ServicesModel {
    private String service_name;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
