/*
 * Inflates the portrait subscription layout and passes the binding, this dialog and the entrance
 * config to PortraitSubscribeDialogUIHelper to set up its views. The helper is released when the
 * view is destroyed.
 */
package com.renvozo.chic.subscribe.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.chic.subscribe.databinding.SubscribeDialogBinding
import com.renvozo.chic.subscribe.helper.PortraitSubscribeDialogUIHelper

class PortraitSubscribeDialog : BaseSubscribeDialog() {
    private var binding: SubscribeDialogBinding? = null
    private var uiHelper: PortraitSubscribeDialogUIHelper? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the fragment's own layoutInflater rather than the inflater argument, and does not
        // attach the view to the container.
        binding = SubscribeDialogBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        uiHelper?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let {
            // The config is null unless the dialog came from BaseSubscribeDialog.create.
            uiHelper = PortraitSubscribeDialogUIHelper(it, this, getRequestParams())
            uiHelper?.setupViews()
        }
    }
}
