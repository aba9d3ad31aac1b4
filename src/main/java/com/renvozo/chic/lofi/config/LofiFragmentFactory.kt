/*
 * Resolves the fragments for the lofi camera screen. Each getter looks up a fragment in the given
 * FragmentManager by tag and reuses it when it has the expected lofi type; otherwise it returns a
 * new, unattached instance. The caller must add new instances under the same tag for later lookups
 * to find them.
 */
package com.renvozo.chic.lofi.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.lofi.guide.LofiGuideFragment
import com.renvozo.chic.lofi.guide.LofiGuideSetting
import com.renvozo.chic.lofi.guide.LofiPreviewLayout
import com.renvozo.chic.lofi.guide.VideoPreviewFragment
import com.renvozo.chic.lofi.preview.confirm.LofiConfirmFragment
import com.renvozo.chic.lofi.preview.confirm.LofiShareConfirmFragment
import com.renvozo.chic.lofi.preview.confirm.VideoConfirmFragment
import com.renvozo.chic.online.config.OnlineFragmentFactory

internal class LofiFragmentFactory(cameraName: String, id: String) :
    OnlineFragmentFactory(cameraName, id) {

    /**
     * These tags must match the ones used when the fragments are added. The two media confirm tags
     * are prefixes that get cameraName appended.
     */
    companion object {
        private const val TAG_BOTTOM_FRAGMENT = "LofiBottomFragment"
        private const val TAG_CAMERA_FRAGMENT = "LofiCameraFragment"
        private const val TAG_PREVIEW_FRAGMENT = "LofiPreviewFragment"
        private const val TAG_MEDIA_CAPTURE_FRAGMENT = "CameraLofiMediaConfirmFragment"
        private const val TAG_CONFIRM_MEDIA_FRAGMENT = "ConfirmLofiMediaConfirmFragment"
        private const val TAG_RESULT_FRAGMENT = "LofiConfirmContentFragment"
        private const val TAG_CONFIRM_FRAGMENT = "LofiConfirmDetailFragment"
    }

    override fun getBottomFragment(fm: FragmentManager): LofiGuideSetting {
        // A fragment found under the tag but of another type is ignored and not removed, and a new
        // instance is returned alongside it.
        val fragment = fm.findFragmentByTag(TAG_BOTTOM_FRAGMENT)
        return if (fragment is LofiGuideSetting) {
            fragment
        } else {
            LofiGuideSetting()
        }
    }

    override fun getCameraFragment(fm: FragmentManager): LofiGuideFragment {
        val fragment = fm.findFragmentByTag(TAG_CAMERA_FRAGMENT)
        return if (fragment is LofiGuideFragment) {
            fragment
        } else {
            LofiGuideFragment()
        }
    }

    override fun getPreviewFragment(fm: FragmentManager): LofiPreviewLayout {
        val fragment = fm.findFragmentByTag(TAG_PREVIEW_FRAGMENT)
        return if (fragment is LofiPreviewLayout) {
            fragment
        } else {
            LofiPreviewLayout()
        }
    }

    override fun getMediaConfirmFragment(fm: FragmentManager): BaseMediaConfirmFragment {
        // The tag ends with cameraName, so each camera name has its own slot. The return type is
        // BaseMediaConfirmFragment, but only a VideoPreviewFragment is reused.
        val fragment = fm.findFragmentByTag(TAG_MEDIA_CAPTURE_FRAGMENT + cameraName)
        if (fragment is VideoPreviewFragment) {
            return fragment
        }
        return VideoPreviewFragment()
    }

    override fun getConfirmContentFragment(fm: FragmentManager): LofiConfirmFragment {
        val fragment = fm.findFragmentByTag(TAG_RESULT_FRAGMENT)
        return if (fragment is LofiConfirmFragment) {
            fragment
        } else {
            LofiConfirmFragment()
        }
    }

    override fun getConfirmDetailFragment(fm: FragmentManager): LofiShareConfirmFragment {
        val fragment = fm.findFragmentByTag(TAG_CONFIRM_FRAGMENT)
        return if (fragment is LofiShareConfirmFragment) {
            fragment
        } else {
            LofiShareConfirmFragment()
        }
    }

    override fun getConfirmBaseMediaFragment(fm: FragmentManager): BaseMediaConfirmFragment {
        // As with the capture fragment, the tag is suffixed with cameraName, and only a
        // VideoConfirmFragment found there is reused.
        val fragment = fm.findFragmentByTag(TAG_CONFIRM_MEDIA_FRAGMENT + cameraName)
        if (fragment is VideoConfirmFragment) {
            return fragment
        }
        return VideoConfirmFragment()
    }
}
