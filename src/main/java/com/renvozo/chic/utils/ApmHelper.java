/*
 * Keeps one object of type a, built in the enum constructor from the application, and hands it out
 * through get(). On each call get() fills two values into the object's config, obtained via d(),
 * whenever they are still empty. If construction throws, the failure is swallowed and get()
 * returns null on every call, so callers must handle a null result.
 */
package com.renvozo.chic.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.renvozo.library.analytics.g;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.apm.a;

@SuppressLint("EnumClassName")
public enum ApmHelper {
    instance;

    private a mOverallApm;

    ApmHelper() {
        try {
            // Any Throwable from the builder leaves mOverallApm null for the life of the process,
            // because nothing assigns it again.
            mOverallApm = new a.b_2(BaseApplication.getApplication()).a();
        } catch (Throwable ignore) {
        }
    }

    private static ApmHelper getInstance() {
        return instance;
    }

    private a getOverallApm() {
        return mOverallApm;
    }

    public static a get() {
        a overallApm = getInstance().getOverallApm();
        if (overallApm != null) {
            com.renvozo.library.optimus.apm.e config = overallApm.d();
            // gid is written only while config.m() is empty, g.j() is true and g.d() is non-empty;
            // it then goes both to config.G and to the static a.i, so a later call with m() filled
            // skips this block.
            if (TextUtils.isEmpty(config.m())) {
                if (g.j()) {
                    String gid = g.d();
                    if (!TextUtils.isEmpty(gid)) {
                        config.G(gid);
                        a.i(gid);
                    }
                }
            }
            // Unlike gid, uid is written whenever it is empty, even if getUid() returns empty too.
            if (TextUtils.isEmpty(config.y())) {
                String uid = com.renvozo.library.account.open.AccountSdkFacade.getUid();
                config.J(uid);
                a.j(uid);
            }
        }
        return overallApm;
    }
}
