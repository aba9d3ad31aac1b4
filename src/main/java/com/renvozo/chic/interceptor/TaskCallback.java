/*
 * Callback for one task: onStart, and onComplete carrying an integer result code.
 */
package com.renvozo.chic.interceptor;

public interface TaskCallback {

    void onStart();

    void onComplete(int code);
}
