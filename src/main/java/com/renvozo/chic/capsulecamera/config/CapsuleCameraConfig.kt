/*
 * Supplies the four capsule camera fragments for the camera named by cameraName. Each getter looks
 * in the given FragmentManager for a tag equal to the fragment's class name and reuses that
 * instance. If the tag is missing, a new one is created. A fragment stored under the tag but of
 * another class fails the safe cast, which also yields a new instance.
 */
package com.renvozo.chic.capsulecamera.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleBottomFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleCameraFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleConfirmContentFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleConfirmDetailFragment

class CapsuleCameraConfig(cameraName: String) :
    CameraFragmentFinder(cameraName) {

    override fun getBottomFragment(fm: FragmentManager): BaseBottomFragment {
        // A newly created fragment is only returned, not added to fm, so the caller must add it
        // under this same tag for later lookups to find it.
        return (fm.findFragmentByTag("CapsuleBottomFragment") as? CapsuleBottomFragment) ?: CapsuleBottomFragment()
    }


    override fun getCameraFragment(fm: FragmentManager): CapsuleCameraFragment {
        return (fm.findFragmentByTag("CapsuleCameraFragment") as? CapsuleCameraFragment) ?: CapsuleCameraFragment()
    }

    override fun getConfirmContentFragment(fm: FragmentManager): CapsuleConfirmContentFragment {
        return (fm.findFragmentByTag("CapsuleConfirmContentFragment") as? CapsuleConfirmContentFragment)
            ?: CapsuleConfirmContentFragment()
    }

    override fun getConfirmDetailFragment(fm: FragmentManager): CapsuleConfirmDetailFragment {
        return (fm.findFragmentByTag("CapsuleConfirmDetailFragment") as? CapsuleConfirmDetailFragment)
            ?: CapsuleConfirmDetailFragment()
    }

}
