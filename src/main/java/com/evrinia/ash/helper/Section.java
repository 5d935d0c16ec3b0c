/*
 * List entry that is either a header or an article, with a name and a section position.
 */
package com.evrinia.ash.helper;

import com.evrinia.ash.Models.ArticleListModel;

public interface Section {

    boolean isHeader();
    ArticleListModel getArticleListModel();
    String getName();
    int sectionPosition();


}
