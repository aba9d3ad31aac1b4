/*
 * Resolves the Silk camera's bottom, camera, confirm-content and confirm-detail fragments for the
 * base finder. Each getter first reuses a fragment already in the given manager under a fixed tag.
 * Otherwise it builds a new instance that is not yet attached.
 */
package com.renvozo.chic.silk.config

import androidx.fragment.app.FragmentManager
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.silk.confirm.SilkBottomFragment
import com.renvozo.chic.silk.confirm.SilkCameraFragment
import com.renvozo.chic.silk.confirm.SilkConfirmContentFragment
import com.renvozo.chic.silk.confirm.SilkConfirmDetailFragment

class SilkFragmentProvider(cameraName: String) : CameraFragmentFinder(cameraName) {

	override fun getBottomFragment(fm: FragmentManager): SilkBottomFragment {
		// Because of as?, a tag that holds another fragment type also falls back to a new
		// fragment. Lookups only succeed if the caller added the fragments under these exact tags.
		return (fm.findFragmentByTag("SilkBottomFragment") as? SilkBottomFragment)
				?: SilkBottomFragment()
	}

	override fun getCameraFragment(fm: FragmentManager): SilkCameraFragment {
		return (fm.findFragmentByTag("SilkCameraFragment") as? SilkCameraFragment)
				?: SilkCameraFragment()
	}

	override fun getConfirmContentFragment(fm: FragmentManager): SilkConfirmContentFragment {
		return (fm.findFragmentByTag("SilkConfirmContentFragment") as? SilkConfirmContentFragment)
				?: SilkConfirmContentFragment()
	}

	override fun getConfirmDetailFragment(fm: FragmentManager): SilkConfirmDetailFragment {
		return (fm.findFragmentByTag("SilkConfirmDetailFragment") as? SilkConfirmDetailFragment)
				?: SilkConfirmDetailFragment()
	}

}
