/*
 * Gives each binding variable of the account layouts a distinct integer id; _all, 0, is the data
 * binding id that refers to every variable at once.
 */
package com.renvozo.library.account;

/**
 * Ids of the account layouts' binding variables.
 */
public class BindingVariables {
    public static final int _all = 0;
    public static final int agreeChecked = 1;
    public static final int areaCode = 2;
    public static final int buttonEnabled = 3;
    public static final int phone = 4;
    public static final int sceneType = 5;
    public static final int viewModel = 6;
    public static final int visible = 7;
    public static final int agreed = 8;
}
