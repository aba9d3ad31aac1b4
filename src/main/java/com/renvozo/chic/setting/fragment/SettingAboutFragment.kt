/*
 * Fragment that shows a version label, with a title resource passed to the base class through
 * getTitleRes and defaulting to settings_about. The view binding is created in onCreateView,
 * filled in onViewCreated and set back to null in onDestroyView, so it exists only while the view
 * does.
 */
package com.renvozo.chic.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.renvozo.chic.setting.R
import com.renvozo.chic.setting.binding.AboutBinding
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.VersionUtils
import com.renvozo.library.util.display.DimenUtils

class SettingAboutFragment(
    @StringRes private val titleResId: Int = R.string.settings_about
) : BaseTitleFragment() {

    override fun getTitleRes(): Int = titleResId

    private var binding: AboutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AboutBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment instance itself
        // may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            // With a version name of 1.2.3 the label reads V1.2.3.
            versionText.text = "V${VersionUtils.getVersionName()}"
            // Full-display screens push the version label further down
            if (DisplayUtils.isFullDisplayScreen()) {
                (versionText.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DimenUtils.dpToPx(40f)
            }
        }
    }
}
