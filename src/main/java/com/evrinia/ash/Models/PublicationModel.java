/*
 * Serializable holder of a publication's display and download settings, plus a selection flag.
 * Every field is a String, int or boolean, so default Java serialization stores the whole object.
 */
package com.evrinia.ash.Models;

import java.io.Serializable;

public class PublicationModel implements Serializable {

    private String thumbnail, current_issue_id, brand_color;
    /**
     * Public as well as exposed through getpName and setpName, so it can be read or changed
     * without the accessors.
     */
    public String pName;
    /**
     * Unset ints, including the download limits, default to 0.
     */
    private int id,download_base,download_max;
    /**
     * Public like pName; it is an int, and this class does not use it beyond the getter and
     * setter.
     */
    public int drawable;



    /**
     * Starts as false; only setSelected changes it.
     */
    private boolean isSelected;

    public int getDownload_max() {
        return download_max;
    }

    public void setDownload_max(int download_max) {
        this.download_max = download_max;
    }

    public int getDownload_base() {
        return download_base;
    }

    public void setDownload_base(int download_base) {
        this.download_base = download_base;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCurrent_issue_id() {
        return current_issue_id;
    }

    public void setCurrent_issue_id(String current_issue_id) {
        this.current_issue_id = current_issue_id;
    }

    public String getBrand_color() {
        return brand_color;
    }

    public void setBrand_color(String brand_color) {
        this.brand_color = brand_color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
