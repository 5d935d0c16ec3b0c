/*
 * Bean for one selectable filter entry: an optional id, a display name and a selection flag.
 */
package com.evrinia.ash.Models;

/**
 * One filter item. Year items carry only a name, so id stays null for them; the search tells
 * years from categories by that null. isSelected is public and copied by Gson with the rest.
 */
public class ItemsModel {
    private String id;
    private String iName;
    public boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor names keep the field's casing as it stands: getiName and setiName.
     */
    public String getiName() {
        return iName;
    }

    public void setiName(String iName) {
        this.iName = iName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
