/*
 * Shows a bitmap in a dialog sized to 80% of the bitmap's pixel dimensions, which back press or an
 * outside touch can dismiss. The view is set up from the constructor, and releaseBitmap clears the
 * image and recycles the bitmap.
 */
package com.renvozo.chic.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.chic.framework.R
import com.renvozo.chic.library.baseapp.base.BaseDialog

class ScreenShotDialog(context: Context, bitmap: Bitmap) : BaseDialog(context) {
    private var screenShotView: ImageView? = null
    private var bitmap: Bitmap? = null

    private fun setupView(
        context: Context,
        bitmap: Bitmap
    ) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.common_screen_shot_dialog, null)
        // The size comes from the bitmap, not the screen: a 1080x2340 bitmap gives 864x1872
        // content.
        setContentView(
            layout, ViewGroup.LayoutParams(
            (bitmap.width * 0.8).toInt(),
            (bitmap.height * 0.8).toInt()
        )
        )
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        this.bitmap = bitmap
        screenShotView = findViewById(R.id.iv_screen_shot)
        screenShotView?.setImageBitmap(this.bitmap)
    }

    /**
     * The bitmap is detached from the ImageView before it is recycled, so the view does not draw a
     * recycled bitmap; an already recycled bitmap is skipped.
     */
    fun releaseBitmap() {
        screenShotView?.setImageBitmap(null)
        if (this.bitmap != null && !this.bitmap!!.isRecycled) {
            this.bitmap!!.recycle()
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.fade_in_bottom_out_anim)
    }

    /**
     * This block sits after the property declarations so their null initializers run first and do
     * not overwrite what setupView assigns.
     */
    init {
        setupView(context, bitmap)
    }
}
