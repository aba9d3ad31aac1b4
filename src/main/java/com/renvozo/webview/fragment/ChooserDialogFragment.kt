/*
 * Shows a full-width dialog at the bottom of the screen with camera, gallery and cancel options,
 * and passes the tapped view to clickListener. The type sets the title text, and TYPE_ONLY_IMAGE
 * keeps the layout's default. If no listener is set, the dialog dismisses itself before inflating.
 * If the view is destroyed without any option tapped, the listener gets a click carrying the
 * cancel view, so closing the dialog without a choice is reported like tapping cancel.
 */
package com.renvozo.webview.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

class ChooserDialogFragment(private val type: Int = TYPE_ONLY_IMAGE) : DialogFragment() {
    var clickListener: OnClickListener? = null
    /**
     * Set by any option tap so that onDestroyView can tell a real choice from a dismissal without
     * one.
     */
    private var clicked: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (clickListener == null) {
            dismissAllowingStateLoss()
            return null
        }

        return inflater.inflate(R.layout.web_view_fragment_chooser, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (!clicked) {
            clickListener?.onClick(view?.findViewById(R.id.tv_cancel))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // -1 is MATCH_PARENT, so the window spans the full width and sits at the bottom;
            // reassigning attributes applies the edited values.
            it.attributes.width = -1
            it.attributes.gravity = Gravity.BOTTOM
            it.attributes = it.attributes
            // A transparent window background leaves only the layout's own shape visible.
            it.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listener = OnClickListener {
            clicked = true
            clickListener?.onClick(it)
        }

        if (type == TYPE_ONLY_VIDEO) {
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.web_view_add_video)
        } else if (type == TYPE_IMAGE_OR_VIDEO) {
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.web_view_add_image_or_video)
        }

        view.findViewById<View>(R.id.tv_camera).setOnClickListener(listener)

        view.findViewById<View>(R.id.tv_gallery).setOnClickListener(listener)

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(listener)

    }

    companion object {
        const val TYPE_ONLY_IMAGE = 0
        const val TYPE_ONLY_VIDEO = 1
        const val TYPE_IMAGE_OR_VIDEO = 2
    }
}
