/*
 * Binds one shop material row: icon, name, description, a hot or new tag, a VIP tag, a download or
 * share action area, and a horizontal media list that plays video through this row's own
 * VideoPlayManager. getItem ignores its position and returns the stored material, so the owner
 * must call setLongClickData before onBind or any click. onBind draws the whole row, while
 * onBindPayloads redraws only progress or state for integer codes. Video starts after the media
 * list's first layout and again whenever its scroll settles, and stops on any scroll. The owner
 * drives pause, resume, stop and release through the public methods.
 */
package com.renvozo.chic.shop.adapter.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.fragment.ShopFragment
import com.renvozo.chic.shop.listadapter.ShopMaterialAdapter
import com.renvozo.chic.shop.listadapter.ShopMediaAdapter
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.chic.utils.TextFitUtils
import com.renvozo.chic.utils.setCornerRadius
import com.renvozo.chic.utils.setOnThrottledClickListener
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.selection.GridSpacingItemDecoration
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils
import java.lang.ref.WeakReference

class ShopMaterialViewHolder(
    view: View,
    private val adapter: ShopMaterialAdapter
) : BaseViewHolder(view), ShopMediaAdapter.ShopMediaListener {

    /**
     * Set only by setLongClickData; reading it earlier through getItem throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shopMaterial: ShopMaterial

    private var iconView: ImageView = view.findViewById(R.id.iv_shop_material_icon)
    private var tagView: ImageView = view.findViewById(R.id.iv_shop_tag)
    private var vipTagView: TextView = view.findViewById(R.id.tv_shop_material_vip_tag)

    private var nameView: TextView = view.findViewById(R.id.tv_shop_material_name)
    private var descView: TextView = view.findViewById(R.id.tv_shop_material_description)

    private var downloadBtnView: TextView = view.findViewById(R.id.tv_shop_material_btn)
    private var downloadProgressBar: ProgressBar = view.findViewById(R.id.pb_shop_material_download)
    private var downloadTextView: TextView = view.findViewById(R.id.tv_shop_material_download)

    private var shareContainer: View = view.findViewById(R.id.share_container)
    private var shareSubtitleView: View = view.findViewById(R.id.tv_share_subtitle)
    private var shareTipsView: TextView = view.findViewById(R.id.tv_share_tips)

    private var mediaRecyclerView: RecyclerView = view.findViewById(R.id.rv_shop_media)
    /**
     * One manager per row; the media adapter shares it, and init registers a weak reference to it
     * with the row adapter.
     */
    private var videoPlayManager = VideoPlayManager()
    private lateinit var mediaAdapter: ShopMediaAdapter

    /**
     * Index passed along with clicks; init sets it to -1 and setLongClickData replaces it.
     */
    private var position = 0

    init {
        // The adapter's list holds only a weak reference, so it does not keep this manager alive
        // once the holder is gone.
        adapter.videoPlayManagers.add(WeakReference(videoPlayManager))
        initListeners()

        // The button and share area get white rounded backgrounds built in code, with 17dp and
        // 25dp corner radii.
        downloadBtnView.background = GradientDrawable().apply {
            setCornerRadius(DimenUtils.dpToPx(17f).toFloat())
            setColor(ResourceUtils.getColor(R.color.white))
        }

        shareContainer.background = GradientDrawable().apply {
            setCornerRadius(DimenUtils.dpToPx(25f).toFloat())
            setColor(ResourceUtils.getColor(R.color.white))
        }

        // Every click reads the material through getItem(0) and the stored position, so none may
        // fire before setLongClickData. A tap on the row goes to onItemLongClick, while the
        // button, share area and subtitle go to onItemClick.
        itemView.setOnThrottledClickListener {
            adapter.listener?.onItemLongClick(it, getItem(0), position)
        }

        downloadBtnView.setOnThrottledClickListener {
            adapter.listener?.onItemClick(it, getItem(0), position)
        }

        shareContainer.setOnThrottledClickListener {
            adapter.listener?.onItemClick(it, getItem(0), position)
        }

        shareSubtitleView.setOnThrottledClickListener {
            adapter.listener?.onItemClick(it, getItem(0), position)
        }

        // The media adapter starts empty and gets this holder as its listener, so media taps come
        // back to onPlayRequested and item widths come from currentIndex.
        mediaAdapter = ShopMediaAdapter(
            mutableListOf(),
            videoPlayManager,
            this,
            adapter.getPlayerHost(),
            mediaRecyclerView
        )
        mediaRecyclerView.adapter = mediaAdapter
        // Sharing the adapter's pool lets media item views be reused across rows.
        mediaRecyclerView.setRecycledViewPool(adapter.recycledViewPool)

        position = -1
    }

    private fun initListeners() {
        mediaRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVideo()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any scroll movement stops the tagged playback; playVideo starts it again once
                // the list is idle.
                videoPlayManager.stopPlayingByTag()
            }
        })

        mediaRecyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing itself first makes this fire once: playback is tried after the first
                // layout, not on every later layout change.
                mediaRecyclerView.removeOnLayoutChangeListener(this)
                playVideo()
            }
        })
        mediaRecyclerView.isNestedScrollingEnabled = false
    }

    fun playVideo() {
        // Nothing happens when the fragment has no activity; TAG marks this row's playback for the
        // later stop and pause calls.
        adapter.getPlayerHost().getFragment().activity?.let {
            videoPlayManager.playInActivity(it, mediaRecyclerView, true, false, TAG)
        }
    }

    fun setLongClickData(position: Int, shopMaterial: ShopMaterial) {
        this.shopMaterial = shopMaterial
        this.position = position
    }

    fun releasePlayer() {
        videoPlayManager.releaseAllComponents()
    }

    override fun onBind(position: Int) {
        // The position argument is not used; the data comes from setLongClickData.
        val shopMaterial = getItem(0)
        //重新设置下滚动到第一个位置，主要是问题：可能系统会保留之前横向滑动的位置，之前还是在第6个的，可能回到第6个而不是第一个
        mediaRecyclerView.scrollToPosition(0)

        shopMaterial.shopIcon?.let {
            GlideExt.getRequestManager(adapter.getPlayerHost().getFragment())?.load(it)?.into(iconView)
        }

        nameView.text = shopMaterial.name
        descView.text = shopMaterial.desc

        bindButton(shopMaterial)

        // The hot tag takes precedence over the new tag
        val tag = when {
            shopMaterial.hasHotTag == true -> R.drawable.shop_hot_tag
            shopMaterial.hasNewTag == true -> R.drawable.shop_new_tag
            else -> 0
        }

        if (tag != 0) {
            tagView.isVisible = true
            GlideExt.getRequestManager(adapter.getPlayerHost().getFragment())?.load(tag)?.into(tagView)
        } else {
            // Invisible rather than gone, so the tag's space stays in the layout.
            tagView.isInvisible = true
        }

        bindVipTag(shopMaterial)

        updateState(shopMaterial)

        bindMedia(shopMaterial)
    }

    private fun bindVipTag(shopMaterial: ShopMaterial) {
        // Shown only for materials that are not free while the adapter is not auto-playing;
        // pending VIP or isLTO gets the free-try text, any other case the VIP label.
        vipTagView.isVisible = shopMaterial.isFree().not() && adapter.isAutoPlay.not()
        if (vipTagView.isVisible) {
            vipTagView.text =
                if (SubscribeCache.isPendingVip() || shopMaterial.isLTO()) {
                    ResourceUtils.getString(com.renvozo.chic.subscribe.R.string.subscribe_vip_free_try_tag)
                } else {
                    ResourceUtils.getString(R.string.VIP)
                }
            vipTagView.setCornerRadius(topLeft = 20f)
        } else {
            // The hidden tag also drops its background and text, so a recycled holder keeps no old
            // label.
            vipTagView.isInvisible = true
            vipTagView.background = null
            vipTagView.text = ""
        }
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        for (payload in payloads) {
            // Integer payload codes posted by the adapter
            when (payload) {
                // Code 1 resets to 0%, code 2 shows the item's current downloadProgress, and codes
                // 3 to 7 redraw state, button and VIP tag; any other payload is ignored.
                1 -> {
                    showDownloading(0)
                }
                2 -> {
                    showDownloading(getItem(0).downloadProgress)
                }
                3,
                5,
                6,
                4,
                7 -> {
                    val shopMaterial = getItem(0)
                    updateState(shopMaterial)
                    bindButton(shopMaterial)
                    bindVipTag(shopMaterial)
                }
            }
        }
    }

    /**
     * For example, progress 45 sets the bar to 45 and the text to "45%"; the button keeps its
     * space while invisible, and the share area is removed.
     */
    private fun showDownloading(progress: Int) {
        downloadBtnView.isInvisible = true
        downloadProgressBar.isVisible = true
        downloadTextView.isVisible = true
        downloadProgressBar.progress = progress
        downloadTextView.text = "$progress%"
        shareContainer.isGone = true
    }

    private fun updateState(shopMaterial: ShopMaterial) {
        when {
            // Share comes first: a material that needs sharing shows the share state even while it
            // downloads. isDataValid also leads to the progress view, with its stored
            // downloadProgress.
            shopMaterial.needShare() -> {
                showShareState()
            }
            shopMaterial.isDownloading || shopMaterial.isDataValid -> {
                showDownloading(shopMaterial.downloadProgress)
            }
            else -> {
                resetDownloadState()
            }
        }
    }

    private fun resetDownloadState() {
        downloadBtnView.isVisible = true
        shareContainer.isGone = true
        shareSubtitleView.isGone = true
        downloadProgressBar.isGone = true
        downloadTextView.isGone = true
    }

    private fun showShareState() {
        downloadProgressBar.isGone = true
        downloadTextView.isGone = true
        // In Chinese the share container replaces the button; other languages keep the button and
        // add the subtitle, with the tips text fitted by TextFitUtils.
        if (LanguageUtils.isChinese()) {
            shareContainer.isVisible = true
            downloadBtnView.isGone = true
            shareSubtitleView.isGone = true
        } else {
            shareContainer.isGone = true
            downloadBtnView.isVisible = true
            shareSubtitleView.isVisible = true
            TextFitUtils.setFittedText(
                shareTipsView,
                DimenUtils.dpToPx(15f).toFloat(),
                DimenUtils.dpToPx(8f).toFloat(),
                DimenUtils.dpToPx(110f).toFloat(),
                ShopFragment.SHOP_SHARE_TIPS
            )
        }
    }

    private fun bindMedia(shopMaterial: ShopMaterial) {
        // With no media the list is emptied.
        val shopMedia = shopMaterial.shopMedia ?: run {
            mediaAdapter.replaceItems(mutableListOf())
            return
        }
        mediaAdapter.replaceItems(shopMedia)
        // Each bind adds exactly one spacing decoration, so removing index 0 first stops spacings
        // from piling up on a recycled list; the new one is built from the media count.
        if (mediaRecyclerView.itemDecorationCount > 0) {
            mediaRecyclerView.removeItemDecorationAt(0)
        }
        mediaRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                adapter.itemSpace,
                shopMedia.size,
                0
            )
        )
    }

    private fun bindButton(shopMaterial: ShopMaterial) {
        TextFitUtils.setFittedText(
            downloadBtnView,
            DimenUtils.dpToPx(15f).toFloat(),
            DimenUtils.dpToPx(8f).toFloat(),
            DimenUtils.dpToPx(110f).toFloat(),
            ShopFragment.getButtonText(shopMaterial)
        )
    }

    /**
     * pauseVideo calls the manager's stopPlaying and stopVideo calls its pausePlaying, both with
     * this holder's TAG.
     */
    fun pauseVideo() {
        videoPlayManager.stopPlaying(TAG)
    }

    fun resumeVideo() {
        // Playback restarts only when the manager reports that it is not playable, so a player
        // that is still playable is left as it is.
        if (!videoPlayManager.isPlayable(checkResult = false)) {
            playVideo()
        }
    }

    fun stopVideo() {
        videoPlayManager.pausePlaying(TAG)
    }

    fun clearVideo() {
        videoPlayManager.stopPlayingByTag()
    }

    override val currentIndex: Int
        get() {
            // Example: spanCount 1000 and 16dp as 48px give 952; with 2 media items each item gets
            // 476, and 5 items are capped at 3, giving 317. No media or an empty list gives 952.
            val itemSpace = adapter.spanCount - DimenUtils.dpToPx(16f)
            val shopMedia = getItem(0).shopMedia ?: return itemSpace
            return itemSpace / shopMedia.size.coerceIn(1..3)
        }

    override fun onPlayRequested(materialId: String, position: Int) {
        // The whole adapter list is scanned, and each entry with a matching materialId is reported
        // with its index, so duplicates give several calls.
        for ((index, item) in adapter.itemList.withIndex()) {
            if (item.materialId == materialId) {
                adapter.listener?.onItemLongClick(itemView, item, index)
            }
        }
    }

    /**
     * Ignores position and returns the material from setLongClickData.
     */
    override fun getItem(position: Int): ShopMaterial = shopMaterial

    companion object {

        private const val TAG = "ShopMaterialViewHolder"
    }
}
