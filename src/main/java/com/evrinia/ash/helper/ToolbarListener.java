/*
 * Callback that receives the total article count.
 */
package com.evrinia.ash.helper;

public interface ToolbarListener {
    void articleCount(int totalArticle);
}
