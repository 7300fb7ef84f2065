/*
 * Holds one review as plain strings, including the rating and creation time, so any number or date
 * handling is left to the code that reads it. The reviewer's name comes split into first and last
 * parts. id can only be set, since it has no getter.
 */
package com.elnezo.model;

/**
 * One approved review of a file.
 */
public class ReviewModel {

    private String id, first_name, last_name, profile_image, title, description, rating, created_at;

    public void setId(String id) { this.id = id; }

    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }

    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }

    public String getProfile_image() { return profile_image; }
    public void setProfile_image(String profile_image) { this.profile_image = profile_image; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }

    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
}
