package com.renvozo.libmtsns.Facebook;

/**
 * The activity request codes of Facebook's login (64206) and share (64207) screens.
 */
final class PlatformFacebookSSOShare {
    static final int[] REQUEST_CODES = {64206, 64207};

    private PlatformFacebookSSOShare() {
    }
}
