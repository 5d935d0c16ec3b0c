/*
 * A plain holder, with no persistence annotations, for a banner's id, publication, title,
 * frequency, active flag and list of BannerAttributeModel entries.
 */
package com.evrinia.ash.Models;

import java.util.ArrayList;

public class BannerModel {
    private String BannerId;
    private String Publication;
    private String Title;
    /**
     * Frequency is kept as free text; nothing here parses it into a number.
     */
    private String Frequency;
    private boolean Active;
    /**
     * Stays null until setAttributelist is called or a deserialiser fills it, so callers must
     * check before iterating.
     */
    private ArrayList<BannerAttributeModel> attributelist;

    public ArrayList<BannerAttributeModel> getAttributelist() {
        return attributelist;
    }

    public void setAttributelist(ArrayList<BannerAttributeModel> attributelist) {
        this.attributelist = attributelist;
    }

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getPublication() {
        return Publication;
    }

    public void setPublication(String publication) {
        Publication = publication;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
