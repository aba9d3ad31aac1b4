/*
 * Receives the platform name and end state of a share attempt.
 */
package com.renvozo.chic.share.utils;

public interface ShareResultListener {
    void onShareResult(String platform, ShareErrorState shareErrorState);
}
