/*
 * Checks that AlbumImportHelper works through a media list one item at a time. A picture with a
 * path goes to the callback's processPicture. A media without a path is reported through
 * onMediaFailed with its index. finishImport closes the run. Progress from setPictureProgress is
 * scaled into an overall percentage sent to onProgressChanged.
 */
package com.renvozo.chic.utils

import android.graphics.Bitmap
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.room.entity.ChicConfirmInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AlbumImportHelperTest {

    private fun media(path: String?, type: Int) =
        AlbumMedia(1L, "album", 2L, "name", path, null, 0L, 0L, "image/jpeg", 10, 10, type)

    @Test
    fun importGoesItemByItemAndAnItemWithoutPathFailsAndIsSkipped() = runBlocking {
        val seen = mutableListOf<String>()
        val percents = mutableListOf<Int>()
        // lateinit lets the callback object call back into the helper it is handed to.
        lateinit var helper: AlbumImportHelper
        helper = AlbumImportHelper(object : AlbumImportHelper.Callback {
            override suspend fun processPicture(media: AlbumMedia, path: String) {
                seen.add("picture $path")
                // With two items, 50 and 100 percent of the picture become 50/2 = 25 and 100/2 =
                // 50 overall; the pathless item adds no percentage.
                helper.setPictureProgress(50)
                helper.setPictureProgress(100)
                helper.advance()
            }
            override fun onProgressChanged(percent: Int) { percents.add(percent) }
            override suspend fun onMediaFailed(media: AlbumMedia?, index: Int, from: AlbumImportHelper.ProgressErrorFrom) {
                seen.add("failed $index $from")
            }
            override suspend fun finishImport() { seen.add("finish") }
            override suspend fun confirmVipTheme(info: ChicConfirmInfo, bitmap: Bitmap) {}
        })
        val list = mutableListOf(media("/a.jpg", 0), media(null, 1))
        helper.startImport(list, 0)
        // startImport takes the items out of the list it is passed, leaving the caller's list
        // empty.
        assertEquals(0, list.size)
        helper.advance()

        // two items: the picture's progress counts for half of the whole
        assertEquals(listOf(25, 50), percents)
        // The pathless item is the second, so it is reported with index 1 and FROM_VIDEO_NO_PATH
        // before finish.
        assertEquals(listOf("picture /a.jpg", "failed 1 FROM_VIDEO_NO_PATH", "finish"), seen)
        assertEquals(1, helper.getPictureRemainingCount())
    }
}
