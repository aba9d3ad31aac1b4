/*
 * Main app module contract under key MODULE_APP, implemented by AppApiImpl. It covers channel
 * lookup and test-screen navigation.
 */
package com.renvozo.chic.routingcenter;

import android.app.Activity;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;

/**
 * 主App API
 */
@LotusImpl("MODULE_APP")
@Keep
public interface ModuleAppApi {

    String getChannel();

    void goTestActivity(Activity activity);
}
