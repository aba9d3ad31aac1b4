/*
 * Provides a full-window loading dialog that cannot be cancelled. Builder holds the description,
 * text style, margins and one image source chosen by imageType. create() inflates the layout,
 * fills the image and text, and then clears the description and image sources. After create(),
 * showLoading shows the dialog and can start a pulsing animation on the image, and
 * stopLoadingAnimation ends it.
 */
package com.renvozo.chic.widget.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseDialog
import com.renvozo.chic.utils.animation.ViewAnimator
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils

class LoadingDialog : BaseDialog {

    /**
     * Stays null until the first start and after a stop; showLoading reads it to avoid starting a
     * second pulse.
     */
    private var loadingAnimator: AnimatorSet? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    private fun startLoadingAnimation() {
        val imageView = findViewById<ImageView>(R.id.iv_loading)
        // Needs the content view set by Builder.create; the AnimatorSet is kept so it can be ended
        // later.
        loadingAnimator = ViewAnimator.scalePulse(imageView, 0.7f, -1, 1500L, null)
    }

    fun stopLoadingAnimation() {
        loadingAnimator?.end()
        // Clearing it lets the next showLoading(true) start a fresh animator.
        loadingAnimator = null
    }

    fun setDescription(description: String) {
        // Only works after create() has set the layout; if tv_loading_description is not found,
        // the cast throws.
        val tvDescription = findViewById<TextView>(R.id.tv_loading_description) as TextView
        tvDescription.text = description
    }

    /**
     * Always shows the dialog, and isShow decides only the animation: showLoading(false) shows it
     * without the pulse, and repeated true calls do not stack animators.
     */
    fun showLoading(isShow: Boolean) {
        show()
        if (isShow) {
            if (loadingAnimator == null || loadingAnimator?.isRunning == false) {
                startLoadingAnimation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.fade_in_fade_out_anim)
    }

    /**
     * The defaults give an empty description, 15 dp text in the alert colour, a 12 dp top margin
     * and a 44 dp circular drawable (type 2).
     */
    class Builder(private val context: Context) {
        private var description = ""
        private var textSize = 15f
        private var textColor = ResourceUtils.getColor(R.color.alert_text_color)

        private var imageResId: Int? = null
        private var imageUrl: String? = null
        private var imageDrawable: Drawable? = null
        private var imageBitmap: Bitmap? = null

        private var descriptionPadding = Rect(0, DimenUtils.dpToPx(12f), 0, 0)
        /**
         * Chooses the image source in create(): 0 is a resource id, 1 is a URL loaded with Glide,
         * 2 is a drawable and 3 is a bitmap; any other value leaves the image unset.
         */
        private var imageType = 0

        init {
            imageDrawable = GradientDrawable().apply {
                val length = DimenUtils.dpToPx(44f)
                setSize(length, length)
                setColor(ResourceUtils.getColor(R.color.color_f08460))
                // A radius of half the side makes a circle: 132 px at 3x density gives a radius of
                // 66 px.
                cornerRadius = length / 2f
            }
            imageType = 2
        }

        /**
         * imageType, textSize, textColor and descriptionPadding keep their values, so a later
         * create() uses the same image type with its source cleared.
         */
        private fun resetFields() {
            description = ""
            imageResId = null
            imageUrl = null
            imageDrawable = null
            imageBitmap = null
        }

        fun create(): LoadingDialog {
            val dialog =
                LoadingDialog(context, R.style.updateDialog)
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating without a parent drops the root's XML layout params, which the explicit
            // params passed to setContentView replace.
            val layout = inflater.inflate(
                R.layout.common_loading_dialog,
                null
            )

            // The content fills the dialog window.
            dialog.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Neither an outside touch nor the back key dismisses it, so the caller must dismiss
            // it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            val imageView = layout.findViewById<ImageView>(R.id.iv_loading) as ImageView
            when (imageType) {
                // Types 0 and 3 need their source to be set, otherwise !! throws.
                0 -> imageView.setImageResource(imageResId!!)
                // If no request manager is returned, the image stays empty; otherwise it loads
                // asynchronously.
                1 -> GlideExt.getRequestManager(context)?.load(imageUrl)
                    ?.into(imageView)
                2 -> imageView.setImageDrawable(imageDrawable)
                3 -> imageView.setImageBitmap(imageBitmap!!)
                else -> {
                }
            }
            val tvDescription =
                layout.findViewById<TextView>(R.id.tv_loading_description) as TextView

            (tvDescription.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // descriptionPadding is applied as margins, not as view padding.
                tvDescription.layoutParams.run {
                    val paddingLeft = descriptionPadding.left
                    val paddingTop = descriptionPadding.top
                    val paddingRight = descriptionPadding.right
                    val paddingBottom = descriptionPadding.bottom
                    setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
                // Reassigning the params makes the view lay itself out again with the new margins.
                tvDescription.layoutParams = this
            }
            tvDescription.text = this.description
            // Dip units ignore the user's font scale, so 15 always means 15 dp.
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize)
            tvDescription.setTextColor(this.textColor)

            resetFields()
            return dialog
        }
    }
}
