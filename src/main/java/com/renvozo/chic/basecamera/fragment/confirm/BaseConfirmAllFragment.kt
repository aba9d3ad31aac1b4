/*
 * Sets up the confirm screen to show every stored confirm record. It takes its config from the
 * view model's initial config, loads all records into the shared view model, and gets its content
 * and detail fragments from that config's factory.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel

open class BaseConfirmAllFragment : BaseConfirmFragment() {

    override val config: ChicCameraConfig get() = viewModel.initialConfig

    override suspend fun loadData() {
        viewModel.apply {
            // toMutableList gives the view model an editable list rather than the raw query
            // result.
            chicConfirmInfoList = ChicConfirmInfoModel.queryAllChicConfirmInfo().toMutableList()
            loadBucketInfoFromChicInfoList(true)
        }
    }

    override fun createContentFragment(): BaseConfirmContentFragment {
        return config.fragmentFactory.getConfirmAllContentFragment(childFragmentManager)
    }

    override fun createDetailFragment(): BaseConfirmDetailFragment {
        return config.fragmentFactory.getConfirmAllDetailFragment(childFragmentManager)
    }

}
