/*
 * Holds the state of a media picker screen: the picker options, LiveData for the buckets and the
 * media list, the current selection, and fixed layout sizes. Each load method does its repository
 * work on Dispatchers.Default and sets its LiveData on Dispatchers.Main. loadCurrentMedias
 * publishes the list first, then fills in missing sizes in a child coroutine that a later call can
 * cancel. The selection is stored twice, as the ordered selectedMedias list and the uriPositionMap
 * lookup. The add, remove and update methods change both, so callers should go through them rather
 * than edit the list directly.
 */
package com.renvozo.chic.album.viewmodel

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.chic.album.R
import com.renvozo.chic.album.bucket.AlbumBucket
import com.renvozo.chic.album.repository.AlbumRepository
import com.renvozo.chic.album.tools.fixVideoSize
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.lifecycle.BaseViewModel
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.media.tools.editor.MTMVVideoEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumViewModel : BaseViewModel() {

    /**
     * Created lazily, so no repository exists until the first load call reads it.
     */
    private val repository: AlbumRepository by lazy {
        AlbumRepository()
    }

    /**
     * Every getter and load below reads this on each use, so replacing it changes later tips and
     * loads but not values already published.
     */
    var optionalArgs = OptionalArgs.Builder().build()

    val pageStateLiveData = MutableLiveData(0)

    val loading = MutableLiveData(false)
    val importEnabledLiveData = MutableLiveData(false)
    val mediaListLiveData = MutableLiveData<List<AlbumMedia>>()
    val currentBucketLiveData = MutableLiveData<AlbumBucket>()
    val defaultBucketLiveData = MutableLiveData<AlbumBucket>()
    val bucketsLiveData = MutableLiveData<List<AlbumBucket>>()

    /**
     * Mutable; previewHeight and remainingSize read it on every access, so a new value shows up in
     * them at once.
     */
    var mediaItemSize: Int = DimenUtils.dpToPx(49f)
    val bucketItemSize: Int = DimenUtils.dpToPx(128f)
    val bucketItemHeight: Int = DimenUtils.dpToPx(52f)
    /**
     * Chosen once, when the view model is constructed; a later display change does not update it.
     */
    val screenWidth =
            if (DisplayUtils.isFullDisplayScreen()) DisplayUtils.getScreenSize() else DimenUtils.getScreenWidth()
    val screenHeight = DimenUtils.getScreenHeight()
    val tabWidth = DimenUtils.dpToPx(46f)
    val tabHeight = DimenUtils.dpToPx(46f)

    /**
     * The selected-media panel at the bottom; without a selection it slides down by 76dp and only
     * its tips row shows.
     */
    val bottomFragmentHeight: Int = DimenUtils.dpToPx(128f)
    /**
     * 128dp minus 76dp leaves 52dp for the tips row.
     */
    val bottomFragmentMinHeight: Int = bottomFragmentHeight - DimenUtils.dpToPx(76f)

    /** The preview area between the top bar and the bottom panel. */
    val previewHeight
        get() = screenHeight - mediaItemSize - bottomFragmentHeight

    /**
     * Its key set decides isSelected. The value is the item's position in the list, or -1 for
     * medias added through addMediasFromList, where no position is known.
     */
    private val uriPositionMap: MutableMap<Uri, Int> = mutableMapOf()
    val selectedMedias = mutableListOf<AlbumMedia>()

    private var loadJob: Job? = null

    val isLoading
        get() = loading.value ?: false

    val selectionTipText: String
        get() {
            // The non-VIP flag is checked first, then the media type, then whether exactly one
            // item may be picked. For example, with the flag off, mediaType 0 and maxSelected 9,
            // album_picture_selected_max_count is formatted with 9.
            val tipId =
                    if (optionalArgs.needShowNonVipTips) {
                        if (optionalArgs.mediaType == 0) {
                            if (optionalArgs.maxSelected == 1) {
                                R.string.album_non_vip_import_1_picture_tips
                            } else {
                                R.string.album_non_vip_import_picture_tips
                            }
                        } else {
                            if (optionalArgs.maxSelected == 1) {
                                R.string.album_non_vip_import_1_media_tips
                            } else {
                                R.string.album_non_vip_import_media_tips
                            }
                        }
                    } else {
                        if (optionalArgs.mediaType == 0) {
                            R.string.album_picture_selected_max_count
                        } else {
                            R.string.album_media_selected_max_count
                        }
                    }
            return ResourceUtils.getResources().getString(tipId, optionalArgs.maxSelected)
        }

    val importTipText: String
        get() {
            val tipId =
                    if (isFixedSelectionCount) {
                        if (optionalArgs.mediaType == 0) {
                            R.string.album_import_fixed_picture_tips
                        } else {
                            R.string.album_import_fixed_media_tips
                        }
                    } else {
                        if (optionalArgs.mediaType == 0) {
                            R.string.album_import_picture_tips
                        } else {
                            R.string.album_import_media_tips
                        }
                    }
            // A fixed count formats only the maximum; otherwise both bounds are passed, e.g. 1 and
            // 9 for a range of one to nine.
            return if (isFixedSelectionCount) {
                ResourceUtils.getResources().getString(tipId, optionalArgs.maxSelected)
            } else {
                ResourceUtils.getResources().getString(
                        tipId,
                        optionalArgs.minSelected,
                        optionalArgs.maxSelected
                )
            }
        }

    /**
     * True when both bounds match, e.g. min 3 and max 3 means exactly three items must be picked.
     */
    val isFixedSelectionCount
        get() = (optionalArgs.maxSelected == optionalArgs.minSelected)
    val thumbColumns
        get() = if (optionalArgs.isPortrait) optionalArgs.thumbPortraitColumns else optionalArgs.thumbLandscapeColumns
    val bucketColumns
        get() = if (optionalArgs.isPortrait) optionalArgs.bucketPortraitColumns else optionalArgs.bucketLandscapeColumns
    val hasSelectedMedias
        get() = selectedMedias.isNotEmpty()
    val isPortrait
        get() = optionalArgs.isPortrait
    /**
     * Uses >=, so the limit counts as reached as soon as the size equals maxSelected.
     */
    val isMaxSelectedReached
        get() = selectedMedias.size >= optionalArgs.maxSelected

    val isMinSelectedReached
        get() = selectedMedias.size >= optionalArgs.minSelected

    val selectedCount
        get() = selectedMedias.size

    // Space left after the media item, bucket item and a fixed 93dp are taken off
    val remainingSize
        get() = screenWidth - mediaItemSize - bucketItemSize - DimenUtils.dpToPx(93f)

    val importVideoMaxDuration
        get() = optionalArgs.importVideoMaxDuration

    /**
     * Returns -1 both for a URI that is not selected and for one added without a position, so
     * callers cannot tell the two cases apart.
     */
    fun getPositionByUri(uri: Uri): Int = uriPositionMap[uri] ?: -1

    fun isSelected(media: AlbumMedia?): Boolean {
        // A null media or a null URI is never counted as selected.
        if (media?.imageUri == null) return false
        return uriPositionMap.containsKey(media.imageUri)
    }

    // 根据时长是否被禁用
    fun isDurationExceeded(duration: Long): Boolean {
        // A limit of 0 means no limit. Otherwise the check is strictly greater-than, so with a
        // limit of 60000 a duration of 60000 still passes.
        if (optionalArgs.importVideoMaxDuration == 0) {
            return false
        }
        return duration > optionalArgs.importVideoMaxDuration
    }

    fun loadBucketData() {
        // On the first call the default bucket comes from bucketPath. Later calls refresh the
        // known bucket, and if the refresh returns null, a bucket is rebuilt from its id, name and
        // path with a last argument of 0.
        viewModelScope.launch(Dispatchers.Default) {
            val defaultBucket =
                    if (defaultBucketLiveData.value == null) {
                        repository.getAlbumBucketNotNull(optionalArgs.bucketPath, optionalArgs.mediaType)
                    } else {
                        // This local shadows the LiveData property of the same name, so inside
                        // this branch the name refers to the bucket value.
                        val defaultBucketLiveData = defaultBucketLiveData.value!!
                        repository.refreshBucket(defaultBucketLiveData, optionalArgs.mediaType)
                                ?: AlbumBucket(
                                        null,
                                        null,
                                        defaultBucketLiveData.bucketId,
                                        defaultBucketLiveData.getBucketName(),
                                        defaultBucketLiveData.bucketPath,
                                        0
                                )
                    }
            // The default bucket is published before the bucket list is loaded, so observers
            // receive it first.
            withContext(Dispatchers.Main) {
                defaultBucketLiveData.value = defaultBucket
            }
            val newBuckets = repository.loadBucketsData(defaultBucket, optionalArgs.mediaType)
            withContext(Dispatchers.Main) {
                bucketsLiveData.value = newBuckets
            }
        }
    }

    fun loadCurrentBucket() {
        // Same first-call versus refresh logic as loadBucketData, but it targets the current
        // bucket and loads no bucket list.
        viewModelScope.launch(Dispatchers.Default) {
            val defaultBucket =
                    if (currentBucketLiveData.value == null) {
                        repository.getAlbumBucketNotNull(optionalArgs.bucketPath, optionalArgs.mediaType)
                    } else {
                        val currentBucket = currentBucketLiveData.value!!
                        repository.refreshBucket(currentBucket, optionalArgs.mediaType)
                                ?: AlbumBucket(
                                        null,
                                        null,
                                        currentBucket.bucketId,
                                        currentBucket.getBucketName(),
                                        currentBucket.bucketPath,
                                        0
                                )
                    }
            withContext(Dispatchers.Main) {
                currentBucketLiveData.value = defaultBucket
            }
        }
    }

    fun loadCurrentMedias(
            current: AlbumBucket,
            videoEditor: MTMVVideoEditor?
    ) {
        // Cancels the whole load of the previous call, including its size-fixing child, so an
        // older list is neither published nor measured once a new load starts.
        loadJob?.cancel() //停止掉之前的读取发来的请求
        // Keeping the job lets the next call cancel this one.
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            val newMedias =
                    repository.loadMediaData(
                            current,
                            optionalArgs.mediaType,
                            optionalArgs.addSelection,
                            optionalArgs.addSelectionArgs
                    )
            // The list is published before sizes are fixed, and the same objects are then changed
            // in place, so an observer reading width or height early can still see 0.
            withContext(Dispatchers.Main) {
                mediaListLiveData.value = newMedias
            }
            // An empty list skips the size pass entirely.
            if (newMedias.isEmpty()) {
                return@launch
            }
            // This child runs on the parent's Default dispatcher and is cancelled together with
            // loadJob.
            launch {
                        val options = BitmapFactory.Options()
                        newMedias.forEach {
                            // return@forEach only skips the current element. After cancellation
                            // the loop still walks the rest of the list but does no work for them.
                            if (!isActive) {
                                return@forEach
                            }
                            if (it.width == 0 || it.height == 0) {
                                // Only the image bounds are read into outWidth and outHeight, and
                                // no bitmap is kept. The options object is reused for every item.
                                options.inJustDecodeBounds = true
                                BitmapFactory.decodeFile(it.imagePath, options)
                                it.width = options.outWidth
                                it.height = options.outHeight
                            }
                            // Runs for every item, sized or not, but only when an editor was
                            // passed in.
                            videoEditor?.run {
                                fixVideoSize(it)
                            }
                        }
                    }
        }
    }

    /**
     * Items with a null URI are neither mapped nor selected. Afterwards the caller's list is
     * cleared, including any skipped items.
     */
    fun addMediasFromList(list: MutableList<AlbumMedia>) {
        list.forEach {
            val uri = it.imageUri ?: return@forEach
            uriPositionMap[uri] = -1
            selectedMedias.add(it)
        }
        list.clear()
    }

    fun addSelectedMedia(
            albumMedia: AlbumMedia,
            uri: Uri,
            position: Int
    ) {
        // There is no duplicate check: adding the same media twice appends it twice, while the map
        // keeps only the last position for that URI.
        uriPositionMap[uri] = position
        selectedMedias.add(albumMedia)
    }

    fun removeSelectedMedia(
            albumMedia: AlbumMedia,
            uri: Uri,
            position: Int,
            removePosition: Int?
    ): Int {
        // The map entry is removed whether or not the media is found in the list.
        uriPositionMap.remove(uri)
        // A given removePosition is used as the list index directly. Otherwise the index is found
        // by equality, and -1 (nothing removed) is returned when the media is absent.
        val index = removePosition ?: selectedMedias.indexOf(albumMedia)
        if (index >= 0) {
            selectedMedias.removeAt(index)
        }
        return index
    }

    fun updateSelectedPosition(
            albumMedia: AlbumMedia,
            position: Int
    ) {
        // Medias without a URI are ignored. For a URI not yet in the map, this adds an entry,
        // which makes the media count as selected.
        val uri = albumMedia.imageUri ?: return
        uriPositionMap[uri] = position
    }
}
