/*
 * Shows a Lottie animation inside a circular refresh-indicator background and passes the view's
 * animation start and end on to one Animation.AnimationListener. Only the one-argument constructor
 * builds that background. On Lollipop and later it is a plain oval raised by a 4dp elevation.
 * Older versions get a ShadowOvalShape, drawn on a software layer with a paint shadow.
 * ShadowOvalShape reads and writes the outer shadowRadius field, so the shadow ring it paints
 * matches the radius the constructor computed.
 */
package com.renvozo.chic.widget.swiperefresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.util.AttributeSet
import android.view.animation.Animation
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieAnimationView
import kotlin.math.roundToInt

class LottieRefreshHeaderView : LottieAnimationView {
    /**
     * Shadow width in pixels; it stays 0 for views created through the attribute constructors.
     */
    private var shadowRadius = 0
    private var animationListener: Animation.AnimationListener? = null
    constructor(context: Context) : super(context) {
        val density = context.resources.displayMetrics.density
        // Shadow offsets and radius are converted from dp: at density 2 the shadow sits 3px below
        // the circle with no horizontal shift, and shadowRadius becomes 7px.
        val shadowYOffset = (1.75f * density).toInt()
        val shadowXOffset = (0.0f * density).toInt()
        shadowRadius = (3.5f * density).toInt()
        val oval: ShapeDrawable
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            oval = ShapeDrawable(OvalShape())
            ViewCompat.setElevation(this, 4f * density)
        } else {
            val ovalShadowShape = ShadowOvalShape(shadowRadius)
            oval = ShapeDrawable(ovalShadowShape)
            // Paint.setShadowLayer on shapes is rendered only by software drawing, so the view is
            // switched to a software layer before the shadow is set.
            setLayerType(LAYER_TYPE_SOFTWARE, oval.paint)
            oval.paint.setShadowLayer(
                shadowRadius.toFloat(), shadowXOffset.toFloat(),
                shadowYOffset.toFloat(), Color.argb(0x1e, 0x00, 0x00, 0x00)
            )
            val padding = shadowRadius
            setPadding(padding, padding, padding, padding)
        }
        // This 8dp padding replaces the shadowRadius padding set just above, in both branches, and
        // insets the Lottie content from the edge of the circle.
        val padding = (8.0f * context.resources.displayMetrics.density).roundToInt()
        setPadding(padding, padding, padding, padding)
        oval.paint.color = -0x50506
        ViewCompat.setBackground(this, oval)
    }

    // Draws a radial shadow around the circle where elevation is not available.
    inner class ShadowOvalShape internal constructor(shadowRadius: Int) : OvalShape() {
        private val shaderPaint = Paint()
        private var radialGradient: RadialGradient? = null

        init {
            this@LottieRefreshHeaderView.shadowRadius = shadowRadius
            // The shape's rect is still empty at construction, so the first gradient is built for
            // width 0 and onResize rebuilds it once the drawable is sized.
            updateShader(this.rect().width().toInt())
        }

        private fun updateShader(width: Int) {
            radialGradient = RadialGradient(
                (width / 2).toFloat(), (width / 2).toFloat(),
                this@LottieRefreshHeaderView.shadowRadius.toFloat(),
                intArrayOf(0x3d000000, 0x00000000), null,
                Shader.TileMode.CLAMP
            )
            shaderPaint.shader = radialGradient
        }

        /**
         * Paints the gradient disc at the view's full half-width, then the filled circle inset by
         * shadowRadius, leaving a visible gradient ring; an 80px-wide view with shadowRadius 7
         * gets an outer radius of 40 and an inner radius of 33.
         */
        override fun draw(canvas: Canvas, paint: Paint) {
            val viewWidth = this@LottieRefreshHeaderView.width
            val viewHeight = this@LottieRefreshHeaderView.height
            canvas.drawCircle(
                (viewWidth / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                (viewWidth / 2).toFloat(),
                shaderPaint
            )
            canvas.drawCircle(
                (viewWidth / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                (viewWidth / 2 - this@LottieRefreshHeaderView.shadowRadius).toFloat(),
                paint
            )
        }

        override fun onResize(width: Float, height: Float) {
            super.onResize(width, height)
            updateShader(width.toInt())
        }
    }

    /**
     * Placeholder animations handed to the listener when no View animation is attached, so the
     * callbacks always receive a non-null Animation.
     */
    internal class EmptyStartAnimation : Animation()

    internal class EmptyEndAnimation : Animation()

    var customAnimation: String? = null
        set(fileName) {
            field = fileName
            // Loads the Lottie composition named by the given asset file.
            setAnimation(fileName)
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onAnimationStart() {
        super.onAnimationStart()
        // The listener receives the View's attached animation, not the Lottie composition, which
        // has no Animation object.
        animationListener?.onAnimationStart(animation ?: EmptyStartAnimation())
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        animationListener?.onAnimationEnd(animation ?: EmptyEndAnimation())
    }

    fun setAnimationListener(animationListener: Animation.AnimationListener?) {
        this.animationListener = animationListener
    }
}
