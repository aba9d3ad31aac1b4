/*
 * Single-method callback that receives a changed boolean value.
 */
package com.renvozo.library.account.open;

/**
 * 通用布尔值回调
 *
 */
public interface BoolCallback {

    void onChanged(boolean value);
}
