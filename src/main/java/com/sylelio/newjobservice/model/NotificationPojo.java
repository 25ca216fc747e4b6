/*
 * Holds one notification about an appointment: its text, who sent it, the provider and seeker with
 * their ids, names and photos, and the appointment's date, time, note, status and booking user,
 * plus a creation time. Values are exposed only through getters, so code outside the model package
 * can read a record but not change it.
 */
package com.sylelio.newjobservice.model;

public class NotificationPojo {

    private String appointment_id;
    private String notification_text;
    private String send_from;
    private String sender_name;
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
    /**
     * Unlike the other fields, these two photo fields are package-private, so classes in the model
     * package can reach them without the getters.
     */
    String service_provider_photo, service_seeker_photo;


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

    public String getAppointment_id() {
        return appointment_id;
    }

    public String getSend_from() {
        return send_from;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getService_provider_photo() {
        return service_provider_photo;
    }

    public String getService_seeker_photo() {
        return service_seeker_photo;
    }


}
