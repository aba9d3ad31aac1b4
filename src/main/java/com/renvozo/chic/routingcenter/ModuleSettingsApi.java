package com.renvozo.chic.routingcenter;

import android.app.Activity;

import androidx.annotation.Keep;

import com.renvozo.chic.data.bean.setting.SettingParams;
import com.renvozo.library.lotus.base.LotusImpl;

/**
 * 设置模块
 */
@LotusImpl("MODULE_SETTINGS")
@Keep
public interface ModuleSettingsApi {

    /**
     * 跳转设置页面
     *
     * @param activity      Activity
     * @param settingParams 传递参数对象
     */
    void goSettingsActivity(final Activity activity, final SettingParams settingParams);
}
