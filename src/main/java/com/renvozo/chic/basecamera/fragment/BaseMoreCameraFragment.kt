/*
 * Shows a horizontal, slide-in list of camera items. It loads the list on an IO coroutine and
 * marks the camera that is currently in use, then scrolls to that item on the main thread. Taps
 * either open the shop, open a share web page, start a material download, or apply the chosen
 * camera through MaterialCameraView. As a GroupDownloader listener, it rebinds the rows of
 * downloading materials and finishes a selection that was deferred by a download, matched through
 * pendingMaterialId. The companion fields let other code ask the next refresh to scroll to the
 * current item and select a material.
 */
package com.renvozo.chic.basecamera.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.MoreCameraAdapter
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.guide.MaterialCameraView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.MoreCameraExposureHelper
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.basecamera.viewmodel.MoreCameraItem
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.downloader.DownloadException
import com.renvozo.chic.downloader.group.Group
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.net.NetworkUtil
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleShopApi
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.widget.recyclerView.layoutManager.CenterScrollLayoutManager
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseMoreCameraFragment : OnceStartFragment(), MoreCameraAdapter.SelectionCallback, GroupDownloader.GroupListener {

    protected val cameraViewModel: CameraStateViewModel by activityViewModels()

    private var moreCameraContainer: View? = null
    private var recyclerView: RecyclerView? = null
    private var backButton: View? = null
    private var adapter: MoreCameraAdapter? = null

    /**
     * The current item. onItemSelected compares it by equality to skip re-selecting, and
     * selectCamera uses its index in items to get the slide direction; only refreshData and
     * selectCamera assign it.
     */
    private var selectedItem: MoreCameraItem? = null
    /**
     * Id of a material that was tapped while its download was running. onGroupDownloaded selects
     * its row when that id finishes; selectCamera and onPause clear it.
     */
    private var pendingMaterialId: String? = null
    private var items: List<MoreCameraItem> = arrayListOf()
    /**
     * Stays false until the first onResume has called refreshData, so that first refresh scrolls
     * to the current item.
     */
    private var hasResumed = false

    /**
     * Uses the config of the MaterialCameraView resolved from the host activity if there is one,
     * otherwise the shared instance; onCreateView takes its layout from here.
     */
    private val cameraConfig: ChicCameraConfig
        get() = MaterialCameraView.resolve(activity)?.config
            ?: ChicCameraConfig.instance

    companion object {
        /**
         * Process-wide flags shared by every instance: refreshPending makes the next refresh
         * scroll to the current item even after the first resume, and pendingMaterial is selected
         * once a refresh finishes.
         */
        var refreshPending = false
        var pendingMaterial: ShopMaterial? = null
    }

    /**
     * Selects through the adapter callback, so the throttle, shop, share and download checks of a
     * real tap all apply. pendingMaterial is cleared even when there is no adapter.
     */
    private fun refreshPendingItem(material: ShopMaterial) {
        val adapter = adapter
        if (adapter != null) {
            val index = adapter.findMaterialPosition(material)
            adapter.callback.onItemSelected(index)
        }
        pendingMaterial = null
    }

    /**
     * Enter slides from one full own height below up to rest, and exit slides the reverse way;
     * both are linear and last 150 ms.
     */
    private fun createSlideAnimation(isEnter: Boolean): TranslateAnimation {
        val animation = if (isEnter) {
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        } else {
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        }
        animation.setInterpolator(activity, android.R.anim.linear_interpolator)
        animation.setDuration(150L)
        return animation
    }

    /**
     * Runs the action only for ShopMaterial entities whose row exists in the adapter, so download
     * callbacks for other groups touch no rows.
     */
    private fun forEachMaterialInGroup(
        group: Group?,
        action: (ShopMaterial, Int) -> Unit
    ) {
        group ?: return
        for (entity in group.getEntities()) {
            if (entity is ShopMaterial) {
                val adapter = adapter ?: continue
                val index = adapter.findMaterialPosition(entity)
                if (index == -1) continue
                action(entity, index)
            }
        }
    }

    /**
     * Ignores transit and nextAnim, so every fragment transition uses the slide.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return createSlideAnimation(enter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(cameraConfig.cameraResourceConfig.moreCameraLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener(this::onContainerClick)
        initViews(view)
        // Paired with the removal in onDestroyView, so downloader callbacks reach this fragment
        // only while its view exists.
        GroupDownloader.getInstance().addGroupListener(this)
    }

    open fun initViews(view: View) {
        moreCameraContainer = view.findViewById(R.id.more_camera_container)
        recyclerView = view.findViewById(R.id.rv_more_camera)
        backButton = view.findViewById(R.id.iv_more_back)
        if (backButton != null) {
            backButton!!.setOnClickListener(this::onBackClick)
        }
        recyclerView?.setLayoutManager(
            CenterScrollLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        // Starts empty; refreshData fills it through replaceItems.
        adapter = MoreCameraAdapter(context, ArrayList(), this)
        val spacing = DimenUtils.dpToPx(2.5f)
        // With no item animator, the frequent notifyItemChanged calls during downloads rebind rows
        // without change animations.
        recyclerView?.setItemAnimator(null)
        recyclerView?.addItemDecoration(SpacingItemDecoration(spacing))
        recyclerView?.setAdapter(adapter)
        val rv = recyclerView
        val ad = adapter
        if (rv != null && ad != null) {
            // Bound to the view lifecycle owner; no reference to it is kept here.
            MoreCameraExposureHelper(getViewLifecycleOwner(), rv, ad)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forced, so the list reloads on every resume, for example after returning from the shop.
        refreshData(true)

        if (!hasResumed) {
            hasResumed = true
        }
    }

    fun refreshData(force: Boolean) {
        // A non-forced call does nothing unless the fragment is both visible and resumed.
        if (!force && (!isVisible || !isResumed())) {
            return
        }
        // Read before launching, because onResume sets hasResumed right after this call returns.
        val isCurrentFirstResume = !hasResumed
        var currentSelectedIndex = -1
        CoroutineScopes.getIoScope().launch {
            // reload the list and find the camera currently in use
            val loadedItems = ChicMoreCameraInfoModel.loadData(true)
            var foundItem: MoreCameraItem? = null
            // If several items match the current camera, the last one wins for both foundItem and
            // the index.
            loadedItems.forEachIndexed { index, item ->
                if (ChicCameraConfigManager.isCurrentCamera(item.getType(), item.getMaterial())) {
                    foundItem = item
                    currentSelectedIndex = index
                    ChicMoreCameraInfoModel.onItemSelected(item)
                }
            }
            // All fragment and view state is changed only here on the main thread.
            withContext(Dispatchers.Main) {
                items = loadedItems
                foundItem?.let { selectedItem = it }
                adapter?.replaceItems(items)
                if ((isCurrentFirstResume || refreshPending)) {
                    if (currentSelectedIndex != -1) {
                        val singleItemWidth = 88f.convertFloatToPx()
                        val screenWidth = DimenUtils.getScreenWidth()
                        //如果在屏幕外才移动
                        if (singleItemWidth * currentSelectedIndex - screenWidth > 0) {
                            recyclerView?.scrollToPosition(currentSelectedIndex)
                        }
                        // Returning here skips the smooth scroll below. refreshPendingItem goes
                        // through onItemSelected, which scrolls to the pending row itself.
                        if (pendingMaterial != null) {
                            // a material is waiting to be selected
                            refreshPending = false
                            scheduleMaterialRefresh()
                            return@withContext
                        }
                        // Suspends the main-thread coroutine for 50 ms without blocking, so the
                        // smooth scroll runs after the list update.
                        delay(50L)
                        recyclerView?.smoothScrollToPosition(currentSelectedIndex)
                        refreshPending = false
                    }
                }
                // Reached on every path except the early return above, which has already scheduled
                // it.
                scheduleMaterialRefresh()
            }
        }
    }

    /**
     * Captures pendingMaterial now and selects it 50 ms later on the main thread; nothing happens
     * when none is pending.
     */
    fun scheduleMaterialRefresh() {
        val material = pendingMaterial
        if (material != null) {
            MainThreadUtils.runDelayed(
                50L,
                { refreshPendingItem(material) }
            )
        }
    }

    override fun onItemSelected(position: Int) {
        // Taps within 500 ms of the previous throttled action are dropped.
        if (BaseActivity.shouldThrottle(500L)) {
            // ignore rapid repeated taps
            return
        }
        val adapter = adapter ?: return
        val item = adapter.getItemAt(position)
        // Scrolls before the equality check, so tapping the current item still scrolls it into
        // view.
        recyclerView?.smoothScrollToPosition(position)
        if (item == selectedItem) {
            return
        }
        // The shop entry opens the shop and is tracked, but selectedItem stays unchanged.
        if (item.isShop()) {
            cameraViewModel.tipVisibility.setValue(2)
            LotusServices.getService(ModuleShopApi::class.java).goShopActivity(activity)
            CameraEventTracker.trackClickStore(true)
            return
        }
        val shopMaterial = item.getMaterial()
        if (shopMaterial != null) {
            // Materials that need sharing open the shop web view instead of being selected.
            if (shopMaterial.needShare()) {
                LotusServices.getService(ModuleShopApi::class.java)
                    .gotoShopWebView(activity, shopMaterial)
                return
            }
            // A true result means the material is not ready yet. Selection waits for
            // onGroupDownloaded, which matches pendingMaterialId.
            if (LocalShopMaterialHelper.onShopMaterialDownload(shopMaterial, activity)) {
                //下载中，暂时不选中
                pendingMaterialId = shopMaterial.materialId
                return
            }
        }
        selectCamera(position, item)
    }

    private fun selectCamera(position: Int, item: MoreCameraItem) {
        pendingMaterialId = null
        val type = item.getType()
        // An item with no type cannot be applied. Only when the net environment flag is set is a
        // toast shown and a log written.
        if (type.isNullOrEmpty()) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                CustomToast.showBottom("无法找到匹配的相机 $item shopInfo=${item.getMaterial()}")
                Debug.c("无法找到匹配的相机 $item shopInfo=${item.getMaterial()}")
            }
            return
        }
        val selected = selectedItem
        // The camera is applied only when a previous selection exists; otherwise nothing changes.
        if (selected != null) {
            cameraViewModel.setNeedPreviewToastGuide(true)
            val oldIndex = items.indexOf(selected)
            // Example: moving from index 2 to 5 gives true, and applyMaterial receives that as the
            // direction.
            val isScrollToRight = oldIndex < position
            MaterialCameraView.resolve(activity)?.applyMaterial(
                item.getMaterial(),
                isScrollToRight,
                true
            )
            // Both the old and the new row are rebound so their selected state is redrawn.
            adapter?.notifyItemChanged(oldIndex)
            adapter?.notifyItemChanged(position)
            selectedItem = item
            ChicMoreCameraInfoModel.onItemSelected(item)
            CameraEventTracker.trackClickChangeFilter(item.getMaterial())
        }
    }

    override fun onPause() {
        super.onPause()
        // A download that finishes after leaving no longer selects its row.
        pendingMaterialId = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GroupDownloader.getInstance().removeGroupListener(this)
    }

    private fun onContainerClick(view: View) {
        //消耗掉点击事件
    }

    private fun onBackClick(view: View) {
        MaterialCameraView.resolve(activity)?.setPreviewEnabled(false, true)
    }

    override fun onGroupStart(group: Group) {
        forEachMaterialInGroup(group) { _, index ->
            // payload 1: partial refresh of the download state
            adapter?.notifyItemChanged(index, 1)
        }
    }

    /**
     * The progress value is not used; each callback simply rebinds the matching rows.
     */
    override fun onGroupProgress(group: Group, progress: Int) {
        forEachMaterialInGroup(group) { _, index ->
            adapter?.notifyItemChanged(index, 1)
        }
    }

    override fun onGroupDownloaded(group: Group?, iterator: ListIterator<GroupDownloader.GroupListener>?) {
        forEachMaterialInGroup(group) { data, index ->
            ChicCameraConfigManager.resetConfig(data)
            adapter?.notifyItemChanged(index, 1)
            // select the item that was tapped while it was still downloading
            if (data.materialId == pendingMaterialId) {
                // Goes through the normal tap path, so the throttle and the share and download
                // checks run again.
                adapter?.callback?.onItemSelected(index)
            }
        }
    }

    override fun onGroupError(
        group: Group?,
        iterator: ListIterator<GroupDownloader.GroupListener>?,
        e: DownloadException?
    ) {
        forEachMaterialInGroup(group) { _, index ->
            if (!NetworkUtil.isNetworkAvailable(context)) {
                CommonUIHelper.showNetworkErrorToast()
            }
            adapter?.notifyItemChanged(index, 1)
        }
    }

    /**
     * Adds horizontal gaps between rows.
     */
    class SpacingItemDecoration(
        private val spacing: Int
    ) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            position: Int,
            parent: RecyclerView
        ) {
            // Example with spacing 2.5 dp: later rows get 2.5 dp on each side, so the gap between
            // them is 5 dp. The first row gets 2 dp on its left and −0.5 dp on its right, so the
            // gap between the first and second rows is 2 dp.
            if (position > 0) {
                outRect.set(spacing, 0, spacing, 0)
            } else {
                val positiveOffset = DimenUtils.dpToPx(2f)
                val negativeOffset = DimenUtils.dpToPx(0.5f)
                // Kotlin's indexed-set syntax calls Rect.set(left, top, right, bottom), so the
                // bottom is 0.
                outRect[positiveOffset, 0, -negativeOffset] = 0
            }
        }
    }
}
