/*
 * Supplies the art camera's five fragments. Each getter first looks in the given FragmentManager
 * for a fragment under a fixed tag and reuses it. Otherwise it builds a new instance, so a screen
 * that is being recreated gets back its restored fragments instead of duplicates.
 */
package com.renvozo.chic.art.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.art.fragment.ArtBottomFragment
import com.renvozo.chic.art.fragment.ArtCameraFragment
import com.renvozo.chic.art.fragment.ArtConfirmContentFragment
import com.renvozo.chic.art.fragment.ArtConfirmDetailFragment
import com.renvozo.chic.art.fragment.ArtConfirmFragment
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment

class ArtFragmentFactory(cameraName: String) : CameraFragmentFinder(cameraName) {
    /**
     * A new instance is not registered here. Until it is added under this tag, the next call
     * returns yet another new fragment.
     */
    override fun getCameraFragment(fm: FragmentManager): ArtCameraFragment {
        return fm.findFragmentByTag("ArtCameraFragment") as? ArtCameraFragment
            ?: ArtCameraFragment()
    }

    override fun getBottomFragment(fm: FragmentManager): BaseBottomFragment {
        // The safe cast means that a fragment of another type stored under this tag also yields a
        // fresh ArtBottomFragment.
        return fm.findFragmentByTag("ArtBottomFragment") as? ArtBottomFragment
            ?: ArtBottomFragment()
    }

    override fun getConfirmFragment(fm: FragmentManager): BaseConfirmFragment {
        return fm.findFragmentByTag("ArtConfirmFragment") as? ArtConfirmFragment
            ?: ArtConfirmFragment()
    }

    override fun getConfirmContentFragment(fm: FragmentManager): ArtConfirmContentFragment {
        return fm.findFragmentByTag("ArtConfirmContentFragment") as? ArtConfirmContentFragment
            ?: ArtConfirmContentFragment()
    }

    override fun getConfirmDetailFragment(fm: FragmentManager): ArtConfirmDetailFragment {
        return fm.findFragmentByTag("ArtConfirmDetailFragment") as? ArtConfirmDetailFragment
            ?: ArtConfirmDetailFragment()
    }
}
