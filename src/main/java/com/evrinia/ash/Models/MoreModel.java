/*
 * Two string fields set from the server response; getContent returns the HTML as stored.
 */
package com.evrinia.ash.Models;

/**
 * A static page from the server: its title and its HTML content.
 */
public class MoreModel {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
