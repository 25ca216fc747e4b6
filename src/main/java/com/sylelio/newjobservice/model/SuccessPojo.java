package com.sylelio.newjobservice.model;

/**
 * Answer of the endpoints that only report an outcome; success is "1" when the change was made.
 */
public class SuccessPojo {

    private String success;

    public String getSuccess() {
        return success;
    }
}
