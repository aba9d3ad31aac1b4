/*
 * Implements ModuleAppApi under the MODULE_APP proxy key. getChannel returns a fixed literal, and
 * goTestActivity hands the activity to TestActivity's companion start helper.
 */
package com.renvozo.chic.routingcenter;

import android.app.Activity;

import androidx.annotation.Keep;

import com.renvozo.chic.startup.TestActivity;
import com.renvozo.library.lotus.base.LotusProxy;

@LotusProxy("MODULE_APP")
@Keep
public final class AppApiImpl implements ModuleAppApi {

    @Override
    public String getChannel() {
        return "setup64";
    }

    @Override
    public void goTestActivity(final Activity activity) {
        TestActivity.Companion.start(activity);
    }
}
