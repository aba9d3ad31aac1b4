/*
 * Callback that receives either a string result or the exception on failure.
 */
package com.renvozo.library.account.open;

public interface ResultCallback {
    void onError(Exception exception);

    /**
     * @param result 结果
     */
    void onResult(String result);
}
