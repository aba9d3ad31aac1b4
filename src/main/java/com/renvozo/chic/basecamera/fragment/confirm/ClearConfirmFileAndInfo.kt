/*
 * Removes a confirmed capture by deleting its private file at the recorded path, then clearing the
 * stored confirm info.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.FileUtils

internal suspend fun BaseMediaConfirmFragment.clearConfirmFileAndInfo(chicConfirmInfo: ChicConfirmInfo) {
    FileUtils.deletePrivateFile(chicConfirmInfo.path)
    clearConfirmInfo()
}
