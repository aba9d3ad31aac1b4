package com.renvozo.chic.online.confirm2

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.x
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmMenuFragment
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.image.loader.loadImage
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.utils.MainThreadUtils

class OnlineConfirmMenuFragment : BaseConfirmMenuFragment() {

    private val imageLoadListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean = false

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Non-view targets fall through to Glide's normal failure handling. A null target
            // still reaches the fallback, with a null view.
            if (target != null && target !is ImageViewTarget<*>) return false
            // 加载失败时回退为素材默认图标
            val imageView = (target as? ImageViewTarget<*>)?.view
            MaterialUiHelper.applyConfirmMenuIcon(imageView, currentConfig.resolveMaterialId())
            // Returning true tells Glide the failure is handled, so it does not apply its own
            // error drawable to the target.
            return true
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        // Skipping here leaves the icons exactly as the base class bound them.
        if (viewModel.shouldSkipOnlineStyle()) return
        val onlineConfig = currentConfig.onlineConfig ?: return
        onlineConfig.album.confirmMenu.toCameraImage.bindImage(toCameraIcon)
        // Album import exists only for non-video themes, and loading its image triggers the import
        // guide.
        if (!onlineConfig.isVideoTheme) {
            onlineConfig.album.confirmMenu.albumImportImage.bindImage(
                albumImportIcon, listener = object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still set the drawable. The guide check is
                        // posted 50 ms later, so it runs after this callback.
                        MainThreadUtils.runDelayed(50L) { showAlbumImportGuideIfNeeded() }
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean = false
                }
            )
        }
        // Both capture views show the same configured image.
        onlineConfig.album.confirmMenu.captureImage.bindImage(captureInnerIcon)
        onlineConfig.album.confirmMenu.captureImage.bindImage(captureIcon)
        onlineConfig.album.confirmMenu.deleteImage.bindImage(deleteInnerIcon)
        onlineConfig.album.confirmMenu.shareImage.bindImage(shareInnerIcon)
        val materialId = currentConfig.resolveMaterialId()
        onlineConfig.album.confirmMenu.let { menu ->
            if (menu.cancelMultipleImage.stringValue().isEmpty()) {
                MaterialUiHelper.applyConfirmMenuIcon(cancelMultipleIcon, materialId)
            } else {
                menu.cancelMultipleImage.bindImage(cancelMultipleIcon, listener = imageLoadListener)
            }
            if (menu.downloadMultipleImage.stringValue().isEmpty()) {
                MaterialUiHelper.applyConfirmMenuIcon(downloadMultipleIcon, materialId)
            } else {
                menu.downloadMultipleImage.bindImage(downloadMultipleIcon, listener = imageLoadListener)
            }
            if (menu.deleteMultipleImage.stringValue().isEmpty()) {
                MaterialUiHelper.applyConfirmMenuIcon(deleteMultipleIcon, materialId)
            } else {
                menu.deleteMultipleImage.bindImage(deleteMultipleIcon, listener = imageLoadListener)
            }

            menu.arrowImage.let { entryMenuConfig ->
                getEmptyArrow()?.let {
                    val options = RequestOptions()
                        .apply {
                            // The extra option applies only in default source mode. Otherwise
                            // plain request options are used.
                            if (currentConfig.isDefaultSourceMode()) {
                                k0(x(270))
                            }
                        }
                    entryMenuConfig.imageSource().loadImage(
                        it, entryMenuConfig.imageFor("arrowImage"), options
                    )
                }
            }
        }
    }
}
