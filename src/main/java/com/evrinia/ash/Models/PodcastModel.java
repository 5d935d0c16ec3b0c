/*
 * Plain holder of four string values, each with a getter and setter; nothing is validated, and
 * unset values stay null.
 */
package com.evrinia.ash.Models;

public class PodcastModel {

    private String TrackId,sound_title,speaker,article_ID;

    public String getArticle_ID() {
        return article_ID;
    }

    public void setArticle_ID(String article_ID) {
        this.article_ID = article_ID;
    }

    public String getTrackId() {
        return TrackId;
    }

    /**
     * The parameter differs from the field TrackId only in case, so the plain assignment writes
     * the field.
     */
    public void setTrackId(String trackId) {
        TrackId = trackId;
    }

    public String getSound_title() {
        return sound_title;
    }

    public void setSound_title(String sound_title) {
        this.sound_title = sound_title;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

}
