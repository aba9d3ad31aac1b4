/*
 * Final album screen with no members of its own; everything it does is inherited from
 * AlbumMainActivity.
 */
package com.renvozo.chic.album;

public final class AlbumPortraitActivity extends AlbumMainActivity {
}
