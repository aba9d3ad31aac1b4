/*
 * Lets a user turn on a mock original preview image and choose which picture it uses. The switch
 * state and image path are loaded from AppPrefs into fields when the activity is constructed.
 * Toggling the switch or picking a picture changes only those fields and the preview. The OK
 * button writes them back to AppPrefs, while the back button closes the screen without saving.
 */
package com.renvozo.chic.appconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.framework.R
import com.renvozo.chic.framework.binding.SettingPreviewBinding
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAlbumApi
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.library.util.bitmap.BitmapUtils

class CameraOriBitmapProcessActivity : BaseActivity(), View.OnClickListener {
    private var mBinding: SettingPreviewBinding? = null
    /**
     * Working copy of the switch; it is persisted only by the OK button.
     */
    private var mMockOriginal: Boolean = AppPrefs.isSupportPreviewImportPic
    private var mImagePath: String? = AppPrefs.previewImportPicPath

    companion object Launcher {
        fun start(context: Activity?) {
            val intent = Intent(context, CameraOriBitmapProcessActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private fun setupViews() {
        mBinding?.let {
            it.btnSettingPath.setOnClickListener(this)
            it.sbtnMock.isChecked = AppPrefs.isSupportPreviewImportPic
            it.sbtnMock.setOnCheckedChangeListener { _, isChecked ->
                mMockOriginal = isChecked
                updateOriginalVisibility()
            }
            it.btnSettingOk.setOnClickListener(this)
        }
        updateOriginalVisibility()
        showImage(mImagePath)
    }

    /**
     * A null or empty path leaves the current preview untouched. Otherwise the image is decoded
     * through BitmapUtils with 1200 by 1200 as the target size.
     */
    private fun showImage(imagePath: String?) {
        if (imagePath.isNullOrEmpty()) return
        val bitmap = BitmapUtils.decodeScaledBitmap(imagePath, 1200, 1200)
        mBinding?.ivSettingImageShow?.setImageBitmap(bitmap)
    }

    private fun updateOriginalVisibility() {
        mBinding?.let {
            // INVISIBLE, rather than GONE, hides the preview and the path button while keeping
            // their layout space.
            val visibility = if (mMockOriginal) View.VISIBLE else View.INVISIBLE
            it.ivSettingImageShow.visibility = visibility
            it.btnSettingPath.visibility = visibility
        }
    }

    override fun onClick(v: View?) {
        // Clicks arriving within the 500 ms throttle window are dropped, so a double tap cannot
        // finish twice or open two pickers.
        if (BaseActivity.shouldThrottle(500L)) {
            return
        }
        val id = v?.id
        if (id == R.id.ib_back) {
            finish()
        } else if (id == R.id.btn_setting_ok) {
            AppPrefs.isSupportPreviewImportPic = mMockOriginal
            // A null path leaves the stored path as it was; only the switch is always saved.
            mImagePath?.let {
                AppPrefs.previewImportPicPath = it
            }
            finish()
        } else if (id == R.id.btn_setting_path) {
            // Opens the album limited to exactly one item. The result code is ignored; when data
            // is non-null, the first pending media from AlbumImportHelper becomes the new path and
            // is previewed.
            LotusServices.getService(ModuleAlbumApi::class.java).goAlbumMainActivityForResult(this@CameraOriBitmapProcessActivity, OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).build(), null) { resultCode, data ->
                data?.let {
                    val selectedMediaList = AlbumImportHelper.takePendingMedia()
                    val mediaList = selectedMediaList?.firstOrNull()
                    mediaList?.let {
                        mImagePath = it.imagePath
                        showImage(mImagePath)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before setupViews, which does nothing to the views while
        // mBinding is null.
        mBinding = SettingPreviewBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        findViewById<View>(R.id.ib_back)?.setOnClickListener(this)
        setupViews()
    }
}
