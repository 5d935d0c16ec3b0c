/*
 * Pairs a group label with its list of ItemsModel. The list stays null until
 * setItemsModelArrayList is called, and the getter returns that same list, so selection changes on
 * its items show through the group.
 */
package com.evrinia.ash.Models;

import java.util.ArrayList;

/**
 * One filter group: a category name (or "Year") and its items. FilterFragment copies it through
 * Gson by field name, so the fields must stay plain.
 */
public class CategoryFilterModel {
    private String publication;
    private ArrayList<ItemsModel> itemsModelArrayList;

    public String getPublication() {
        return publication;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public ArrayList<ItemsModel> getItemsModelArrayList() {
        return itemsModelArrayList;
    }

    public void setItemsModelArrayList(ArrayList<ItemsModel> itemsModelArrayList) {
        this.itemsModelArrayList = itemsModelArrayList;
    }
}
