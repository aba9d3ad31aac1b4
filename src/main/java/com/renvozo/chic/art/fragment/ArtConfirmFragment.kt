package com.renvozo.chic.art.fragment

import com.renvozo.chic.art.helper.ArtColorInfoHelper
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment

/**
 * 确认编辑页面
 */
class ArtConfirmFragment : BaseConfirmFragment() {
    override suspend fun loadData() {
        super.loadData()

        // Runs after super.loadData() so that color info is loaded for the list it leaves in
        // viewModel.
        val list = viewModel.chicConfirmInfoList
        ArtColorInfoHelper.loadArtColorInfo(list)
    }
}
