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

    // The last loaded materials, handed to the new-theme handler when the chain is first filled.
    private val loadedMaterials = mutableListOf<ShopMaterial>()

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
                it.materials.addAll(loadedMaterials)
                it
            })
        }
    }

    override fun tryShow(activity: FragmentActivity?, checkFirst: Boolean): Boolean {
        return super.tryShow(activity, checkFirst).also { firstShow = false }
    }

    fun updateMaterials(shopMaterials: List<ShopMaterial>) {
        loadedMaterials.clear()
        loadedMaterials.addAll(shopMaterials)
        // Refills the handler's existing list instead of replacing it; before fillDialogs has run
        // the list waits in loadedMaterials.
        newThemeHandler?.materials?.clear()
        newThemeHandler?.materials?.addAll(shopMaterials)
    }
}
