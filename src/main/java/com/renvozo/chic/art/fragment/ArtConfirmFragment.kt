package com.renvozo.chic.art.fragment

import com.renvozo.chic.art.helper.ArtColorInfoHelper
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment

/**
 * 确认编辑页面
 */
class ArtConfirmFragment : BaseConfirmFragment() {
    override suspend fun onLoadData() {
        super.onLoadData()

        // Runs after super.onLoadData() so that color info is loaded for the list it leaves in
        // viewModel.
        val list = viewModel.getItemList()
        ArtColorInfoHelper.loadArtColorInfo(list)
    }
}
