/*
 * A non-header entry in a sectioned list, implementing Section. It reports its label, the section
 * index it was built with, and an optional article.
 */
package com.evrinia.ash.Models;

import com.evrinia.ash.helper.Section;

public class ChildModel implements Section {
    /**
     * The default label that getName returns until setChild replaces it.
     */
    String child = "Most Read Articles";
    private int section;
    private ArticleListModel articleListModel;

    public ChildModel(int section) {
        this.section = section;
    }

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public boolean isHeader() {
        // Always false, which separates these rows from header entries of the same Section type.
        return false;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public ArticleListModel getArticleListModel() {
        // Null unless setArticleListModel has been called.
        return articleListModel;
    }

    public void setArticleListModel(ArticleListModel articleListModel) {
        this.articleListModel = articleListModel;
    }


}
