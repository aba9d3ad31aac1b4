/*
 * Looks up each fragment of the camera and confirm screens for one camera in a FragmentManager by
 * a tag made of a fixed string plus cameraName, and builds a fresh instance when nothing of the
 * expected type is found under that tag. Every getter follows this lookup-or-create pattern and is
 * open, so a subclass can return its own fragment types. A fresh instance is not added to the
 * manager here, so later lookups find it only after the caller adds it under the same tag.
 */
package com.renvozo.chic.basecamera.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.basecamera.fragment.BasePreviewFragment
import com.renvozo.chic.basecamera.fragment.BaseTopFragment
import com.renvozo.chic.basecamera.fragment.BaseVideoFragment
import com.renvozo.chic.basecamera.fragment.VideoConfirmFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmAllFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmBucketFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmContentFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmDetailFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmMenuFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmTopFragment
import com.renvozo.chic.basecamera.fragment.confirm.ConfirmBaseMediaConfirmFragment
import com.renvozo.chic.basecamera.fragment.confirm.ConfirmContentFragment
import com.renvozo.chic.basecamera.fragment.confirm.ConfirmDetailFragment

/**
 * 按 tag（名称 + cameraName）查找已添加的 Fragment，找不到则新建
 */
open class CameraFragmentFinder(val cameraName: String) {

    /**
     * Tag example: cameraName "front" gives "BaseBottomFragmentfront" with no separator, so only
     * cameraName keeps apart the fragments of different cameras held by one manager.
     */
    open fun getBottomFragment(fm: FragmentManager): BaseBottomFragment {
        val fragment = fm.findFragmentByTag("BaseBottomFragment" + cameraName)
        // A null result and a fragment of another type under this tag both fail the is check, so a
        // new instance is built and any mismatched fragment stays in the manager.
        return if (fragment is BaseBottomFragment) {
            fragment
        } else {
            BaseBottomFragment()
        }
    }

    /**
     * 获取相机页
     */
    open fun getCameraFragment(fm: FragmentManager): BaseChicCameraFragment {
        val fragment = fm.findFragmentByTag("BaseChicCameraFragment" + cameraName)
        return if (fragment is BaseChicCameraFragment) {
            fragment
        } else {
            BaseChicCameraFragment()
        }
    }

    /**
     * 获取media确认页
     */
    open fun getMediaConfirmFragment(fm: FragmentManager): BaseMediaConfirmFragment {
        // This tag starts with "Camera", not the class name, and differs from the tag
        // getConfirmBaseMediaFragment uses, so both media confirm fragments can sit in one
        // manager.
        val fragment = fm.findFragmentByTag("CameraBaseMediaConfirmFragment" + cameraName)
        // Only a VideoConfirmFragment is reused; any other BaseMediaConfirmFragment stored under
        // this tag leads to a new VideoConfirmFragment, although the declared return type is the
        // wider base.
        return if (fragment is VideoConfirmFragment) {
            fragment
        } else {
            VideoConfirmFragment()
        }
    }

    open fun getConfirmAllContentFragment(fm: FragmentManager): ConfirmContentFragment {
        // This tag differs from the one getConfirmContentFragment uses, so the all-content and
        // plain content fragments are looked up separately.
        val fragment = fm.findFragmentByTag("BaseConfirmAllContentFragment" + cameraName)
        return if (fragment is ConfirmContentFragment) {
            fragment
        } else {
            ConfirmContentFragment()
        }
    }

    open fun getConfirmAllDetailFragment(fm: FragmentManager): ConfirmDetailFragment {
        // This lookup uses its own tag, apart from the one getConfirmDetailFragment uses, so both
        // detail fragments can be held at once.
        val fragment = fm.findFragmentByTag("BaseConfirmAllDetailFragment" + cameraName)
        return if (fragment is ConfirmDetailFragment) {
            fragment
        } else {
            ConfirmDetailFragment()
        }
    }

    open fun getConfirmAllFragment(fm: FragmentManager): BaseConfirmAllFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmAllFragment" + cameraName)
        return if (fragment is BaseConfirmAllFragment) {
            fragment
        } else {
            BaseConfirmAllFragment()
        }
    }

    open fun getConfirmBucketFragment(fm: FragmentManager): BaseConfirmBucketFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmBucketFragment" + cameraName)
        return if (fragment is BaseConfirmBucketFragment) {
            fragment
        } else {
            BaseConfirmBucketFragment()
        }
    }

    open fun getConfirmContentFragment(fm: FragmentManager): BaseConfirmContentFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmContentFragment" + cameraName)
        return if (fragment is BaseConfirmContentFragment) {
            fragment
        } else {
            BaseConfirmContentFragment()
        }
    }

    open fun getConfirmDetailFragment(fm: FragmentManager): BaseConfirmDetailFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmDetailFragment" + cameraName)
        return if (fragment is BaseConfirmDetailFragment) {
            fragment
        } else {
            BaseConfirmDetailFragment()
        }
    }

    open fun getConfirmFragment(fm: FragmentManager): BaseConfirmFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmFragment" + cameraName)
        return if (fragment is BaseConfirmFragment) {
            fragment
        } else {
            BaseConfirmFragment()
        }
    }

    /**
     * 获取media确认页
     */
    open fun getConfirmBaseMediaFragment(fm: FragmentManager): BaseMediaConfirmFragment {
        val fragment = fm.findFragmentByTag("ConfirmBaseMediaConfirmFragment" + cameraName)
        // Only a ConfirmBaseMediaConfirmFragment is matched; it is returned as
        // BaseMediaConfirmFragment, the same type getMediaConfirmFragment returns.
        return if (fragment is ConfirmBaseMediaConfirmFragment) {
            fragment
        } else {
            ConfirmBaseMediaConfirmFragment()
        }
    }

    open fun getConfirmMenuFragment(fm: FragmentManager): BaseConfirmMenuFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmMenuFragment" + cameraName)
        return if (fragment is BaseConfirmMenuFragment) {
            fragment
        } else {
            BaseConfirmMenuFragment()
        }
    }

    open fun getConfirmTopFragment(fm: FragmentManager): BaseConfirmTopFragment {
        val fragment = fm.findFragmentByTag("BaseConfirmTopFragment" + cameraName)
        return if (fragment is BaseConfirmTopFragment) {
            fragment
        } else {
            BaseConfirmTopFragment()
        }
    }

    /**
     * 获取PreViewFragment
     */
    open fun getPreviewFragment(fm: FragmentManager): BasePreviewFragment {
        val fragment = fm.findFragmentByTag("BasePreviewFragment" + cameraName)
        return if (fragment is BasePreviewFragment) {
            fragment
        } else {
            BasePreviewFragment()
        }
    }

    open fun getTopFragment(fm: FragmentManager): BaseTopFragment {
        // The top bar is looked up under a different tag from the one getConfirmTopFragment uses.
        val fragment = fm.findFragmentByTag("BaseTopFragment" + cameraName)
        return if (fragment is BaseTopFragment) {
            fragment
        } else {
            BaseTopFragment()
        }
    }

    /**
     * 获取Video拍摄页
     */
    open fun getVideoFragment(fm: FragmentManager): BaseVideoFragment {
        // As in the other getters, the new BaseVideoFragment has no tag until the caller adds it,
        // so two calls made before that return two distinct instances.
        val fragment = fm.findFragmentByTag("BaseVideoFragment" + cameraName)
        return if (fragment is BaseVideoFragment) {
            fragment
        } else {
            BaseVideoFragment()
        }
    }
}
