// Stand-in for the account SDK's theme of its login screens (colours and drawables the app sets).
package com.renvozo.library.account.util;

public class AccountThemeConfig {
}
