/*
 * A Room entity for the "Article" table, keyed by article_id, that holds one article's metadata,
 * HTML body and flags, mostly as String columns. The class names itself as its own type converter,
 * so Room stores the authorModelList field as one JSON text column. On a write, Room passes the
 * list to setAuthorModelList, which serialises it with Gson. On a read, Room passes that text to
 * getAuthorModelList, which parses it back. Both converter methods also assign the instance's
 * authorModelList field as a side effect.
 */
package com.evrinia.ash.Models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

@Entity(tableName = "Article")
@TypeConverters(ArticleModel.class)
public class ArticleModel implements Serializable {

    /**
     * Room requires a String primary key to be non-null, so every row needs an article_id before
     * it is inserted.
     */
    @PrimaryKey
    @NonNull
    private String article_id;

    private String issue_id;
    @ColumnInfo(name = "publicationId")
    private String publicationId;
    @ColumnInfo(name = "updatedDate")
    private String updatedDate;
    @ColumnInfo(name = "createdDate")
    private String createdDate;
    @ColumnInfo(name = "brandColor")
    private String brandColor;
    @ColumnInfo(name = "issue_title")
    private String issue_title;
    @ColumnInfo(name = "article_title")
    private String article_title;
    @ColumnInfo(name = "category")
    private String category;
    private String issue_date;
    @ColumnInfo(name = "published_date")
    private String published_date;

    private String accepted_date;
    private String DOI;
    private String Citation;
    @ColumnInfo(name = "html")
    private String html;
    @ColumnInfo(name = "publication_Name")
    private String publication_Name;
    @ColumnInfo(name = "isLocked")
    private boolean isLocked;
    /**
     * pdfAvailable is a primitive boolean, so it reads false until it is set.
     */
    private boolean pdfAvailable;

    public String getBrandColor() {
        return brandColor;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * As a primitive int, note_Count is 0 on a new instance, not null.
     */
    private int note_Count;

    public int getNote_Count() {
        return note_Count;
    }

    public void setNote_Count(int note_Count) {
        this.note_Count = note_Count;
    }

    public String getPublication_Name() {
        return publication_Name;
    }

    public void setPublication_Name(String publication_Name) {
        this.publication_Name = publication_Name;
    }

    /**
     * This public list has no column type of its own in SQLite, so it is persisted through the
     * JSON converters below. Each converter call also overwrites this field.
     */
    public ArrayList<AuthorModel> authorModelList = null;
    @ColumnInfo(name = "Year")
    private String Year;

    // Room type converters: the author list is stored as JSON
    @TypeConverter
    public ArrayList<AuthorModel> getAuthorModelList(String s) {
        Type typeWithGeneric = new TypeToken<ArrayList<AuthorModel>>() {
        }.getType();
        authorModelList = new Gson().fromJson(s, typeWithGeneric);
        return authorModelList;
    }

    @TypeConverter
    public String setAuthorModelList(ArrayList<AuthorModel> authorModelList) {
        this.authorModelList = authorModelList;
        Type typeWithGeneric = new TypeToken<ArrayList<AuthorModel>>() {
        }.getType();
        return new Gson().toJson(authorModelList, typeWithGeneric);
    }

    public String getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(String issue_date) {
        this.issue_date = issue_date;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    /**
     * is_full is kept as a String, not a boolean; its column is declared further down.
     */
    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    @ColumnInfo(name = "is_full")
    private String is_full;


    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }


    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    /**
     * web_url, submitted_date and the other fields declared after their accessors are still
     * ordinary columns; declaration order does not matter to Room.
     */
    private String web_url;

    public String getCitation() {
        return Citation;
    }

    public void setCitation(String citation) {
        Citation = citation;
    }


    private String submitted_date;

    public String getSubmitted_date() {
        return submitted_date;
    }

    public void setSubmitted_date(String submitted_date) {
        this.submitted_date = submitted_date;
    }

    public String getAccepted_date() {
        return accepted_date;
    }

    public void setAccepted_date(String accepted_date) {
        this.accepted_date = accepted_date;
    }


    public String getDOI() {
        return DOI;
    }

    public void setDOI(String DOI) {
        this.DOI = DOI;
    }

    @NonNull
    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(@NonNull String article_id) {
        this.article_id = article_id;
    }

    public String getIssue_title() {
        return issue_title;
    }

    public void setIssue_title(String issue_title) {
        this.issue_title = issue_title;
    }


    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }


    public String getCategory() {
        return category;
    }


    public void setCategory(String category) {
        this.category = category;
    }


    public String getPublished_date() {
        return published_date;
    }

    public void setPublished_date(String published_date) {
        this.published_date = published_date;
    }


    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }


    /**
     * This accessor pair follows the isX/setX boolean convention for the isLocked field.
     */
    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isPdfAvailable() {
        return pdfAvailable;
    }

    public void setPdfAvailable(boolean pdfAvailable) {
        this.pdfAvailable = pdfAvailable;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

}
