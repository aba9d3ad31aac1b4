/*
 * Single-method callback taking one long argument, so it can be supplied as a lambda.
 */
package com.renvozo.chic.utils;

public interface ProgressCallback {
    void onTick(long total);
}
