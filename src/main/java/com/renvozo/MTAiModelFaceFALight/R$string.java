/*
 * Resource ID constant for app_name; the private constructor prevents instantiation.
 */
package com.renvozo.MTAiModelFaceFALight;

public final class R$string {
    public static final int app_name = 2131755472;

    private R$string() {
    }
}
