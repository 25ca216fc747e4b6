package com.sylelio.newjobservice.model;

/**
 * The signed-in user as the web service sends it; the JSON keys are the field names.
 */
public class User {

    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String phone_no;
    private String phone_no_show;
    private String email_show;
    private String photo;
    private String id_proof;
    private String id_proof_verify_status;
    private String city;
    private String country;
    private String address;
    private String service_id;
    private String skills;
    private String experience;
    private String search_keywords;
    private String rate;
    private String working_hours;
    private String charges_details;
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getPhone_no_show() {
        return phone_no_show;
    }

    public void setPhone_no_show(String phone_no_show) {
        this.phone_no_show = phone_no_show;
    }

    public String getEmail_show() {
        return email_show;
    }

    public void setEmail_show(String email_show) {
        this.email_show = email_show;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getId_proof() {
        return id_proof;
    }

    public void setId_proof(String id_proof) {
        this.id_proof = id_proof;
    }

    public String getId_proof_verify_status() {
        return id_proof_verify_status;
    }

    public void setId_proof_verify_status(String id_proof_verify_status) {
        this.id_proof_verify_status = id_proof_verify_status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getSearch_keywords() {
        return search_keywords;
    }

    public void setSearch_keywords(String search_keywords) {
        this.search_keywords = search_keywords;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getWorking_hours() {
        return working_hours;
    }

    public void setWorking_hours(String working_hours) {
        this.working_hours = working_hours;
    }

    public String getCharges_details() {
        return charges_details;
    }

    public void setCharges_details(String charges_details) {
        this.charges_details = charges_details;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
