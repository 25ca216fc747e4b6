package com.sylelio.newjobservice.model;

/**
 * A country of the sign-in spinner: its name and its dialling code, such as "+91".
 */
public class Country {

    private String name;
    private String countryCodeStr;

    public Country(String name, String countryCodeStr) {
        this.name = name;
        this.countryCodeStr = countryCodeStr;
    }

    public String getName() {
        return name;
    }

    public String getCountryCodeStr() {
        return countryCodeStr;
    }
}
