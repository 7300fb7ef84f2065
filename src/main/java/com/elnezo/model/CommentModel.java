/*
 * Holds one comment's author, text and creation time as strings. id can be set but has no getter,
 * so only the other three fields can be read.
 */
package com.elnezo.model;

/**
 * One approved comment of a blog post.
 */
public class CommentModel {

    private String id, author_name, comment, created_at;

    public void setId(String id) { this.id = id; }

    public String getAuthor_name() { return author_name; }
    public void setAuthor_name(String author_name) { this.author_name = author_name; }

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }

    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
}
