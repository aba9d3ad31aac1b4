/*
 * Plays one video item of a ConfirmDetailAdapter through a RecyclerViewVideoPlayComponent tied to
 * the callback's play manager and RecyclerView. A cover image sits over the video until the
 * component reports it is prepared; the resume and pause callbacks go through updatePlayButton,
 * which shows or hides the cover by video state and hides the play button. playState, taken from
 * adapter.getItemType on bind, decides how gestures act: in state 1, a tap or long-press release
 * toggles play; in state 2, a long press starts playback and its release pauses. Each bind sets
 * the source, foreground and cover, and recycling undoes all three and releases the component.
 */
package com.renvozo.chic.basecamera.adapter.viewholder

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.widget.GestureListenerView
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.getMinSize
import com.renvozo.chic.video.BaseVideoViewHolder
import com.renvozo.chic.video.RecyclerViewVideoPlayComponent
import com.renvozo.chic.video.VideoPlayCallback
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.widget.layeredimageview.LayerGesture
import android.graphics.Bitmap

open class ConfirmVideoViewHolder(itemView: View, val adapter: ConfirmDetailAdapter) :
        BaseVideoViewHolder(itemView) {

    val videoContainer: ViewGroup = itemView.findViewById(R.id.video_container)
    val container: View = itemView.findViewById(R.id.container)
    private val gestureView: GestureListenerView? = itemView.findViewById(R.id.glv_video)
    protected val playButton: ImageView? = itemView.findViewById(R.id.iv_video_play)
    protected val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
    val titleView: TextView? = itemView.findViewById(R.id.tv_title)
    /**
     * Stays 0 until bind and is reset to 0 on recycle; the gesture and completion handlers ignore
     * any value other than 1 and 2.
     */
    protected var playState: Int = 0
    /**
     * Built in a property initializer, so it relies on videoContainer being declared above it;
     * Kotlin runs initializers in declaration order.
     */
    private var playComponent = RecyclerViewVideoPlayComponent(
            videoContainer, null,
            adapter.callback.getVideoPlayManager(), adapter.getScaleType(), adapter.getItemSpacing(),
            "BaseConfirmDetailFragment"
    )

    init {
        coverView.scaleType = adapter.getViewScaleType()
        titleView?.pivotX = 0f
        titleView?.pivotY = 0f
        applyLayout()
        itemView.setOnClickListener { v ->
            onItemClick(this@ConfirmVideoViewHolder, v)
        }
        setupGesture()
        // The listener is attached before bindRecyclerView, so callbacks fired during binding are
        // not missed.
        playComponent.listener = object : VideoPlayCallback {
            override fun onVideoResume() {
                updatePlayButton()
            }

            override fun onVideoPrepared() {
                coverView.visibility = View.INVISIBLE
            }

            override fun onVideoComplete() {
                // With zero item spacing, completion leaves the cover and button as they are.
                if (adapter.getItemSpacing() == 0) return
                when (playState) {
                    // State 1 just reveals the play button; state 2 re-derives cover visibility
                    // from the video state.
                    1 -> playButton?.visibility = View.VISIBLE
                    2 -> updatePlayButton()
                }
            }

            override fun onVideoError() {
            }

            override fun onVideoPause() {
                updatePlayButton()
            }
        }
        playComponent.bindRecyclerView(adapter.callback.getRecyclerView(), this)
    }

    private fun setupGesture() {
        // Without a gesture view, a plain click on the container toggles play; with one, taps are
        // routed through the gesture listener instead.
        if (gestureView == null) {
            videoContainer.setOnClickListener { v -> onContainerClick(this@ConfirmVideoViewHolder, v) }
        }
        gestureView?.setOnGestureListener(object : LayerGesture.GestureListener {
            override fun onLongPress(e: MotionEvent?) {
                if (e == null) return
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
                if (playState != 2) return
                // Long press in state 2 starts playback only while the cover is still showing.
                if (coverView.visibility == View.VISIBLE) {
                    videoPlayComponent?.playMedia()
                }
            }

            override fun onTap(curr: MotionEvent?, another: MotionEvent?): Boolean {
                // Returning false lets the tap fall through when either event is missing, the row
                // has no position, or playState is not 1.
                if (curr == null || another == null) return false
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return false
                if (playState == 1) {
                    togglePlay()
                    return true
                }
                return false
            }

            override fun onLongPressUp(e: MotionEvent?): Boolean {
                if (e == null) return false
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return false
                // State 1 treats the release like a tap; state 2 pauses the playback that the long
                // press started.
                when (playState) {
                    1 -> {
                        togglePlay()
                        return true
                    }
                    2 -> {
                        videoPlayComponent?.pauseMedia()
                        return true
                    }
                    else -> return false
                }
            }
        })
    }

    private fun exportVideo(item: ChicConfirmInfo) {
        // An empty path skips setting a source; otherwise the label passed with it joins
        // cameraName and id, e.g. "cam 12".
        if (TextUtils.isEmpty(item.path)) {
            return
        }
        playComponent.setVideoSource(item.path, item.cameraName + " " + item.id)
    }

    fun isLandscape(item: ChicConfirmInfo): Boolean = item.width > item.height

    fun loadCover(item: ChicConfirmInfo, listener: RequestListener<Bitmap>?) {
        GlideExt.getRequestManager(adapter.context)
                ?.asBitmap()
                ?.load(GlideExt.toFileUri(item.path))
                ?.apply(adapter.requestOption)
                ?.listener(listener)
                ?.into(coverView)
    }

    /**
     * Throttled to 500 ms and skipped while the cover is visible. A visible play button means
     * paused, so playback starts; otherwise playback pauses, the button is shown, and pendingPlay
     * is set on the component.
     */
    protected open fun togglePlay() {
        if (BaseActivity.helper.shouldThrottle(500)) return
        val playComponent = videoPlayComponent ?: return
        playButton ?: return
        if (coverView.visibility == View.VISIBLE) return

        when (playButton.visibility) {
            View.VISIBLE -> playComponent.playMedia()
            View.GONE, View.INVISIBLE -> {
                playComponent.pauseMedia(false)
                playButton.visibility = View.VISIBLE
                playComponent.pendingPlay = true
            }
        }
    }

    protected fun updatePlayButton() {
        // Only videoState 102 hides the cover; any other state shows it. The play button, when
        // present, is always hidden afterwards.
        val mediaInfo = playComponent.getVideoInfo()
        if (mediaInfo.videoState == 102) {
            coverView.visibility = View.INVISIBLE
        } else {
            coverView.visibility = View.VISIBLE
        }
        playButton ?: return
        playButton.visibility = View.GONE
    }

    private fun applyLayout() {
        // The margin takes the size difference. For example, container 1200 and cell 1080 give
        // topMargin 120, while container 900 and cell 1080 give bottomMargin 180; equal sizes set
        // bottomMargin 0.
        if (adapter.containerWidth != -1 && adapter.cellWidth != -1) {
            if (adapter.containerWidth > adapter.cellWidth) {
                (container.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        adapter.containerWidth - adapter.cellWidth
            } else {
                (container.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                        adapter.cellWidth - adapter.containerWidth
            }
        }
        if (adapter.layoutWidth != -1) {
            container.layoutParams.width = adapter.layoutWidth
        }
        if (adapter.layoutHeight != -1) {
            container.layoutParams.height = adapter.layoutHeight
        }

        // A null padRect leaves the layout's padding untouched.
        val rect = adapter.padRect
        rect?.apply {
            container.setPadding(left, top, right, bottom)
        }
    }

    override fun getItem(position: Int): ChicConfirmInfo = adapter.getItemAt(position)

    override fun onBind(position: Int) {
        val item = getItem(position)
        adapter.onBindHolderExtra(this, item)
        // Set before the source is assigned, so gestures on the newly bound row use this item's
        // type.
        playState = adapter.getItemType(item)
        exportVideo(item)
        // The foreground is chosen by the container's smaller side.
        videoContainer.foreground = adapter.getBackground(videoContainer.getMinSize())
        val listener = adapter.getLoadListener(position)
        loadCover(item, listener)
    }

    /**
     * Restores the pre-bind state: the cover is cleared and shown again, playState is reset, and
     * the component is released and dropped from the manager's alive list.
     */
    override fun onViewRecycled() {
        Glide.with(coverView.context).clear(coverView)
        playState = 0
        coverView.visibility = View.VISIBLE
        playComponent.release()
        adapter.callback.getVideoPlayManager()?.removeAliveVideoComponent(videoPlayComponent)
    }

    override val videoPlayComponent: VideoPlayComponent? get() = playComponent

    companion object {

        /**
         * A row click only notifies the callback; it does not toggle playback.
         */
        private fun onItemClick(holder: ConfirmVideoViewHolder, v: View) {
            holder.adapter.callback.onViewReset()
        }

        private fun onContainerClick(holder: ConfirmVideoViewHolder, v: View) {
            holder.togglePlay()
        }
    }
}
