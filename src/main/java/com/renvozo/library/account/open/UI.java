// The account SDK's login UI choice: a full-screen page or a half-screen panel.
package com.renvozo.library.account.open;

public enum UI {
    FULL_SCREEN,
    HALF_SCREEN
}
