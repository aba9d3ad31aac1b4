/*
 * Connects the base camera module to the ModuleBaseCameraApi routing interface. It opens the
 * camera screen for a material, reloads the more-camera info, and looks up a camera name for a
 * shop material. Each call hands off to BaseCameraActivity or ChicMoreCameraInfoModel, and no
 * state is kept here.
 */
package com.renvozo.chic.basecamera.routingcenter

import android.app.Activity
import androidx.annotation.Keep
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.ModuleBaseCameraApi
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.launch

@Keep
@LotusProxy("MODULE_BASE_CAMERA")
class BaseCameraApiImpl : ModuleBaseCameraApi {
    override fun goToChicCameraActivity(activity: Activity?, material: ShopMaterial?) {
        BaseCameraActivity.launch(activity, material)
    }

    override fun refreshMoreInfo() {
        // The call returns at once; loadData(true) runs later on the IO coroutine scope.
        CoroutineScopes.getIoScope().launch {
            ChicMoreCameraInfoModel.loadData(true)
        }
    }

    override fun getCameraNameByShopMaterial(shopMaterial: ShopMaterial): String? {
        val name = ChicMoreCameraInfoModel.getCameraNameForMaterial(shopMaterial)
        // A null or empty name is still returned to the caller. The toast and debug log only
        // appear when AppSwitches.isNetEnvironmentFlag() is true.
        if (name.isNullOrEmpty() && AppSwitches.isNetEnvironmentFlag()) {
            com.renvozo.library.util.ui.toast.ToastUtils.showToast("无法找到匹配的相机 $shopMaterial")
            Debug.c("无法找到匹配的相机 $shopMaterial")
        }
        return name
    }
}
