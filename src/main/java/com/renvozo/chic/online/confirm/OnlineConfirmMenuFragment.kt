/*
 * Skins the album confirm menu from an online camera config, where each skin entry's bindImage
 * loads a remote image into the matching icon view. bindViews runs after the base class has bound
 * its views and reads currentConfig and viewModel from it. For the three multi-select buttons, an
 * empty image value makes the code apply the material's default icon directly, and the shared
 * imageLoadListener turns a failed remote load into that same default icon. The import button gets
 * its own listener, which schedules the import guide once its image arrives.
 */
package com.renvozo.chic.online.confirm

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmMenuFragment
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.utils.MainThreadUtils

class OnlineConfirmMenuFragment : BaseConfirmMenuFragment() {

    /**
     * Returning false from onResourceReady lets Glide put the loaded drawable into the view as
     * usual.
     */
    private val imageLoadListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean = false

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Non-view targets fall through to Glide's normal failure handling.
            if (target !is ImageViewTarget<*>) return false
            // 加载失败时回退为素材默认图标
            val imageView = (target as? ImageViewTarget<*>)?.view
            // The material id is resolved from currentConfig when the failure happens, not taken
            // from the value bindViews computed. Returning true marks the failure as handled, so
            // Glide does not apply its own failure handling on top of the default icon.
            MaterialUiHelper.applyConfirmMenuIcon(imageView, currentConfig.resolveMaterialId())
            return true
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        // All-bucket mode leaves the base class's icons as they are, and so does a config without
        // onlineConfig.
        if (viewModel.isAllBucket()) return
        val onlineConfig = currentConfig.onlineConfig ?: return
        onlineConfig.album.skin.cameraButton.bindImage(getToCameraIcon())
        // Video themes skip the import button, so the import guide is never scheduled for them.
        if (!onlineConfig.isVideoTheme) {
            onlineConfig.album.skin.importButton.bindImage(
                getAlbumImportIcon(), listener = object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The guide runs 50 ms after the icon is ready, through MainThreadUtils.
                        // Returning false still lets Glide set the drawable.
                        MainThreadUtils.runDelayed(50L) { showAlbumImportGuideIfNeeded() }
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean = false
                }
            )
        }
        onlineConfig.album.skin.snapButton.bindImage(getCaptureInnerIcon())
        onlineConfig.album.skin.snapButton.bindImage(getCaptureIcon())
        onlineConfig.album.skin.detailDeleteButton.bindImage(getDeleteInnerIcon())
        onlineConfig.album.skin.shareButton.bindImage(getShareInnerIcon())
        val materialId = currentConfig.resolveMaterialId()
        onlineConfig.album.skin.let { menu ->
            if (menu.cancelButton.getStringValue().isEmpty()) {
                MaterialUiHelper.applyConfirmMenuIcon(getCancelMultipleIcon(), materialId)
            } else {
                menu.cancelButton.bindImage(getCancelMultipleIcon(), listener = imageLoadListener)
            }
            if (menu.downloadButton.getStringValue().isEmpty()) {
                MaterialUiHelper.applyConfirmMenuIcon(getDownloadMultipleIcon(), materialId)
            } else {
                menu.downloadButton.bindImage(getDownloadMultipleIcon(), listener = imageLoadListener)
            }
            if (menu.multipleDeleteButton.getStringValue().isEmpty()) {
                MaterialUiHelper.applyConfirmMenuIcon(getDeleteMultipleIcon(), materialId)
            } else {
                menu.multipleDeleteButton.bindImage(getDeleteMultipleIcon(), listener = imageLoadListener)
            }

            menu.emptyView.let { entryMenuConfig ->
                getEmptyArrow()?.let {
                    // The arrow is loaded only when getEmptyArrow returns a view. Rotate(270) is
                    // added only in default source mode; otherwise the options carry no transform.
                    val options = RequestOptions()
                        .apply {
                            if (currentConfig.isDefaultSourceMode()) {
                                transform(Rotate(270))
                            }
                        }
                    entryMenuConfig.viewBinder.loadImage(
                        it, entryMenuConfig.getStringValue("arrowImage"), options
                    )
                }
            }
        }
    }
}
