/*
 * A plain holder that pairs a title with one ArticleListModel and a list of ArticleListModel
 * entries.
 */
package com.evrinia.ash.Models;

import java.util.ArrayList;

public class EventModel {
    private String title;
    private ArticleListModel articleListModel;
    /**
     * Package-private and null until set, and independent of the single articleListModel field.
     */
    ArrayList<ArticleListModel> arrArticleListModel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArticleListModel getArticleListModel() {
        return articleListModel;
    }

    public void setArticleListModel(ArticleListModel articleListModel) {
        this.articleListModel = articleListModel;
    }

    public ArrayList<ArticleListModel> getArrArticleListModel() {
        return arrArticleListModel;
    }

    public void setArrArticleListModel(ArrayList<ArticleListModel> arrArticleListModel) {
        this.arrArticleListModel = arrArticleListModel;
    }
}
