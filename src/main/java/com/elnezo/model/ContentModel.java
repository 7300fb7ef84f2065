package com.elnezo.model;

/**
 * One row of a list screen: an app, a game or a blog post.
 */
public class ContentModel {

    private String id, title, image, category_title;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getCategory_title() { return category_title; }
    public void setCategory_title(String category_title) { this.category_title = category_title; }
}
