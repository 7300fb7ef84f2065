/*
 * Holds one ad's fields as set from a server answer. id has a setter but no getter, so nothing can
 * read it back through this class.
 */
package com.elnezo.model;

/**
 * One server ad: shown by AdAdapter, opens its url when tapped.
 */
public class AdModel {

    private String id, title, description, image, url;

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
