/*
 * Bean for one browse entry whose fields are set one by one; leaf and isSelected read false until
 * set.
 */
package com.evrinia.ash.Models;

/**
 * One browse row (id, title, type, leaf). current_issue_id stays null unless the row has one.
 * isSelected is public: the adapters read the field and write it through setSelected.
 */
public class BrowseModel {
    private String id;
    private String title;
    private String type;
    private boolean leaf;
    private String current_issue_id;
    /**
     * Has a setter but no getter, so readers use the field itself; a new row starts unselected.
     */
    public boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getCurrent_issue_id() {
        return current_issue_id;
    }

    public void setCurrent_issue_id(String current_issue_id) {
        this.current_issue_id = current_issue_id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
