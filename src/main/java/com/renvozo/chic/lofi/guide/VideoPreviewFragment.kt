/*
 * Video preview fragment whose playback is driven by press-and-hold on the glv_video gesture view.
 * A long press plays while the cover is showing, and releasing pauses with position 0.
 */
package com.renvozo.chic.lofi.guide

import android.view.MotionEvent
import android.view.View
import com.renvozo.chic.basecamera.fragment.VideoConfirmFragment
import com.renvozo.chic.basecamera.widget.GestureListenerView
import com.renvozo.chic.lofi.R
import com.renvozo.widget.layeredimageview.LayerGesture

class VideoPreviewFragment : VideoConfirmFragment() {

    private var gestureView: GestureListenerView? = null

    /**
     * Assigned before super.initViews, because bindContainerClick attaches no listener while
     * gestureView is null.
     */
    override fun initViews(view: View) {
        gestureView = view.findViewById(R.id.glv_video)
        super.initViews(view)
    }

    override fun getPlayMode(): Int {
        return 1
    }

    /**
     * Only refreshes the cover, and the base implementation is not called.
     */
    override fun onVideoPause() {
        updateCoverVisibility()
    }

    override fun bindContainerClick() {
        gestureView?.setOnGestureListener(object : LayerGesture.OnGestureListener() {
            override fun onLongPress(motionEvent: MotionEvent?) {
                if (motionEvent == null) {
                    return
                }
                // Long press starts playback only while the cover is visible.
                if (coverImage?.visibility == View.VISIBLE) {
                    videoPlayComponent?.playMedia()
                }
            }

            // Returns false for a null event and true once the pause is requested.
            override fun onLongPressUp(motionEvent: MotionEvent?): Boolean {
                if (motionEvent == null) {
                    return false
                }
                videoPlayComponent?.pauseMedia(position = 0L)
                return true
            }
        })
    }
}
