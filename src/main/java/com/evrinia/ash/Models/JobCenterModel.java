/*
 * Holds one feed item as three strings, all null until set, with a getter and setter each and no
 * checks on their content.
 */
package com.evrinia.ash.Models;

/**
 * One Job Center / ASH News feed row: title, plain-text content and the web page it opens.
 */
public class JobCenterModel {
    private String article_Title;
    private String content;
    private String web_url;

    public String getArticle_Title() {
        return article_Title;
    }

    public void setArticle_Title(String article_Title) {
        this.article_Title = article_Title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
