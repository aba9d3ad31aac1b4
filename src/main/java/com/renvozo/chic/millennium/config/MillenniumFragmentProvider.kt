/*
 * Hands the camera framework its four Millennium fragments: bottom, camera, confirm content and
 * confirm detail. Each getter first asks the FragmentManager for a fragment under a fixed tag. If
 * one exists with the expected class, that instance is returned. Otherwise a new, unattached
 * instance comes back, and the caller must add it. If the caller adds it under a different tag,
 * later lookups keep missing it.
 */
package com.renvozo.chic.millennium.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.millennium.fragment.MillenniumBottomFragment
import com.renvozo.chic.millennium.fragment.MillenniumCameraFragment
import com.renvozo.chic.millennium.fragment.MillenniumConfirmContentFragment
import com.renvozo.chic.millennium.fragment.MillenniumConfirmDetailFragment

class MillenniumFragmentProvider(cameraName: String) : CameraFragmentFinder(cameraName) {

    override fun getBottomFragment(fm: FragmentManager): BaseBottomFragment {
        val fragment =
            fm.findFragmentByTag("MillenniumBottomFragment")
        // A null lookup, or a fragment of another class under this tag, fails the check and falls
        // through to a new instance.
        if (fragment is MillenniumBottomFragment) {
            return fragment
        }
        return MillenniumBottomFragment()
    }

    override fun getCameraFragment(fm: FragmentManager): MillenniumCameraFragment {
        val fragment = fm.findFragmentByTag("MillenniumCameraFragment")
        if (fragment is MillenniumCameraFragment) {
            return fragment
        }
        return MillenniumCameraFragment()
    }

    override fun getConfirmContentFragment(fm: FragmentManager): MillenniumConfirmContentFragment {
        val fragment =
            fm.findFragmentByTag("MillenniumConfirmContentFragment")
        if (fragment is MillenniumConfirmContentFragment) {
            return fragment
        }
        return MillenniumConfirmContentFragment()
    }

    override fun getConfirmDetailFragment(fm: FragmentManager): MillenniumConfirmDetailFragment {
        val fragment =
            fm.findFragmentByTag("MillenniumConfirmDetailFragment")
        if (fragment is MillenniumConfirmDetailFragment) {
            return fragment
        }
        return MillenniumConfirmDetailFragment()
    }

}
