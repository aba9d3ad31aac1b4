/*
 * Adds one confirm item to the view model, then tells the menu whether the list is now empty,
 * inserts the item into the content fragment and prepends it to the detail adapter.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.room.entity.ChicConfirmInfo

class InsertConfirmInfoAction(
    private val fragment: BaseConfirmFragment,
    private val chicConfirmInfo: ChicConfirmInfo,
    private val needHandleNext: Boolean
) {
    suspend operator fun invoke() {
        fragment.viewModel.addChicConfirmInfo(chicConfirmInfo)
        fragment.menuFragment?.onDataChange(fragment.viewModel.chicConfirmInfoList.isNullOrEmpty())
        fragment.contentFragment?.insertInfo(chicConfirmInfo)
        fragment.detailFragment?.getAdapter()?.prependItem(chicConfirmInfo)
        // Only when needHandleNext is set are the video or picture progress marked as 100 and the
        // import helper advanced.
        if (needHandleNext) {
            if (chicConfirmInfo.isVideo) {
                fragment.albumImportHelper.setVideoProgress(100)
            } else {
                fragment.albumImportHelper.setPictureProgress(100)
            }
            fragment.albumImportHelper.advance()
        }
    }
}
