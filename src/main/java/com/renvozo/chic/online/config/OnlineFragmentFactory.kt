/*
 * Supplies the online camera's fragments to the base camera, reusing an instance the
 * FragmentManager already holds when there is one. Each getter looks up a tag made of a fragment
 * name plus configId and casts the result with as?. A missing fragment, or one of the wrong type,
 * therefore yields a new instance. Only the camera fragment gets further setup: it is tagged with
 * the camera name held by the CameraFragmentFinder base. The class is open, so a subclass can
 * replace individual getters.
 */
package com.renvozo.chic.online.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.basecamera.fragment.BasePreviewFragment
import com.renvozo.chic.basecamera.fragment.BaseTopFragment
import com.renvozo.chic.basecamera.fragment.BaseVideoFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmMenuFragment
import com.renvozo.chic.online.confirm.ConfirmContentFragment
import com.renvozo.chic.online.confirm.ConfirmDetailFragment
import com.renvozo.chic.online.confirm.OnlineConfirmFragment
import com.renvozo.chic.online.confirm.OnlineConfirmMenuFragment
import com.renvozo.chic.online.fragment.OnlineBottomFragment
import com.renvozo.chic.online.fragment.OnlineCameraFragment
import com.renvozo.chic.online.fragment.OnlinePreviewFragment
import com.renvozo.chic.online.fragment.OnlineTopFragment
import com.renvozo.chic.online.fragment.OnlineVideoFragment

/**
 * configId keeps tags distinct per material, so an id of "42" looks up "OnlineBottomFragment42".
 * This class only reads tags and never adds fragments, so the strings here must match the tags
 * used when the fragments are added.
 */
open class OnlineFragmentFactory(cameraName: String, private val configId: String) : CameraFragmentFinder(cameraName) {
    override fun getBottomFragment(fm: FragmentManager): BaseBottomFragment {
        return fm.findFragmentByTag("OnlineBottomFragment" + configId) as? OnlineBottomFragment
            ?: OnlineBottomFragment()
    }

    override fun getConfirmFragment(fm: FragmentManager): BaseConfirmFragment {
        return fm.findFragmentByTag("OnlineConfirmFragment" + configId) as? OnlineConfirmFragment
            ?: OnlineConfirmFragment()
    }

    override fun getConfirmMenuFragment(fm: FragmentManager): BaseConfirmMenuFragment {
        return fm.findFragmentByTag("OnlineConfirmMenuFragment" + configId) as? OnlineConfirmMenuFragment
            ?: OnlineConfirmMenuFragment()
    }

    /**
     * setTag runs on a found fragment as well as on a new one, so a reused camera fragment is
     * re-tagged with the current cameraName.
     */
    override fun getCameraFragment(fm: FragmentManager): OnlineCameraFragment {
        return (fm.findFragmentByTag("OnlineCameraFragment" + configId) as? OnlineCameraFragment
            ?: OnlineCameraFragment())
            .apply {
                setTag(super.cameraName)
            }
    }

    override fun getPreviewFragment(fm: FragmentManager): BasePreviewFragment {
        return fm.findFragmentByTag("OnlinePreviewFragment" + configId) as? OnlinePreviewFragment
            ?: OnlinePreviewFragment()
    }

    override fun getTopFragment(fm: FragmentManager): BaseTopFragment {
        return fm.findFragmentByTag("OnlineTopFragment" + configId) as? OnlineTopFragment
            ?: OnlineTopFragment()
    }

    override fun getVideoFragment(fm: FragmentManager): BaseVideoFragment {
        return fm.findFragmentByTag("OnlineVideoFragment" + configId) as? OnlineVideoFragment
            ?: OnlineVideoFragment()
    }

    /**
     * The content and detail tags carry an Online prefix that their class names lack, so lookups
     * must match these exact strings rather than the class names.
     */
    override fun getConfirmContentFragment(fm: FragmentManager): ConfirmContentFragment {
        return (fm.findFragmentByTag("OnlineConfirmContentFragment" + configId) as? ConfirmContentFragment
            ?: ConfirmContentFragment())
    }

    override fun getConfirmDetailFragment(fm: FragmentManager): ConfirmDetailFragment {
        return (fm.findFragmentByTag("OnlineConfirmDetailFragment" + configId) as? ConfirmDetailFragment
            ?: ConfirmDetailFragment())
    }

}
