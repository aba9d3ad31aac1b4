/*
 * Shows the shop catalogue in a vertical list, with a horizontal banner of paid materials above
 * it. Both are fed by the view model's LiveData: the first emission builds each adapter, and later
 * ones replace their items. The fragment listens to the group downloader from view creation until
 * onDestroyView. Download callbacks are moved to the main thread, matched to a list row by id and
 * turned into row payload updates. Button taps branch on the material's share, update and download
 * state.
 */
package com.renvozo.chic.shop.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.downloader.DownloadException
import com.renvozo.chic.downloader.group.Group
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.library.baseapp.base.BaseBindingFragment
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.share.shop.ShopShare
import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.shop.listadapter.ShopBannerAdapter
import com.renvozo.chic.shop.listadapter.ShopMaterialAdapter
import com.renvozo.chic.shop.player.PlayerHost
import com.renvozo.chic.shop.statistics.ShopExposureHelper
import com.renvozo.chic.shop.statistics.ShopStatistics
import com.renvozo.chic.shop.viewmodel.ShopMaterialViewModel
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils

/**
 * 商城列表: the catalogue's materials with their tags, a button that shares to unlock, downloads or
 * opens the camera, download progress from the group downloader, and a tap that opens the
 * material's detail page. The catalogue is refreshed from the server once the page opens.
 */
class ShopFragment : BaseBindingFragment<ShopFragmentBinding>(), PlayerHost,
    ShopMaterialAdapter.ShopMaterialListener, GroupDownloader.GroupListener {

    /**
     * Scoped to the fragment, so the loaded catalogue outlives configuration changes.
     */
    private val viewModel by viewModels<ShopMaterialViewModel>()

    private var adapter: ShopMaterialAdapter? = null
    private var bannerAdapter: ShopBannerAdapter? = null
    private var exposureHelper: ShopExposureHelper? = null

    companion object {
        /** Materials that loop in the banner once there are this many. */
        private const val MINIMUM_LOOP_COUNT = 4

        val SHOP_SHARE_TIPS: String
            get() = ResourceUtils.getString(R.string.shop_material_share_tips)

        fun newInstance() = ShopFragment()

        /** 5 share to unlock, 4 update, 2 preview of a paid material, 1 use. */
        fun getMaterialType(material: ShopMaterial): Int = when {
            // The checks run in order and the first match wins: a material that needs a share and
            // also has an update gets 5.
            material.needShare() -> 5
            material.isUpdatable -> 4
            MTSubHelper.needsCharge(material) -> 2
            else -> 1
        }

        /**
         * Type 1 falls to the else branch and gets the plain use label.
         */
        fun getButtonText(material: ShopMaterial): String = ResourceUtils.getString(
            when (getMaterialType(material)) {
                2 -> R.string.try_use
                4 -> R.string.update
                5 -> R.string.shop_material_share_subtitle
                else -> R.string.use
            }
        )

        /** The promotion price of the material's product, or "" without one. */
        fun formatTryPrice(material: ShopMaterial): String {
            // Each step returns "" at the first missing link: no product id, no cached product, no
            // promotion, or a null formatted price.
            val productId = material.productId ?: return ""
            val product = SubscribeCache.findProduct(productId, SubscribeCache.getProductList()) ?: return ""
            val promotion = SubscribeData(product).findPromotion(product) ?: return ""
            return SubscribeData.formatPromotionPrice(promotion) ?: ""
        }
    }

    override fun getFragment() = this

    override fun inflaterViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
        ShopFragmentBinding.inflate(inflater, container, attachToParent)

    override fun onBindingViewCreated(binding: ShopFragmentBinding, view: View, savedInstanceState: Bundle?) {
        binding.ivBack.setOnClickListener { activity?.finish() }
        // VIP state is read once, so the VIP and normal headers only swap when the view is
        // rebuilt.
        val isVip = SubscribeCache.isVipUser()
        binding.clVip.isVisible = isVip
        binding.clNormal.isVisible = !isVip
        binding.tvTitle.text = ResourceUtils.getString(R.string.shop_name)
        binding.rvMaterial.layoutManager = LinearLayoutManager(context)
        binding.rvNormalNotable.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Observed with the view's lifecycle, so no emission arrives after onDestroyView has
        // cleared the adapters; a null list shows as empty.
        viewModel.shopMaterials.observe(viewLifecycleOwner) { materials ->
            showMaterials(binding, materials.orEmpty())
        }
        // Paired with removeGroupListener in onDestroyView.
        GroupDownloader.getInstance().addGroupListener(this)
        // Loads only on first creation; after a recreate, LiveData re-delivers the retained list
        // to the new observer.
        if (savedInstanceState == null) {
            viewModel.reloadShopMaterial()
        }
    }

    private fun showMaterials(binding: ShopFragmentBinding, materials: List<ShopMaterial>) {
        val listAdapter = adapter
        if (listAdapter == null) {
            // Built once, with its listener and exposure tracking wired here; later emissions go
            // through replaceItems on the same adapter.
            adapter = ShopMaterialAdapter(materials.toMutableList(), DimenUtils.getScreenWidth(), binding.rvMaterial, false, this).also {
                it.listener = this
                binding.rvMaterial.adapter = it
                exposureHelper = ShopExposureHelper(viewLifecycleOwner, binding.rvMaterial, it)
            }
        } else {
            listAdapter.replaceItems(materials)
        }
        // The banner shows the paid materials to users who are not VIP.
        val paid = materials.filter { it.isChargeBean }
        // Same create-once pattern as the list; an empty paid list still gets an adapter.
        val banner = bannerAdapter
        if (banner == null) {
            bannerAdapter = ShopBannerAdapter(binding.root.context, binding.rvNormalNotable, paid.toMutableList(), MINIMUM_LOOP_COUNT).also {
                binding.rvNormalNotable.adapter = it
            }
        } else {
            banner.replaceItems(paid)
        }
    }

    /**
     * Finds the first row with that id, or -1 when none matches or no adapter exists; download
     * group ids are matched against material ids.
     */
    private fun indexOf(materialId: String?): Int =
        adapter?.itemList?.indexOfFirst { it.materialId == materialId } ?: -1

    /** The button: share to unlock, else update or download, else open the material in the camera. */
    override fun onItemClick(view: View, shopMaterial: ShopMaterial, position: Int) {
        // Taps after the fragment has left its activity are ignored.
        val activity = activity ?: return
        ShopStatistics.trackButtonClick(shopMaterial.materialId, shopMaterial)
        when {
            shopMaterial.needShare() -> ShopShare.LAUNCHER.shareMaterial(activity, shopMaterial, 0, object : ShareResultListener {
                override fun onShareResult(platform: String?, result: ShareErrorState?) {
                    // The row is looked up again after the share, and rebound with payload 5.
                    if (result?.isSuccess == true) adapter?.notifyItemChanged(indexOf(shopMaterial.materialId), 5)
                }
            })
            // Only when the network and version check passes is the download state reset to 0 and
            // the group queued.
            shopMaterial.isUpdatable -> if (LocalShopMaterialHelper.checkNetWorkAndVersion(shopMaterial, activity)) {
                shopMaterial.newDownloadState = 0
                GroupDownloader.getInstance().downloadManually(shopMaterial.group)
            }
            // A true result ends the tap here; false falls through to opening the camera.
            LocalShopMaterialHelper.onShopMaterialDownload(shopMaterial, activity) -> Unit
            else -> ShopMainActivity.openCamera(activity, shopMaterial)
        }
    }

    /** The row: the material's detail page. */
    override fun onItemLongClick(view: View, shopMaterial: ShopMaterial, position: Int) {
        val activity = activity ?: return
        ShopStatistics.trackItemClick(shopMaterial.materialId, position)
        // A material without a link has no detail page, so the tap is only tracked.
        if (!shopMaterial.link.isNullOrEmpty()) {
            ShopMainActivity.openMaterial(activity, shopMaterial)
        }
    }

    /**
     * Runs on the main thread whatever thread the downloader calls from. Progress is written into
     * the item before the payload rebind, and rows missing from the list are skipped.
     */
    private fun onGroupChanged(group: Group, progress: Int?, payload: Int) {
        MainThreadUtils.runOnMainThread {
            val index = indexOf(group.id)
            if (index < 0) return@runOnMainThread
            progress?.let { adapter?.itemList?.get(index)?.downloadProgress = it }
            adapter?.notifyItemChanged(index, payload)
        }
    }

    /**
     * Payloads: 1 start, with progress reset to 0; 2 progress; 3 downloaded or failed, which
     * leaves the stored progress as it was.
     */
    override fun onGroupStart(group: Group) = onGroupChanged(group, 0, 1)

    override fun onGroupProgress(group: Group, progress: Int) = onGroupChanged(group, progress, 2)

    override fun onGroupDownloaded(group: Group, iterator: MutableListIterator<GroupDownloader.GroupListener>) =
        onGroupChanged(group, null, 3)

    override fun onGroupError(group: Group, iterator: MutableListIterator<GroupDownloader.GroupListener>, exception: DownloadException?) =
        onGroupChanged(group, null, 3)

    override fun onResume() {
        super.onResume()
        ShopStatistics.trackStoreListEnd()
        // Resumes the row media and the banner loop that onPause halts.
        adapter?.onLifecycleResume()
        bannerAdapter?.startLooping()
    }

    override fun onPause() {
        super.onPause()
        ShopStatistics.trackStoreListStart()
        // Row holders and the banner animation are paused while the page is not in front.
        adapter?.pauseHolders()
        bannerAdapter?.stopAnimator()
    }

    override fun onDestroyView() {
        // Unregisters before the adapters are cleared; any callback already posted finds no
        // adapter, gets -1 from indexOf and returns.
        GroupDownloader.getInstance().removeGroupListener(this)
        adapter?.releaseVideoPlayers()
        adapter = null
        bannerAdapter = null
        exposureHelper = null
        super.onDestroyView()
    }
}
