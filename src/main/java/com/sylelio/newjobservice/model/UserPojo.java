package com.sylelio.newjobservice.model;

/**
 * Answer of the account endpoints: success is 1 on success, 0 on failure, and 2 where register
 * finds the phone number taken.
 */
public class UserPojo {

    private int success;
    private String message;
    private User user;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }
}
