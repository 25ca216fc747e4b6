package com.sylelio.newjobservice.model;

/**
 * A seeker's post for a service, as view_post.php lists it.
 */
public class PostPojo {

    private String id;
    private String post_title;
    private String post_description;
    private String post_date;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_description() {
        return post_description;
    }

    public String getPost_date() {
        return post_date;
    }

    public String getCreated_at() {
        return created_at;
    }
}
