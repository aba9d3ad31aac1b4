package com.renvozo.library.account.open;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;

/**
 * 第三方平台拦截器
 */
public interface PlatformInterceptor {

    /**
     * 是否拦截该平台的登录
     * @param accountSdkPlatform 待登录的第三方平台
     * @return true 拦截掉登录
     */
    boolean shouldIntercept(Activity activity, AccountSdkPlatform accountSdkPlatform);
}
