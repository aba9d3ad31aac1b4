/*
 * Resolves the HalfCCD screen parts from a FragmentManager: each getter looks up one fixed tag and
 * returns the found fragment only when it is the expected HalfCCD class, else a new, unattached
 * instance. Tags and classes do not always share a name, so the top part is tagged
 * HalfCCDTopFragment but typed HalfCcdFragment, and the confirm detail tag yields
 * HalfCCDConfirmPanelFragment.
 */
package com.renvozo.chic.halfccd.factory

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.basecamera.fragment.BasePreviewFragment
import com.renvozo.chic.basecamera.fragment.BaseTopFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmAllFragment
import com.renvozo.chic.halfccd.fragment.HalfCCDBottomFragment
import com.renvozo.chic.halfccd.fragment.HalfCCDConfirmAllFragment
import com.renvozo.chic.halfccd.fragment.HalfCCDConfirmPanelFragment
import com.renvozo.chic.halfccd.fragment.HalfCCDPreviewFragment
import com.renvozo.chic.halfccd.fragment.HalfCcdFragment
import com.renvozo.chic.online.config.OnlineFragmentFactory
import com.renvozo.chic.online.confirm.ConfirmDetailFragment

/**
 * HalfCCD相机需要重写的fragment
 */
class HalfCCDCamera(cameraName: String, id: String) : OnlineFragmentFactory(cameraName, id) {

    override fun getBottomFragment(fm: FragmentManager): BaseBottomFragment {
        val fragment = fm.findFragmentByTag("HalfCCDBottomFragment")
        // A missing tag and a tag held by another class are treated alike: both produce a fresh
        // fragment, so reuse depends on the fragment having been added under this exact tag.
        return if (fragment is HalfCCDBottomFragment) fragment else HalfCCDBottomFragment()
    }

    override fun getConfirmAllFragment(fm: FragmentManager): BaseConfirmAllFragment {
        // The confirm-all lookup uses HalfCCDConfirmFragment, without All, as its tag.
        val fragment = fm.findFragmentByTag("HalfCCDConfirmFragment")
        return if (fragment is HalfCCDConfirmAllFragment) fragment else HalfCCDConfirmAllFragment()
    }

    override fun getPreviewFragment(fm: FragmentManager): BasePreviewFragment {
        val fragment = fm.findFragmentByTag("HalfCCDPreviewFragment")
        return if (fragment is HalfCCDPreviewFragment) fragment else HalfCCDPreviewFragment()
    }

    override fun getTopFragment(fm: FragmentManager): BaseTopFragment {
        val fragment = fm.findFragmentByTag("HalfCCDTopFragment")
        return if (fragment is HalfCcdFragment) fragment else HalfCcdFragment()
    }

    override fun getConfirmDetailFragment(fm: FragmentManager): ConfirmDetailFragment {
        val fragment = fm.findFragmentByTag("HalfCCDConfirmDetailFragment")
        return if (fragment is HalfCCDConfirmPanelFragment) fragment else HalfCCDConfirmPanelFragment()
    }
}
