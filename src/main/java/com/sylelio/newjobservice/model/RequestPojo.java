/*
 * Holds one appointment request between a service provider and a seeker. It keeps the ids, names
 * and photos of both, the date, time, note, status and booking user, and creation and update
 * times. Values are read only through getters.
 */
package com.sylelio.newjobservice.model;

public class RequestPojo {

    private String id;
    private String service_provider_id;
    private String service_seeker_id;
    private String appointment_date;
    private String appointment_time;
    private String note;
    private String appointment_by_id;
    private String appointment_status;
    private String service_provider_name;
    private String service_seeker_name;
    private String created_at;
    private String updated_at;
    /**
     * As in NotificationPojo, these two are package-private, so classes in the model package can
     * reach them without the getters.
     */
    String service_provider_photo, service_seeker_photo;

    public String getId() {
        return id;
    }

    public String getService_provider_id() {
        return service_provider_id;
    }

    public String getService_seeker_id() {
        return service_seeker_id;
    }

    public String getAppointment_date() {
        return appointment_date;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getNote() {
        return note;
    }

    public String getAppointment_by_id() {
        return appointment_by_id;
    }

    public String getAppointment_status() {
        return appointment_status;
    }

    public String getService_provider_name() {
        return service_provider_name;
    }

    public String getService_seeker_name() {
        return service_seeker_name;
    }

    public String getService_provider_photo() {
        return service_provider_photo;
    }

    public String getService_seeker_photo() {
        return service_seeker_photo;
    }


}
