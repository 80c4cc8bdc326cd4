package com.belratec.medq.ServicesList;

/**
 * One service of a hospital from getServicesByHospital.
 */
public class ServicesModel {
    private String id;
    private String service_name;

    public void setId(String id) {
        this.id = id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
