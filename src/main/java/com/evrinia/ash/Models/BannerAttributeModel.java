/*
 * Plain holder for one banner segment's text, link and character offsets, with no logic of its
 * own.
 */
package com.evrinia.ash.Models;

/**
 * One banner text segment (type, text, href). startRange and entRange are the span offsets the
 * banner dialog computes before styling the segment.
 */
public class BannerAttributeModel {
    private String type;
    private String text;
    private String href;
    /**
     * Both offsets read 0 until the dialog sets them, and nothing here checks that the start comes
     * before entRange.
     */
    private int startRange;
    private int entRange;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getStartRange() {
        return startRange;
    }

    public void setStartRange(int startRange) {
        this.startRange = startRange;
    }

    public int getEntRange() {
        return entRange;
    }

    public void setEntRange(int entRange) {
        this.entRange = entRange;
    }
}
