/*
 * Inflates the landscape subscription layout and hands the binding, this dialog and the entrance
 * config to LandscapeSubscribeDialogUIHelper, which builds the content. The helper's time job is
 * cancelled when the view is destroyed.
 */
package com.renvozo.chic.subscribe.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.chic.subscribe.databinding.SubscribeLandscapeDialogBinding
import com.renvozo.chic.subscribe.helper.LandscapeSubscribeDialogUIHelper

class LandscapeSubscribeDialog : BaseSubscribeDialog() {
    private var binding: SubscribeLandscapeDialogBinding? = null
    private var uiHelper: LandscapeSubscribeDialogUIHelper? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the fragment's own layoutInflater rather than the inflater argument, and does not
        // attach the view to the container.
        binding = SubscribeLandscapeDialogBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        uiHelper?.cancelTimeJob()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let {
            // The config is null if the dialog was not built through BaseSubscribeDialog.create.
            uiHelper = LandscapeSubscribeDialogUIHelper(it, this, getRequestParams())
            uiHelper?.setupView()
        }
    }
}
