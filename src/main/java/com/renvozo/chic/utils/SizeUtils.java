/*
 * Scales a positive size by 4/3 and adds one, truncated: 12 gives 17. Zero or negative input gives
 * 16.
 */
package com.renvozo.chic.utils;

public class SizeUtils {

    public static int scaleSize(int size) {
        if (size <= 0) {
            return 16;
        } else {
            return (int) ((size / 0.75f) + 1);
        }
    }
}
