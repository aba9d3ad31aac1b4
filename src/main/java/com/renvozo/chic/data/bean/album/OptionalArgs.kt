/*
 * Carries the settings for a media selection screen: selection limits, extra query filters,
 * autoplay, orientation, bucket path, media type, grid column counts, material id, preselected
 * media, a video duration cap and a tips flag. Builder starts every field at a default, and each
 * setter overwrites one or two fields and returns the same Builder for chaining. build then hands
 * the current values to the constructor. All properties stay var, so a built object can still be
 * changed. The companion instance gives one shared, nullable slot for such an object, and
 * getOrientation turns isPortrait into an ActivityInfo orientation constant.
 */
package com.renvozo.chic.data.bean.album

import android.content.pm.ActivityInfo
import com.renvozo.chic.data.LocalShopMaterialHelper

/**
 * 相册可选参数
 */
class OptionalArgs(
        var maxSelected: Int,
        var minSelected: Int,
        var addSelection: Array<String>?,
        var addSelectionArgs: Array<String>?,
        var autoPlay: Boolean,
        var isPortrait: Boolean,
        var bucketPath: String,
        var mediaType: Int,
        var thumbPortraitColumns: Int,
        var thumbLandscapeColumns: Int,
        var bucketPortraitColumns: Int,
        var bucketLandscapeColumns: Int,
        var materialId: String,
        var selectedMediaList: List<AlbumMedia>,
        var importVideoMaxDuration: Int,
        var needShowNonVipTips: Boolean
) {

    companion object {

        /**
         * Starts null and is shared through the companion, so any reader must handle the null
         * case.
         */
        var instance: OptionalArgs? = null

        /**
         * Default value that Builder gives importVideoMaxDuration.
         */
        const val NO_LIMIT_VIDEO_MAX_DURATION = 0
        /**
         * Default grid column counts used by Builder and by the no-argument forms of
         * setThumbColumns and setBucketColumns.
         */
        const val DEFAULT_THUMB_PORTRAIT_COLUMNS = 3
        const val DEFAULT_THUMB_LANDSCAPE_COLUMNS = 6
        const val DEFAULT_BUCKET_PORTRAIT_COLUMNS = 2
        const val DEFAULT_BUCKET_LANDSCAPE_COLUMNS = 4

    }

    class Builder {
        /**
         * Both selection limits start at 1.
         */
        private var maxSelected = 1

        private var minSelected = 1

        private var addSelection: Array<String>? = null

        private var addSelectionArgs: Array<String>? = null

        private var autoPlay: Boolean = false

        private var isPortrait: Boolean = true

        private var bucketPath: String = "#BUCKET_ALL_PATH#"

        private var mediaType = 2

        private var thumbPortraitColumns = DEFAULT_THUMB_PORTRAIT_COLUMNS

        private var thumbLandscapeColumns = DEFAULT_THUMB_LANDSCAPE_COLUMNS

        private var bucketPortraitColumns = DEFAULT_BUCKET_PORTRAIT_COLUMNS

        private var bucketLandscapeColumns = DEFAULT_BUCKET_LANDSCAPE_COLUMNS

        /**
         * Evaluated once when the Builder is created, not when build is called.
         */
        private var materialId = LocalShopMaterialHelper.getDefaultLocalMaterialId()

        /**
         * Starts empty; setSelectedMediaList replaces it with the caller's own list object.
         */
        private var mediaList: MutableList<AlbumMedia> = mutableListOf()

        private var importVideoMaxDuration = NO_LIMIT_VIDEO_MAX_DURATION

        private var needShowNonVipTips = false

        /**
         * 设置最大可选
         * @param maxSelected Int
         * @return OptionalArgs.Builder
         */
        fun setMaxSelected(maxSelected: Int): Builder {
            this.maxSelected = maxSelected
            return this
        }

        /**
         * 设置最小选择数
         * @param minSelected Int
         * @return OptionalArgs.Builder
         */
        fun setMinSelected(minSelected: Int): Builder {
            this.minSelected = minSelected
            return this
        }

        /**
         * 设置除图片mime类型和视频mime类型限制外的查询筛选条件以及条件参数
         * @param selection Array<String>?
         * @param selectionArgs Array<String>?
         * @return OptionalArgs.Builder
         */
        fun setAddSelection(selection: Array<String>? = null, selectionArgs: Array<String>? = null): Builder {
            // Calling this with no arguments resets both filter arrays to null.
            addSelection = selection
            addSelectionArgs = selectionArgs
            return this
        }

        /**
         * 视频是否自动播放
         * @param autoPlay Boolean
         * @return OptionalArgs.Builder
         */
        fun setAutoPlay(autoPlay: Boolean): Builder {
            this.autoPlay = autoPlay
            return this
        }

        fun setPortrait(isPortrait: Boolean): Builder {
            this.isPortrait = isPortrait
            return this
        }

        /**
         * 设置当前的bucket路径
         * @param bucketPath String
         * @return OptionalArgs.Builder
         */
        fun setBucketPath(bucketPath: String): Builder {
            this.bucketPath = bucketPath
            return this
        }

        /**
         * 设置媒体类型
         * @param mediaType Int
         * @return OptionalArgs.Builder
         */
        fun setMediaType(mediaType: Int): Builder {
            this.mediaType = mediaType
            return this
        }

        /**
         * 设置相册的缩略图的展示列数
         * @param portraitColumns Int
         * @param landscapeColumns Int
         * @return OptionalArgs.Builder
         */
        fun setThumbColumns(portraitColumns: Int = DEFAULT_THUMB_PORTRAIT_COLUMNS, landscapeColumns: Int = DEFAULT_THUMB_LANDSCAPE_COLUMNS): Builder {
            // With no arguments, this restores the defaults of 3 portrait and 6 landscape columns.
            thumbPortraitColumns = portraitColumns
            thumbLandscapeColumns = landscapeColumns
            return this
        }

        /**
         * 设置相册列表的缩略图的展示列数
         * @param portraitColumns Int
         * @param landscapeColumns Int
         * @return OptionalArgs.Builder
         */
        fun setBucketColumns(portraitColumns: Int = DEFAULT_BUCKET_PORTRAIT_COLUMNS, landscapeColumns: Int = DEFAULT_BUCKET_LANDSCAPE_COLUMNS): Builder {
            // With no arguments, this falls back to 2 portrait and 4 landscape columns.
            bucketPortraitColumns = portraitColumns
            bucketLandscapeColumns = landscapeColumns
            return this
        }

        fun setMaterialId(materialId: String): Builder {
            this.materialId = materialId
            return this
        }

        fun setSelectedMediaList(list: MutableList<AlbumMedia>): Builder {
            // The reference itself is kept, so changes the caller later makes to this list show up
            // in selectedMediaList of every object built from it.
            mediaList = list
            return this
        }

        fun setImportVideoMaxDuration(maxDuration: Int): Builder {
            importVideoMaxDuration = maxDuration
            return this
        }

        fun setNeedShowNonVipTips(showNonVipTips: Boolean): Builder {
            needShowNonVipTips = showNonVipTips
            return this
        }

        /**
         * 构建相册可选参数
         * @return OptionalArgs
         */
        fun build(): OptionalArgs {
            // Each call makes a new OptionalArgs from the current values, so one Builder can
            // produce several objects that share the same media list. The arguments are positional
            // and must stay in constructor order.
            return OptionalArgs(maxSelected
                    , minSelected
                    , addSelection
                    , addSelectionArgs
                    , autoPlay
                    , isPortrait
                    , bucketPath
                    , mediaType
                    , thumbPortraitColumns
                    , thumbLandscapeColumns
                    , bucketPortraitColumns
                    , bucketLandscapeColumns
                    , materialId
                    , mediaList
                    , importVideoMaxDuration
                    , needShowNonVipTips)
        }

    }

    /**
     * For example, isPortrait true yields SCREEN_ORIENTATION_PORTRAIT, and false always yields
     * plain SCREEN_ORIENTATION_LANDSCAPE.
     */
    fun getOrientation(): Int {
        return if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

}
