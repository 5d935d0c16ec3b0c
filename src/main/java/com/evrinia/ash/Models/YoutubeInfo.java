/*
 * Plain holder of string values with getters and setters: a title, a thumbnail address, a publish
 * time, a video id and the next and previous page tokens. No field is checked or derived, and each
 * stays null until set.
 */
package com.evrinia.ash.Models;

public class YoutubeInfo {

    private String nextPageToken,prevPageToken,yotubeTitle,url_thumnail,publishedAt,Video_ID;

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public String getYotubeTitle() {
        return yotubeTitle;
    }

    public void setYotubeTitle(String yotubeTitle) {
        this.yotubeTitle = yotubeTitle;
    }

    public String getUrl_thumnail() {
        return url_thumnail;
    }

    public void setUrl_thumnail(String url_thumnail) {
        this.url_thumnail = url_thumnail;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public void setPrevPageToken(String prevPageToken) {
        this.prevPageToken = prevPageToken;
    }

    public String getVideo_ID() {
        return Video_ID;
    }

    /**
     * The parameter differs from the field Video_ID only in case, so the assignment needs no this.
     */
    public void setVideo_ID(String video_ID) {
        Video_ID = video_ID;
    }
}
