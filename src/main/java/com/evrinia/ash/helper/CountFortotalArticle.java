/*
 * Callback that receives a total article count.
 */
package com.evrinia.ash.helper;

public interface CountFortotalArticle {
    void totalArticleCount(int count);
}
