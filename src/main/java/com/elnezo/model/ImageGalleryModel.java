/*
 * Holds one gallery entry's id and image value as strings, each with a getter and a setter.
 */
package com.elnezo.model;

/**
 * One gallery image of a file.
 */
public class ImageGalleryModel {

    private String id, image;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
