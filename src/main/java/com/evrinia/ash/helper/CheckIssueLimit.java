/*
 * Callback reporting whether an issue limit is reached and the total downloads so far.
 */
package com.evrinia.ash.helper;

public interface CheckIssueLimit {
    void isChecklimit(boolean isReached,int totalDownloads);
}
