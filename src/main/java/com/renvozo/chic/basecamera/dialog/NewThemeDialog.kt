/*
 * A fragment dialog that presents one shop material, showing its name, description and a 160 dp
 * icon, and offers to try it. newInstance stores the material and a trial callback in fields.
 * onViewCreated fills the views from those fields and wires both buttons to onClick. Every closing
 * path ends in dismissAllowingStateLoss: positive, close and an outside-touch cancel. Exposure and
 * each click are reported to ThemePopupTracker.
 */
package com.renvozo.chic.basecamera.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.databinding.ThemeDialogBinding
import com.renvozo.chic.basecamera.helper.ThemePopupTracker
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.widget.dialog.BaseDialog
import com.renvozo.chic.widget.dialog.DialogWindowHelper
import com.renvozo.library.util.display.DimenUtils

class NewThemeDialog : BaseDialog(), View.OnClickListener {
    private var binding: ThemeDialogBinding? = null
    private var activity: FragmentActivity? = null
    private var material: ShopMaterial? = null
    private var trialCallback: Runnable? = null

    companion object {
        /**
         * The runnable is optional; when it is null, the positive button only tracks the click and
         * dismisses.
         */
        fun newInstance(shopMaterial: ShopMaterial, runnable: Runnable?): NewThemeDialog {
            return NewThemeDialog().also {
                it.material = shopMaterial
                it.trialCallback = runnable
            }
        }
    }

    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    private fun onCancelDialog(dialog: DialogInterface) {
        dismissDialog()
    }

    /**
     * Both known buttons track the click with their label and then dismiss. Clicks on any other
     * view return early and leave the dialog open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_alert_positive_button -> {
                ThemePopupTracker.trackPopupClick(material, "立即试用")
                // The callback runs before the dismiss, while the dialog still holds its material.
                trialCallback?.run()
            }
            R.id.iv_close_btn -> {
                ThemePopupTracker.trackPopupClick(material, "关闭")
            }
            else -> return
        }
        dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.BaseDialogWindowStyle)
    }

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
        binding = ThemeDialogBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    /**
     * Window attributes are set here, once the dialog exists and has a window. The dim is 0.6, the
     * width is full and the height wraps the content. Each step is skipped when the activity,
     * dialog or window is null.
     */
    override fun onStart() {
        super.onStart()
        activity = getActivity()
        activity?.let { nonNullActivity ->
            dialog?.let { nonNullDialog ->
                if (nonNullDialog.window != null) {
                    nonNullDialog.run {
                        val attributes = window!!.attributes
                        attributes.dimAmount = 0.6f
                        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        window!!.attributes = attributes
                        setCancelable(true)
                        setCanceledOnTouchOutside(true)
                        // A back press or outside touch cancels the dialog. Cancel is routed to
                        // the same state-loss-tolerant dismiss that the buttons use.
                        setOnCancelListener { dialog -> onCancelDialog(dialog) }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.also { binding ->
            material?.let {
                binding.tvCameraName.text = it.name
                binding.tvAlertContent.text = it.desc
                GlideExt.getRequestManager(getActivity())
                    ?.load(it.materialIcon)
                    ?.apply(
                        RequestOptions()
                            .override(
                                DimenUtils.dpToPx(160f)
                            )
                    )
                    ?.into(binding.ivNewThemeIcon)
            }

            binding.let {
                with(it) {
                    tvAlertPositiveButton.setOnClickListener(this@NewThemeDialog)
                    ivCloseBtn.setOnClickListener(this@NewThemeDialog)
                }
            }
        }
        // Exposure is tracked even when material is null; the tracker receives the null.
        ThemePopupTracker.trackPopupExposure(material)
    }

}
