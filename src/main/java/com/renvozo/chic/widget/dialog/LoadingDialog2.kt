/*
 * Shows a loading dialog with a progress bar and a description line, built through the nested
 * Builder. build() inflates the layout at full width and height, turns off cancelling by back
 * press and by outside touch, and styles the description from the builder's fields. Once the
 * dialog exists, setDescription and updateSecondaryProgress change those same views by looking
 * them up by id in the dialog's content, so they only work after build() has set the content view.
 */
package com.renvozo.chic.widget.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.chic.library.baseapp.base.BaseDialog
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

class LoadingDialog2(
    context: Context,
    themeResId: Int
) : BaseDialog(context, themeResId) {
    /**
     * Filled in on the first updateSecondaryProgress call, so later calls skip the view lookup.
     */
    private var progressBar: ProgressBar? = null

    class Builder {
        private val context: Context
        private var textSize: Float = 15f
        private var textColor: Int = ResourceUtils.getColor(R.color.alert_text_color)
        private var description: String = ""
        /**
         * Only a 12 dp top margin by default; build() copies it into the description view's margin
         * params.
         */
        private var margins: Rect = Rect(0, DimenUtils.dpToPx(12f), 0, 0)

        constructor(context: Context) {
            this.context = context
        }

        private fun clearDescription() {
            description = ""
        }

        fun build(): LoadingDialog2 {
            val dialog = LoadingDialog2(context, R.style.updateDialog)
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.common_progress_bar_dialog, null)
            dialog.setContentView(
                layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            val progressBar = layout.findViewById<ProgressBar>(R.id.pb_loading)
            // Primary progress is fixed at 100 and secondary starts at 0; afterwards only
            // updateSecondaryProgress moves the secondary value.
            progressBar.progress = 100
            progressBar.secondaryProgress = 0
            val tvDescription = layout.findViewById<TextView>(R.id.tv_loading_description)
            // The cast needs the description view's parent to supply margin-capable params;
            // otherwise build() throws ClassCastException.
            val params = tvDescription
                .layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom)
            tvDescription.layoutParams = params
            tvDescription.text = description
            // The size is read as dip rather than sp, so 15f means 15 dp whatever the system font
            // scale is.
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            tvDescription.setTextColor(textColor)
            // The text is cleared after it is copied into the view, so a second build() from the
            // same Builder shows an empty description.
            clearDescription()
            return dialog
        }
    }

    fun setDescription(text: String) {
        val tv = findViewById<TextView>(R.id.tv_loading_description)
        tv.text = text
    }

    fun updateSecondaryProgress(progress: Int) {
        if (progressBar == null) {
            progressBar = findViewById(R.id.pb_loading)
        }
        progressBar?.secondaryProgress = progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.fade_in_fade_out_anim)
    }
}
