/*
 * Keeps a static reference to the running Application and applies the language setting when the
 * app is created.
 */
package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.util.language.LanguageManager;

public class BaseApplication extends Application {
    /**
     * Null until attachBaseContext or setApplication runs; setApplication can overwrite it.
     */
    private static Application mBaseApplication = null;

    public static Application getApplication() {
        return mBaseApplication;
    }

    public static Application getBaseApplication() {
        return getApplication();
    }

    public static void setApplication(Application mApplication) {
        mBaseApplication = mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Set here so code running before onCreate can already reach the application.
        mBaseApplication = this;

    }

    /**
     * 统一设置语言，若需定制化，可以重写此方法。
     */
    protected void initLanguage() {
        LanguageManager.getInstance().applyLanguage(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, using the application set in attachBaseContext.
        initLanguage();
    }
}
