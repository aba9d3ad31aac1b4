package com.renvozo.chic.basecamera.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.ui.controller.FragmentDialogController
import com.renvozo.chic.ui.controller.HomeDialogChain
import com.renvozo.chic.ui.controller.PageStateListener

class CameraDialogChain(activity: Activity?, mCallback: PageStateListener) :
    HomeDialogChain(mCallback) {

    companion object {
        /**
         * Shared by every chain instance and cleared after the first tryShow, so first-show checks
         * pass only once per process.
         */
        private var firstShow = true

        fun checkFirstShow() = firstShow
    }

    private var newThemeHandler: NewThemeHandler? = null

    override fun fillDialogs(
        dialogManagerList: MutableList<FragmentDialogController>,
        callback: PageStateListener
    ) {
        dialogManagerList.apply {
            add(ForceUpdateHandler(callback))
            add(SubscribeHandler(callback))
            // Kept so that updateMaterials can refill the list this handler searches.
            add(NewThemeHandler(callback).let {
                newThemeHandler = it
                it
            })
        }
    }

    override fun tryShow(activity: FragmentActivity?, checkFirst: Boolean): Boolean {
        return super.tryShow(activity, checkFirst).also { firstShow = false }
    }

    fun updateMaterials(shopMaterials: List<ShopMaterial>) {
        // Refills the handler's existing list instead of replacing it. Does nothing before
        // fillDialogs has run.
        newThemeHandler?.materials?.clear()
        newThemeHandler?.materials?.addAll(shopMaterials)
    }
}
