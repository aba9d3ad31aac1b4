package com.renvozo.chic.routingcenter;

import android.app.Activity;

import androidx.annotation.Keep;

import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.library.lotus.base.LotusImpl;

/**
 * 素材商店模块
 */
@Keep
@LotusImpl("MODULE_SHOP")
public interface ModuleShopApi {

    /**
     * 跳转商店页面
     *
     * @param activity Activity
     */
    void goShopActivity(final Activity activity);

    /**
     * 打开商店素材详情页
     *
     * @param activity Activity
     * @param material ShopMaterial
     */
    void gotoShopWebView(final Activity activity, final ShopMaterial material);

    /**
     * No return value. Anything the click triggers happens inside the implementing module.
     */
    void onStorePageFilterDetailClick(final ShopMaterial material, final int originScene);

    /**
     * 判断商店页面是否存在
     *
     * @return boolean 是否为true
     */
    boolean isExistShopActivity();
}
