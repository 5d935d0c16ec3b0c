/*
 * Callback reporting whether the article download limit is reached and the total downloads so far.
 */
package com.evrinia.ash.helper;

public interface CheckArticlesLimit {
    void isCheckArticleslimit(boolean isReached, int totalDownloads);
}
