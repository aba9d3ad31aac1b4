package com.renvozo.chic.routingcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.chic.data.bean.album.OptionalArgs;
import com.renvozo.library.lotus.base.LotusImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 相册模块
 */
@LotusImpl("MODULE_ALBUM")
@Keep
public interface ModuleAlbumApi {

    /**
     * 跳转相册
     *
     * @param activity     Activity
     * @param optionalArgs OptionalArgs 可选参数
     */
    void goAlbumMainActivity(final Activity activity, OptionalArgs optionalArgs);

    /**
     * 跳转到相册Activity，且期望拿到返回值
     */
    void goAlbumMainActivityForResult(final FragmentActivity activity, final OptionalArgs optionalArgs, final Bundle bundle, Function2<? super Integer, ? super Intent, Unit> block);
}
