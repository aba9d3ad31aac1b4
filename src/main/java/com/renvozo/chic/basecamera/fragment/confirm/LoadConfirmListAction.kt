/*
 * Pushes the view model's list into the content and menu fragments, waits 100 ms, then writes 3 to
 * selectedIndexLiveData.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import kotlinx.coroutines.delay

class LoadConfirmListAction(private val fragment: BaseConfirmFragment) {
    suspend operator fun invoke() {
        val chicConfirmInfoList = fragment.viewModel.chicConfirmInfoList
        fragment.contentFragment?.addChicInfos(chicConfirmInfoList)
        fragment.menuFragment?.onDataChange(chicConfirmInfoList.isEmpty())
        delay(100)
        fragment.viewModel.selectedIndexLiveData.value = 3
    }
}
