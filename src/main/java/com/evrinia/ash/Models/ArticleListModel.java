/*
 * Bean with one getter and setter per field and no logic. Only id and authorList start with
 * values, so every other field, isLocked and pdfAvailable included, reads null or false until set.
 */
package com.evrinia.ash.Models;

import java.util.ArrayList;

/**
 * One article row in the lists, filled field by field from the server's ITEM objects. id starts
 * as "", web_url stays null unless the item has one, and the author list starts empty.
 */
public class ArticleListModel {
    /**
     * Starts as "" so getId is non-null unless setId is handed null.
     */
    private String id = "";
    private String title;
    private String category;
    private String publish_date;
    private String publication;
    private String publicationId;
    private String web_url;
    private boolean isLocked;
    private boolean pdfAvailable;
    /**
     * getAuthorList hands out this same list, so a caller adding authors changes the model;
     * setAuthorList may replace it with null.
     */
    private ArrayList<AuthorModel> authorList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    /**
     * The publication's name ("publicationName"); getPublicationId holds its number.
     */
    public String getPublication() {
        return publication;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * The setter drops the "is" of the field's name: setLocked writes isLocked.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isPdfAvailable() {
        return pdfAvailable;
    }

    public void setPdfAvailable(boolean pdfAvailable) {
        this.pdfAvailable = pdfAvailable;
    }

    public ArrayList<AuthorModel> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(ArrayList<AuthorModel> authorList) {
        this.authorList = authorList;
    }
}
