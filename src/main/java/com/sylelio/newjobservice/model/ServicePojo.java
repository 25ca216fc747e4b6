package com.sylelio.newjobservice.model;

/**
 * One service a provider can offer, as get_service_list.php lists it.
 */
public class ServicePojo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
