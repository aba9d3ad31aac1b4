/*
 * Base camera module contract under key MODULE_BASE_CAMERA. It opens the camera screen for a shop
 * material, refreshes extra info, and names a camera from a material.
 */
package com.renvozo.chic.routingcenter;

import android.app.Activity;

import androidx.annotation.Keep;

import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("MODULE_BASE_CAMERA")
public interface ModuleBaseCameraApi {

    /**
     * Interface fields are implicitly public static final, so callers read this as
     * ModuleBaseCameraApi.FROM_SHOP.
     */
    int FROM_SHOP = 1;

    // Qualified so the initializer reads the nested class's shared instance
    Companion Companion = ModuleBaseCameraApi.Companion.INSTANCE;

    void goToChicCameraActivity(final Activity activity, final ShopMaterial shopMaterial);

    void refreshMoreInfo();

    String getCameraNameByShopMaterial(ShopMaterial material);

    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

}
