/*
 * A plain holder for one issue: its id, title, two thumbnail URLs or paths, publish date, article
 * list, and flags for being current and being downloaded.
 */
package com.evrinia.ash.Models;

import java.util.ArrayList;

public class CurrentIssueModel {
    private String issue_id;
    private String issue_title;
    private String thumbnail;
    private String small_thumbnail;
    /**
     * Package-private with no initialiser, so the list is null until setArticleList runs or code
     * in this package assigns it.
     */
    ArrayList<ArticleListModel> articleList;
    private boolean current;
    private boolean isDownload;

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * The accessor names use Issue_Id with capital letters while the field is issue_id; both reach
     * the same value.
     */
    public String getIssue_Id() {
        return issue_id;
    }

    public void setIssue_Id(String issue_id) {
        this.issue_id = issue_id;
    }

    public String getIssue_title() {
        return issue_title;
    }

    public void setIssue_title(String issue_title) {
        this.issue_title = issue_title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSmall_thumbnail() {
        return small_thumbnail;
    }

    public void setSmall_thumbnail(String small_thumbnail) {
        this.small_thumbnail = small_thumbnail;
    }

    public ArrayList<ArticleListModel> getArticleList() {
        return articleList;
    }

    public void setArticleList(ArrayList<ArticleListModel> articleList) {
        this.articleList = articleList;
    }

    /**
     * Declared next to its accessors; the getter and setter spell it Issue_Publish_date, but they
     * read and write this one field.
     */
    private String issue_publish_date;

    public String getIssue_Publish_date() {
        return issue_publish_date;
    }

    public void setIssue_Publish_date(String issue_Publish_date) {
        this.issue_publish_date = issue_Publish_date;
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * Both boolean flags default to false on a new instance.
     */
    public void setCurrent(boolean current) {
        this.current = current;
    }
}
