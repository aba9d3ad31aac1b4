/*
 * Lets the host report account validity and hear account changes.
 */
package com.renvozo.library.account.open;

/**
 * 账号监听
 */
public interface AccountStateListener {


    boolean isAccountValid();

    void onAccountChanged();
}
