/*
 * Shows a fixed-width dialog that cannot be cancelled and explains that a permission is off. One
 * button opens this app's details page in system settings; the other only closes the dialog. The
 * secondary constructor chooses album wording for WRITE_EXTERNAL_STORAGE and camera wording for
 * CAMERA. Any other permission, and the no-argument constructor, keep the camera defaults set in
 * the field initializers.
 */
package com.renvozo.webview.fragment

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.webview.R

class PermissionSettingsDialogFragment() : DialogFragment() {
    private var titleRes = R.string.web_view_turn_on_camera_permission
    private var descRes = R.string.web_view_turn_on_camera_permission_desc

    constructor(permission: String) : this() {
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            titleRes = R.string.web_view_turn_on_album_permission
            descRes = R.string.web_view_turn_on_album_permission_desc
        } else if (permission == Manifest.permission.CAMERA) {
            titleRes = R.string.web_view_turn_on_camera_permission
            descRes = R.string.web_view_turn_on_camera_permission_desc
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.webview_fragment_permission, container, false)
    }

    override fun onStart() {
        super.onStart()
        // With cancelable off, the back key cannot dismiss the dialog, and outside taps are
        // blocked too, so only the two buttons close it.
        this.isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let {
            // 280 dp converted to pixels for this window's display density.
            it.attributes.width = DimenUtils.dpToPx(it.context, 280F)
            it.attributes = it.attributes
            it.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).setText(titleRes)
        view.findViewById<TextView>(R.id.tv_content).setText(descRes)

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.tv_settings).setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // A package URI naming this app tells ACTION_APPLICATION_DETAILS_SETTINGS which app's
            // page to open.
            val uri = Uri.fromParts("package", it.context.packageName, null)
            intent.data = uri
            startActivity(intent)
            // The dialog closes right after the settings screen is launched and does not wait for
            // the user to come back.
            dismissAllowingStateLoss()
        }
    }
}
