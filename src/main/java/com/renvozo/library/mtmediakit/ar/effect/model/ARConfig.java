/*
 * Holds the application context taken from the given context, and drops it in clear, which logs
 * the call.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.content.Context;

import com.renvozo.library.mtmediakit.utils.log.LogHelper;

public class ARConfig {

    public Context appContext;

    public ARConfig(Context context) {
        this.appContext = context.getApplicationContext();
    }


    public void clear() {
        this.appContext = null;
        LogHelper.debug("MTARConfig", "clear");
    }
}
