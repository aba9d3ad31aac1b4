package com.renvozo.webview.mtscript;

/**
 * The photo-share command's state, released with each web view; this app's pages share through
 * the share protocols, so it holds nothing to release.
 */
public final class MTCommandSharePhotoScript {

    private MTCommandSharePhotoScript() {
    }

    public static void release() {
    }
}
