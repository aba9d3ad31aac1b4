/*
 * A bottom-sheet DialogFragment for choosing a share channel. create() is the only place its share
 * data, helper, material and listener are set. onCreateView inflates the binding, and
 * onViewCreated hands that binding to a ShareListController. When the user taps a channel, the
 * controller calls share(). That call stamps the channel id onto the ShareData and passes it to
 * ShareHelper with the listener. onStart pins the window full width at the bottom with a dim
 * behind it.
 */
package com.renvozo.chic.share.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.share.R
import com.renvozo.chic.share.dialog.ShareDialogBinding
import com.renvozo.chic.share.entity.ShareEntity
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareHelper
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.widget.dialog.BaseDialog
import com.renvozo.chic.widget.dialog.DialogWindowHelper

internal class ShareDialog : BaseDialog() {

    private var shareListener: ShareResultListener? = null
    private var shareHelper: ShareHelper? = null
    private var shareData: ShareData? = null
    private var binding: ShareDialogBinding? = null
    private var material: ShopMaterial? = null

    companion object {
        /**
         * The caller's ShareData object is stored as is, not copied.
         */
        fun create(
            shareData: ShareData,
            material: ShopMaterial?,
            shareHelper: ShareHelper,
            shareResponseListener: ShareResultListener?
        ) = ShareDialog().apply {
            this.shareData = shareData
            this.shareHelper = shareHelper
            this.material = material
            this.shareListener = shareResponseListener
        }
    }

    fun dismissDialog() {
        this.dismissAllowingStateLoss()
    }

    fun getMaterial(): ShopMaterial? {
        return material
    }

    /**
     * The caller's ShareData is changed in place, so its sharePlatformId keeps the last channel
     * chosen. With no data set, a tap does nothing.
     */
    internal fun share(entity: ShareEntity) {
        shareData?.let {
            it.sharePlatformId = entity.shareId
            shareHelper?.share(it, shareListener)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that reach the fragment also go to the static ShareHelper handler. The activity
        // may be null here if the fragment is detached.
        ShareHelper.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set before onCreateDialog builds the dialog, so the theme applies to it.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogWindowStyle)
    }


    /**
     * The dialog is shown here, between the helper's before-show and after-show window calls,
     * rather than waiting for the fragment to show it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        DialogWindowHelper.onBeforeShow(dialog.window)
        dialog.show()
        DialogWindowHelper.onAfterShow(dialog.window)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ShareDialogBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // The full-screen flags are reapplied on every resume, not only the first.
        NavigationBarUtils.setFullScreenFlags(dialog?.window)
    }

    override fun onStart() {
        super.onStart()
        // Without an activity, a dialog or a window, the window setup is skipped and the framework
        // defaults stay.
        if (activity == null || dialog == null || dialog?.window == null) {
            return
        }

        val window: Window = dialog!!.window!!
        val params = window.attributes

        // A dim of 0.6 sits between no dim (0) and fully dark (1), and width MATCH_PARENT with
        // BOTTOM gravity makes the dialog span the screen edge to edge at the bottom.
        params.dimAmount = 0.6f
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            // The controller is not stored, and it stays reachable through the listeners it sets
            // on the binding's views.
            ShareListController(it, this)
        }
    }
}
