/*
 * Holds one article's fields as a plain bean with paired getters and setters and no logic of its
 * own. Every field starts out null until it is set. The list setters keep the caller's ArrayList
 * itself, and the list getters return that same object, so any change a caller makes to a returned
 * list is a change to the article.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;

/**
 * One article of the reader's feed: its header image, paragraphs with their images, hashtags and
 * the link shared for it (null until one is made).
 */
public class Article {
    private String title;
    private String author;
    private String id;
    private String image;
    private String hashtags;
    private ArrayList<String> paragraphs;
    private ArrayList<String> images;
    private String shareLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public ArrayList<String> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(ArrayList<String> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
