/*
 * Reads images and videos from the platform MediaStore through the application's ContentResolver
 * and turns the rows into folder buckets and media lists for an album picker. The public entry
 * points choose a query path from an integer filterType, run separate image and video queries, and
 * combine the results: buckets are joined through AlbumBucket.merge, and media lists are re-sorted
 * newest first. Every query sorts by modification date descending, so the first row seen for a
 * folder supplies its cover path, uri and lastModified. Bucket lists are sorted by name, with
 * well-known folder names pulled to the front, and the bucket id -100 stands for all media.
 */
package com.renvozo.chic.album.repository

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.album.bucket.AlbumBucket
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.ValueUtils
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.Arrays
import java.util.Comparator
import java.util.LinkedHashMap

/**
 * Holds no state of its own, so every call queries MediaStore again and reflects the store at the
 * time of the call.
 */
class AlbumRepository {

    /**
     * Returns the folder of a file path through File.parent, for example /a/b.jpg gives /a. A null
     * or empty path, a path with no separator such as b.jpg, or any exception gives null.
     */
    private fun getParentPath(path: String?): String? {
        return try {
            if (path != null && !TextUtils.isEmpty(path)) File(path).parent else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds the bucket list for filterType and puts the given bucket first, with the all-media
     * bucket at index 0. Both branches edit and return the same mutable list.
     */
    suspend fun loadBucketsData(
        bucket: AlbumBucket,
        filterType: Int
    ): MutableList<AlbumBucket> {
        val context = BaseApplication.getApplication()
        val list = getBucketsByType(context, filterType)

        // -100 is the id of the bucket that holds all media
        return if (bucket.bucketId == -100L) {
            // The all-media bucket takes its cover from the newest bucket in the list and is then
            // placed first.
            updateLastBucket(bucket, list)
            moveToFront(list, bucket)
            list
        } else {
            // For a specific bucket, the caller's object replaces any equal entry at the front,
            // and then a freshly queried all-media bucket is inserted ahead of it, giving the
            // order all, selected, rest. Example: [A, B, C] with C selected becomes [All, C, A,
            // B]. If the all-media query returns null, the list simply starts with the selected
            // bucket.
            moveToFront(list, bucket)
            getAlbumBucketByType(
                BaseApplication.getApplication(),
                -100L, filterType
            )?.let {
                updateLastBucket(it, list)
                list.add(0, it)
            }
            list
        }
    }

    /**
     * Acts only when albumBucket has id -100, and does nothing for an empty list. It copies the
     * cover path, uri and date of the most recently modified bucket into the all-media bucket.
     */
    private fun updateLastBucket(albumBucket: AlbumBucket, buckets: List<AlbumBucket>) {
        if (albumBucket.bucketId == -100L) {
            if (buckets.isEmpty()) {
                return
            }
            var src = buckets[0]
            // Starting at -1 lets any bucket with a lastModified of 0 or more win. Because the
            // test is strictly greater, a tie keeps the earlier bucket.
            var lastModified = -1L
            for (bucket in buckets) {
                if (bucket.lastModified > lastModified) {
                    lastModified = bucket.lastModified
                    src = bucket
                }
            }
            // Fields are copied only when the date differs, so an all-media bucket that already
            // shows the newest date is left alone. Example: dates 10, 30 and 20 select the second
            // bucket and set lastModified to 30.
            if (albumBucket.lastModified != lastModified) {
                albumBucket.thumbPath = src.thumbPath
                albumBucket.lastModified = lastModified
                albumBucket.uri = src.uri
            }
        }
    }

    /**
     * Passes the bucket id straight to getMediasByType. limit keeps its default of -1, so the
     * image query is not capped.
     */
    suspend fun loadMediaData(
        bucket: AlbumBucket, filterType: Int,
        extendSelection: Array<String>?, extendAdditions: Array<String>?
    ): MutableList<AlbumMedia> {
        return getMediasByType(
            BaseApplication.getApplication(),
            bucket.bucketId,
            filterType, extendSelection, extendAdditions
        )
    }

    /**
     * Looks the bucket up by id first and falls back to its folder path only when that returns
     * null. A null bucketPath becomes an empty string, for which the path lookups return null.
     */
    suspend fun refreshBucket(bucket: AlbumBucket, filterType: Int): AlbumBucket? {
        return getAlbumBucketByType(
            BaseApplication.getApplication(),
            bucket.bucketId, filterType
        ) ?: getAlbumBucketByPathType(
            BaseApplication.getApplication(), bucket.bucketPath ?: "", filterType
        )
    }

    /**
     * Removes the first entry that equals item under AlbumBucket equality and inserts the given
     * object at index 0, so the caller's instance replaces the list's copy. An empty list, or a
     * list without the item, just gets item added at the front.
     */
    private fun moveToFront(
        list: MutableList<AlbumBucket>,
        item: AlbumBucket
    ) {
        if (list.isEmpty()) {
            list.add(item)
            return
        }

        val index = list.indexOfFirst { it == item }
        if (index >= 0) {
            list.removeAt(index)
            list.add(0, item)
        } else {
            list.add(0, item)
        }
    }

    /**
     * Groups image rows into buckets keyed by bucket id. The LinkedHashMap keeps the order in
     * which each bucket's newest row appeared.
     */
    private suspend fun getImageBuckets(context: Context?, vidioAndImage: Boolean): MutableList<AlbumBucket> {
        val buckets = LinkedHashMap<Long, AlbumBucket>()
        if (context != null && context.contentResolver != null) {
            val mProjection = getImageBucketColumns()
            val mSelection: String
            val selectionArgs: Array<String>
            // When vidioAndImage is true, only the wbmp MIME type is excluded and GIFs stay;
            // otherwise GIFs are excluded too. The size group keeps rows over 5000 bytes or of
            // size 0 or less, so a 3000-byte image is dropped while a row of size 0 is kept. The
            // argument array must follow the order of the ? marks.
            if (vidioAndImage) {
                mSelection = MediaStore.Images.Media.MIME_TYPE + "!=?" + " and (" +
                    MediaStore.Images.Media.SIZE + ">? OR " +
                    MediaStore.Images.Media.SIZE + "<=?" + ")"
                selectionArgs = arrayOf("image/vnd.wap.wbmp", "5000", "0")
            } else {
                mSelection = MediaStore.Images.Media.MIME_TYPE + "!=?" + " and " +
                    MediaStore.Images.Media.MIME_TYPE + "!=?" + " and (" +
                    MediaStore.Images.Media.SIZE + ">? OR " +
                    MediaStore.Images.Media.SIZE + "<=?" + ")"
                selectionArgs = arrayOf("image/gif", "image/vnd.wap.wbmp", "5000", "0")
            }

            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection,
                    mSelection, selectionArgs, getSortOrder()
                )
                if (cursor == null) {
                    return buckets.values.toMutableList()
                }
                while (cursor.moveToNext()) {
                    val bucket_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                    val existingBucket = buckets[bucket_id]
                    // Rows arrive newest first, so the first row for a bucket id creates the
                    // bucket and its name, path, uri and date become the cover. Later rows for the
                    // same id only raise count and picCount together; a folder with three matching
                    // images ends with count 3 and picCount 3.
                    if (existingBucket != null) {
                        val newCount = ValueUtils.intOrDefault(existingBucket.count, 0) + 1
                        existingBucket.picCount = newCount
                        existingBucket.count = newCount
                    } else {
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                        val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        val bucketPath = getParentPath(path)
                        val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        val albumBucket = AlbumBucket(displayName, path, bucket_id, bucketDisplayName, bucketPath, 1)
                        albumBucket.uri = uri
                        albumBucket.picCount = 1
                        albumBucket.lastModified = lastModified
                        buckets[bucket_id] = albumBucket
                    }
                }
            } catch (e: Exception) {
                // A failure while reading is printed, and the buckets gathered so far are still
                // returned.
                e.printStackTrace()
            } finally {
                // The cursor is closed on every exit, including the early return inside the try.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }
        return buckets.values.toMutableList()
    }

    /**
     * Lists image items for one bucket, or for all folders when the id is -100, with optional
     * extra selection clauses and a row limit.
     */
    private fun getImageMedias(
        context: Context?, bucketId: Long, withAll: Boolean, extendSelection: Array<String>?,
        extendAdditions: Array<String>?, limit: Int
    ): MutableList<AlbumMedia> {
        val medias = ArrayList<AlbumMedia>()
        if (context != null) {
            val contentResolver = context.contentResolver
            if (contentResolver != null) {
                val mainProjection: Array<String> = getImageBucketColumns()
                // Runs before the selection is built, so mismatched extra arrays fail before any
                // query when the AppSwitches flag is on.
                checkArgsLength(extendSelection, extendAdditions)
                val needBucket = -100L != bucketId
                // The selection text and argsList are built side by side. Each ? added here needs
                // one argument pushed in the same order, and the sequence ends with the two size
                // values.
                val selection = StringBuilder(
                    (if (needBucket) BUCKET_ID + "=? and " else "") +
                        MediaStore.Images.Media.MIME_TYPE + "!=? and "
                )
                val argsList = ArrayList<String>()
                if (needBucket) {
                    argsList.add(bucketId.toString())
                }
                argsList.add("image/vnd.wap.wbmp")
                // withAll true keeps GIFs; false adds a second MIME exclusion for them.
                if (!withAll) {
                    selection.append(MediaStore.Images.Media.MIME_TYPE + "!=? and ")
                    argsList.add("image/gif")
                }
                selection.append(
                    "(" + MediaStore.Images.Media.SIZE + ">? OR " +
                        MediaStore.Images.Media.SIZE + "<=?" + ")"
                )
                argsList.add("5000")
                argsList.add("0")
                // Extra clauses go after the size group and their arguments go after the fixed
                // ones. Positional binding lines up only when extendAdditions supplies exactly the
                // values those clauses ask for.
                appendArgs(selection, extendSelection)
                addAllArgs(extendAdditions, argsList)
                val selectionArgs = argsList.toTypedArray()
                var url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // A positive limit is sent as a limit query parameter on the content uri, while
                // zero or a negative value leaves the uri unchanged. Only the image query gets
                // this, because getVideoMedias takes no limit.
                if (limit > 0) {
                    url = url.buildUpon().encodedQuery("limit=$limit").build()
                }
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(
                        url,
                        mainProjection, selection.toString(), selectionArgs, getSortOrder()
                    )
                    if (cursor == null) {
                        return medias
                    }
                    while (cursor.moveToNext()) {
                        val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                        val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                        val w = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                        val h = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                        // Rows with a null display name are skipped. Each item carries the
                        // requested bucketId rather than its row's own bucket, so with -100 every
                        // item is tagged -100.
                        if (displayName != null) {
                            medias.add(
                                AlbumMedia(
                                    bucketId,
                                    bucketDisplayName, id, displayName, path, uri, lastModified, mimeType, w, h
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // The exception is printed and rethrown only when
                    // AppSwitches.isNetEnvironmentFlag() is true. Otherwise it is swallowed and
                    // the items read so far are returned.
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        e.printStackTrace()
                        throw e
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed) {
                        cursor.close()
                    }
                }
            }
        }
        return medias
    }

    /**
     * Returns one image bucket for an id. The outcome is null when there is no context, resolver
     * or cursor, a placeholder when no rows match, or a bucket built from the newest row.
     */
    private suspend fun getImageBucket(context: Context?, bucketId: Long): AlbumBucket? {
        if (context == null) {
            return null
        }
        val contentResolver = context.contentResolver ?: return null
        val mProjection = getImageBucketColumns()
        var mSelection: String
        val selectionArgs: Array<String>
        // For -100 the selection holds only the size group and has no MIME test, so GIF and wbmp
        // rows also count.
        if (-100L == bucketId) {
            mSelection = "(" + MediaStore.Images.Media.SIZE + ">? OR " +
                MediaStore.Images.Media.SIZE + "<=?" + ")"
            selectionArgs = arrayOf("5000", "0")
        } else {
            mSelection = "$BUCKET_ID = ? and "
            mSelection += "(" + MediaStore.Images.Media.SIZE + ">? OR " +
                MediaStore.Images.Media.SIZE + "<=?" + ")"
            selectionArgs = arrayOf(bucketId.toString(), "5000", "0")
        }
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mProjection, mSelection, selectionArgs, getSortOrder()
            )
            // A null cursor gives null, but an empty result gives a bucket with count 0 so callers
            // can still show the folder.
            if (cursor == null) {
                return null
            } else if (cursor.count == 0) {
                // -104 is the id of the camera bucket, which gets the camera folder as path
                var path: String?
                path = if (bucketId == -104L) {
                    var p = StoragePaths.getCameraSaveDir()
                    // Example: a camera directory of /a/DCIM/Camera/ becomes /a/DCIM/Camera, and
                    // the display name becomes Camera, the text after the last slash.
                    if (!TextUtils.isEmpty(p) && p.endsWith("/")) {
                        p = p.substring(0, p.length - 1)
                    }
                    p
                } else {
                    null
                }
                var displayName: String? = null
                if (path != null) {
                    displayName = path.substring(path.lastIndexOf("/") + 1)
                }
                return AlbumBucket(null, null, bucketId, displayName, path, 0)
            } else if (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val bucketPath = getParentPath(imagePath)
                val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                val count = cursor.getCount()
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                val albumBucket = AlbumBucket(displayName, imagePath, bucketId, bucketDisplayName, bucketPath, count)
                albumBucket.picCount = count
                albumBucket.lastModified = lastModified
                albumBucket.uri = uri
                return albumBucket
            } else {
                return null
            }
        } catch (e: Exception) {
            // The error is printed and the method falls through to return null.
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return null
    }

    /**
     * Finds the image bucket of a folder path by matching file paths instead of the bucket id.
     * Null or empty input returns null at once.
     */
    private suspend fun getImageBucketByPath(context: Context?, path: String?): AlbumBucket? {
        if (path == null || context == null || path.isEmpty()) {
            return null
        }
        val contentResolver = context.contentResolver ?: return null
        val mProjection = getImageBucketColumns()
        // Example for the path /x/Pics: /x/Pics/a.jpg matches the LIKE and not the NOT LIKE, so it
        // is kept; /x/Pics/sub/b.jpg matches both and is excluded. No MIME type is filtered here.
        val mSelection =
            MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? and " +
                "(" + MediaStore.Images.Media.SIZE + ">? OR " + MediaStore.Images.Media.SIZE + "<=?" + ")"
        // files directly inside the folder, not in its subfolders
        val selectionArgs = arrayOf("$path/%", "$path/%/%", "5000", "0")
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mProjection, mSelection, selectionArgs, getSortOrder()
            )
            if (cursor != null && cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val bucketPath = getParentPath(imagePath)
                val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                // The bucket id comes from the first row rather than from a parameter. picCount is
                // left unset, and count is the number of image files directly in the folder.
                val bucket_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                val count = cursor.getCount()
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                val albumBucket = AlbumBucket(displayName, imagePath, bucket_id, bucketDisplayName, bucketPath, count)
                albumBucket.lastModified = lastModified
                albumBucket.uri = uri
                return albumBucket
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return null
    }

    /**
     * One projection serves both the image bucket and image media queries, so it includes
     * MIME_TYPE, WIDTH and HEIGHT, which getImageMedias reads. Dropping a column makes the
     * getColumnIndex lookups for it fail inside the try.
     */
    private fun getImageBucketColumns(): Array<String> {
        return arrayOf(
            MediaStore.Images.Media.DATE_MODIFIED, BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
    }

    /**
     * Video counterpart of getImageBuckets, with the same newest-first grouping by bucket id but
     * counts kept in videoCount. Only the MIME types listed in VIDEO_TYPE with a duration above
     * zero are kept, along with the same size group.
     */
    private suspend fun getVideoBuckets(context: Context?): MutableList<AlbumBucket> {
        val buckets = LinkedHashMap<Long, AlbumBucket>()
        if (context != null && context.contentResolver != null) {
            val mProjection = getVideoBucketColumns()
            val mSelection = MediaStore.Video.Media.MIME_TYPE + " IN (" + VIDEO_TYPE + ") and " +
                VIDEO_DURATION + ">0 and " + "(" + MediaStore.Video.Media.SIZE + ">? OR " +
                MediaStore.Video.Media.SIZE + "<=?" + ")"
            val selectionArgs = arrayOf("5000", "0")
            var cursor: Cursor? = null
            try {
                cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection,
                    mSelection, selectionArgs, getSortOrder()
                )
                if (cursor == null) {
                    return buckets.values.toMutableList()
                }
                while (cursor.moveToNext()) {
                    val bucket_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID))
                    val existingBucket = buckets.get(bucket_id)
                    if (existingBucket != null) {
                        val newCount = ValueUtils.intOrDefault(existingBucket.count, 0) + 1
                        existingBucket.videoCount = newCount
                        existingBucket.count = newCount
                    } else {
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                        val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                        val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                        val bucketPath = getParentPath(path)
                        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                        val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                        val albumBucket = AlbumBucket(displayName, path, bucket_id, bucketDisplayName, bucketPath, 1)
                        albumBucket.lastModified = lastModified
                        albumBucket.videoCount = 1
                        albumBucket.uri = uri
                        buckets[bucket_id] = albumBucket
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }
        return buckets.values.toMutableList()
    }

    private suspend fun getVideoMedias(context: Context?, bucketId: Long): MutableList<AlbumMedia> {
        val medias = ArrayList<AlbumMedia>()
        if (context == null) {
            return medias
        }
        val contentResolver = context.contentResolver ?: return medias

        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val mainProjection = arrayOf(
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION,
            BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
        )
        // The SIZE>? test bound to 0 and the later size group together keep only videos larger
        // than 5000 bytes. A 4000-byte clip fails the group, and a 0-byte one fails the first
        // test.
        val filterAll = -100L == bucketId
        var selection = if (filterAll) "" else "$BUCKET_ID=? and "
        selection += MediaStore.Video.Media.MIME_TYPE + " IN (" + VIDEO_TYPE + ") and " +
            MediaStore.Video.Media.SIZE + ">? and " + MediaStore.Video.Media.DURATION + ">0" + " and " +
            "(" + MediaStore.Video.Media.SIZE + ">? OR " +
            MediaStore.Video.Media.SIZE + "<=?" + ")"
        // With -100 the bucket argument is left out, so the first ? is the 0 of the SIZE test.
        // Otherwise the bucket id comes first.
        val selectionArgs =
            if (filterAll) arrayOf("0", "5000", "0") else arrayOf(bucketId.toString(), "0", "5000", "0")
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mainProjection, selection, selectionArgs, getSortOrder()
            )
            if (cursor == null) {
                return medias
            }
            while (cursor.moveToNext()) {
                val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                val itemUri = ContentUris.withAppendedId(uri, id)
                val videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
                val w = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH))
                val h = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT))
                // Rows with a null display name are skipped. Video items also carry their
                // duration, and, as with images, they are tagged with the requested bucketId.
                if (displayName != null) {
                    medias.add(
                        AlbumMedia(
                            bucketId,
                            bucketDisplayName, id, displayName, path, itemUri, videoDuration, lastModified, mimeType, w, h
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Unlike the image query, errors here are always swallowed after printing, and the
            // items read so far are returned.
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return medias
    }

    /**
     * Uses the same direct-children path match as getImageBucketByPath, but against the video
     * table, keeping rows with a positive duration that pass the size group. There is no MIME
     * filter. count is the number of matching rows, and videoCount is not set.
     */
    private suspend fun getVideoBucketByPath(context: Context?, path: String?): AlbumBucket? {
        if (path == null || context == null || path.isEmpty()) {
            return null
        }
        val contentResolver = context.contentResolver ?: return null
        val mProjection = getVideoBucketColumns()
        val mSelection =
            MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ? and " + VIDEO_DURATION + ">0 and " +
                "(" + MediaStore.Video.Media.SIZE + ">? OR " + MediaStore.Video.Media.SIZE + "<=?" + ")"
        // files directly inside the folder, not in its subfolders
        val selectionArgs = arrayOf("$path/%", "$path/%/%", "5000", "0")
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mProjection, mSelection, selectionArgs, getSortOrder()
            )
            if (cursor != null && cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val bucketPath = getParentPath(imagePath)
                val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
                val bucket_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID))
                val count = cursor.getCount()
                val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                val albumBucket = AlbumBucket(displayName, imagePath, bucket_id, bucketDisplayName, bucketPath, count)
                albumBucket.lastModified = lastModified
                albumBucket.uri = uri
                return albumBucket
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return null
    }

    /**
     * Projection for the video bucket queries only. getVideoMedias builds its own projection
     * because it reads MIME type, width and height, which are absent here.
     */
    private fun getVideoBucketColumns(): Array<String> {
        return arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, VIDEO_DURATION
        )
    }

    /**
     * Video counterpart of getImageBucket with the same three outcomes: null without a cursor, a
     * count-0 placeholder when no rows match, or a bucket built from the newest row with count and
     * videoCount set to the row total. The selection requires a positive duration but lists no
     * MIME types.
     */
    private suspend fun getVideoBucket(context: Context?, bucketId: Long): AlbumBucket? {
        if (context == null) {
            return null
        }
        val contentResolver = context.contentResolver ?: return null
        val mProjection = getVideoBucketColumns()
        var mSelection: String
        val selectionArgs: Array<String>
        if (-100L == bucketId) {
            mSelection = VIDEO_DURATION + ">0 and " + "(" + MediaStore.Video.Media.SIZE + ">? OR " +
                MediaStore.Video.Media.SIZE + "<=?" + ")"
            selectionArgs = arrayOf("5000", "0")
        } else {
            mSelection = "$BUCKET_ID = ? and "
            mSelection += VIDEO_DURATION + ">0 and " + "(" + MediaStore.Video.Media.SIZE + ">? OR " +
                MediaStore.Video.Media.SIZE + "<=?" + ")"
            selectionArgs = arrayOf(bucketId.toString(), "5000", "0")
        }
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mProjection, mSelection, selectionArgs, getSortOrder()
            )
            if (cursor == null) {
                return null
            } else if (cursor.count == 0) {
                // -104 is the id of the camera bucket, which gets the camera folder as path
                var path: String?
                path = if (bucketId == -104L) {
                    var p = StoragePaths.getCameraSaveDir()
                    if (!TextUtils.isEmpty(p) && p.endsWith("/")) {
                        p = p.substring(0, p.length - 1)
                    }
                    p
                } else {
                    null
                }
                var displayName: String? = null
                if (path != null) {
                    displayName = path.substring(path.lastIndexOf("/") + 1)
                }
                return AlbumBucket(null, null, bucketId, displayName, path, 0)
            } else if (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val bucketPath = getParentPath(imagePath)
                val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
                val count = cursor.getCount()
                val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                val lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                val albumBucket = AlbumBucket(displayName, imagePath, bucketId, bucketDisplayName, bucketPath, count)
                albumBucket.videoCount = count
                albumBucket.lastModified = lastModified
                albumBucket.uri = uri
                return albumBucket
            } else {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return null
    }

    /**
     * Runs only when AppSwitches.isNetEnvironmentFlag() is true and throws on a size mismatch. Two
     * nulls count as equal, but null and an empty array do not. It compares array entries rather
     * than ? marks, so two clauses with one argument throw, for example.
     */
    private fun checkArgsLength(extendSelection: Array<String>?, extendAdditions: Array<String>?) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            val selectionLength = extendSelection?.size
            val additionsLength = extendAdditions?.size
            if (selectionLength != additionsLength) {
                throw RuntimeException(
                    "参数不匹配！adiSelection = " + Arrays.toString(
                        extendSelection
                    ) + " addAaditionArgs = " + Arrays.toString(extendAdditions)
                )
            }
        }
    }

    /**
     * Appends extra arguments after the fixed ones. A null or empty array leaves argsList
     * untouched.
     */
    private fun addAllArgs(extendAdditions: Array<String>?, argsList: MutableList<String>) {
        if (extendAdditions != null && extendAdditions.isNotEmpty()) {
            argsList.addAll(extendAdditions)
        }
    }

    /**
     * Each clause is added with a leading " and ", so clauses must be bare conditions. Example:
     * ["width>?"] turns "(size>? OR size<=?)" into "(size>? OR size<=?) and width>?".
     */
    private fun appendArgs(argsSB: StringBuilder, extendSelection: Array<String>?) {
        if (extendSelection != null && extendSelection.isNotEmpty()) {
            for (arg in extendSelection) {
                argsSB.append(" and ").append(arg)
            }
        }
    }

    /**
     * Used for both image and video queries, because the Images DATE_MODIFIED constant names the
     * date_modified column shared through MediaStore.MediaColumns. The bucket builders rely on
     * descending order to take the first row as the newest.
     */
    private fun getSortOrder(): String {
        return MediaStore.Images.Media.DATE_MODIFIED + " DESC"
    }

    // filterType: 0 images with GIFs, 1 videos, 2 images with GIFs and videos,
    // 3 images without GIFs, 4 images without GIFs and videos
    suspend fun getMediasByType(
        context: Context?,
        bucketId: Long,
        filterType: Int,
        extendSelection: Array<String>? = null,
        extendAdditions: Array<String>? = null,
        limit: Int = -1
    ): MutableList<AlbumMedia> {
        // Any other filterType yields an empty list. The booleans are passed to getMedias
        // positionally as includeVideo, includeGif and includeImage, and limit reaches only the
        // image query.
        when (filterType) {
            0 -> {
                return getMedias(
                    context, bucketId, false, true,
                    true, extendSelection, extendAdditions, limit
                )
            }

            1 -> {
                return getMedias(
                    context, bucketId, true, false,
                    false, extendSelection, extendAdditions, limit
                )
            }

            2 -> {
                return getMedias(context, bucketId, true, true, true, extendSelection, extendAdditions, limit)
            }

            3 -> {
                return getMedias(
                    context, bucketId, false, false,
                    true, extendSelection, extendAdditions, limit
                )
            }

            4 -> {
                return getMedias(
                    context, bucketId, true, false,
                    true, extendSelection, extendAdditions, limit
                )
            }

            else -> return ArrayList()
        }
    }

    /**
     * Images are fetched first and videos are appended after them. The combined list is re-sorted
     * newest first only when both non-empty images and videos were requested, because each query
     * alone already returns date order. If the image list is empty, the video list is returned as
     * it is. With neither includeImage nor includeVideo set, the result is a new empty list.
     */
    suspend fun getMedias(
        context: Context?,
        bucketId: Long,
        includeVideo: Boolean,
        includeGif: Boolean,
        includeImage: Boolean,
        extendSelection: Array<String>?,
        extendAdditions: Array<String>?,
        limit: Int
    ): MutableList<AlbumMedia> {
        var medias: MutableList<AlbumMedia>? = null
        var merge = false
        if (includeImage) {
            medias = getImageMedias(context, bucketId, includeGif, extendSelection, extendAdditions, limit)
        }
        if (includeVideo) {
            val videoMedias: MutableList<AlbumMedia> = getVideoMedias(context, bucketId)
            if (medias != null && medias.isNotEmpty()) {
                medias.addAll(videoMedias)
                merge = true
            } else {
                medias = videoMedias
            }
        }
        if (medias == null) {
            return ArrayList()
        } else if (merge) {
            medias.sortWith(
                Comparator { o1, o2 -> compareByModifiedDate(o1, o2) }
            )
        }
        return medias
    }

    /**
     * Maps filterType to a single bucket query. Types 0 and 3 give the same image-only bucket, and
     * types 2 and 4 both merge the video bucket in, because getAlbumBucket's includeGif flag only
     * decides whether a video bucket is added. Unknown types give null.
     */
    suspend fun getAlbumBucketByType(
        context: Context?,
        bucketId: Long,
        filterType: Int
    ): AlbumBucket? {
        return when (filterType) {
            0 -> getAlbumBucket(context, bucketId, false)
            1 -> getVideoBucket(context, bucketId)
            2 -> getAlbumBucket(context, bucketId, true)
            3 -> getAlbumBucket(context, bucketId, false)
            4 -> getAlbumBucket(context, bucketId, true)
            else -> null
        }

    }

    /**
     * Path-based counterpart of getAlbumBucketByType. Types 0 and 3 query images only, 1 queries
     * videos, 2 and 4 merge images with videos, and any other type gives null.
     */
    suspend fun getAlbumBucketByPathType(
        context: Context?,
        path: String,
        filterType: Int
    ): AlbumBucket? {
        return when (filterType) {
            0 -> getImageBucketByPath(context, path)
            1 -> getVideoBucketByPath(context, path)
            2 -> getAlbumBucketByPath(context, path, true)
            3 -> getImageBucketByPath(context, path)
            4 -> getAlbumBucketByPath(context, path, true)
            else -> null
        }

    }

    /**
     * Mutates and returns the image list. Each video bucket that equals an image bucket is merged
     * into it, and the others are appended at the end in their original order.
     */
    private fun mergeBuckets(buckets: MutableList<AlbumBucket>, videoBuckets: MutableList<AlbumBucket>): MutableList<AlbumBucket> {
        for (videoBucket in videoBuckets) {
            if (!mergeIfPresent(buckets, videoBucket)) {
                buckets.add(videoBucket)
            }
        }
        return buckets
    }

    /**
     * Linear search by AlbumBucket equality that stops at the first match, so each video bucket is
     * absorbed by at most one image bucket.
     */
    private fun mergeIfPresent(buckets: MutableList<AlbumBucket>, videoBucket: AlbumBucket): Boolean {
        for (imageBucket in buckets) {
            if (imageBucket == videoBucket) {
                imageBucket.merge(videoBucket)
                return true
            }
        }
        return false
    }

    /**
     * includeGif decides whether the video bucket of the same folder is queried. When an image
     * bucket exists, the video result, possibly null, is passed to its merge. When there is no
     * image bucket, the video bucket, or null, is returned instead.
     */
    suspend fun getAlbumBucketByPath(context: Context?, path: String?, includeGif: Boolean): AlbumBucket? {
        val imageBucket: AlbumBucket? = getImageBucketByPath(context, path)
        if (includeGif) {
            val videoBucket: AlbumBucket? = getVideoBucketByPath(context, path)
            if (imageBucket == null) {
                return videoBucket
            }
            imageBucket.merge(videoBucket)
            return imageBucket
        } else {
            return imageBucket
        }
    }

    /**
     * Always returns a bucket. An empty path falls back to the camera save directory, and the
     * marker text first tries the all-media bucket for filterType. A trailing slash is stripped
     * before the path lookup; for example, /a/Pics/ becomes /a/Pics and, if nothing is found,
     * yields a -104 bucket named Pics with count 0.
     */
    suspend fun getAlbumBucketNotNull(path: String, filterType: Int): AlbumBucket {
        var p = path
        if (TextUtils.isEmpty(p)) {
            p = StoragePaths.getCameraSaveDir()
        } else if ("#BUCKET_ALL_PATH#" == p) {
            val albumBucket = getAlbumBucketByType(
                BaseApplication.getApplication(),
                -100L, filterType
            )
            if (albumBucket != null) {
                return albumBucket
            }
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length - 1)
        }
        val albumBucket = getAlbumBucketByPathType(BaseApplication.getApplication(), p, filterType)
        if (albumBucket != null) {
            return albumBucket
        }
        // The check uses the original argument, so an empty path never produces the -100
        // placeholder, and only the marker text does.
        return if ("#BUCKET_ALL_PATH#" == path) {
            AlbumBucket(null, null, -100L, null, path, 0)
        } else {
            val displayName = p.substring(p.lastIndexOf("/") + 1)
            AlbumBucket(null, null, -104L, displayName, p, 0)
        }
    }

    /**
     * Same shape as getAlbumBucketByPath, but keyed by bucket id. With includeGif true, the video
     * bucket for the id is queried and merged into the image bucket, or returned alone when there
     * is no image bucket.
     */
    private suspend fun getAlbumBucket(context: Context?, bucketId: Long, includeGif: Boolean): AlbumBucket? {
        val imageBucket: AlbumBucket? = getImageBucket(context, bucketId)
        if (includeGif) {
            val videoBucket = getVideoBucket(context, bucketId)
            if (imageBucket == null) {
                return videoBucket
            }
            imageBucket.merge(videoBucket)
            return imageBucket
        } else {
            return imageBucket
        }
    }

    /**
     * filterType 1 returns the raw video bucket list without sortBuckets, so it keeps the query's
     * grouping order. Every other known type goes through getBuckets and comes back name-sorted
     * with fixed folders first.
     */
    private suspend fun getBucketsByType(context: Context?, filterType: Int): MutableList<AlbumBucket> {
        when (filterType) {
            0 -> return getBuckets(context, false, true)
            1 -> {
                return getVideoBuckets(context)
            }

            2 -> {
                return getBuckets(context, includeVideos = true, includeGifs = true)
            }

            3 -> {
                return getBuckets(context, includeVideos = false, includeGifs = false)
            }

            4 -> {
                return getBuckets(context, includeVideos = true, includeGifs = false)
            }

            else -> {
                return ArrayList()
            }
        }

    }

    /**
     * includeGifs is handed to getImageBuckets as its vidioAndImage flag, which keeps GIFs when
     * true. Video buckets are merged into the image list before sorting, so the combined list is
     * sorted once.
     */
    private suspend fun getBuckets(context: Context?, includeVideos: Boolean, includeGifs: Boolean): MutableList<AlbumBucket> {
        val imageBuckets: MutableList<AlbumBucket> = getImageBuckets(context, includeGifs)
        if (includeVideos) {
            val videoBuckets: MutableList<AlbumBucket> = getVideoBuckets(context)
            if(videoBuckets.isNotEmpty()) {
                mergeBuckets(imageBuckets, videoBuckets)
            }
        }
        return sortBuckets(imageBuckets)
    }

    /**
     * Lists of zero or one bucket are returned unchanged, which skips both the fixed-folder step
     * and checkLastImage.
     */
    private suspend fun sortBuckets(buckets: MutableList<AlbumBucket>): MutableList<AlbumBucket> {
        if (buckets.size > 1) {
            buckets.sortWith(
                Comparator { o1, o2 ->
                    compareBucketNames(o1, o2)
                }
            )
        } else {
            return buckets
        }
        // well-known folders are pulled out and put in front, in the order of their position
        val fixed = LinkedHashMap<Int, AlbumBucket>()
        var i = 0
        // After removeAt, i is stepped back so that the element sliding into slot i is not
        // skipped. Only the first bucket for each position is pulled out, and a second bucket with
        // the same fixed name stays in its sorted place.
        while (i < buckets.size) {
            val item = buckets[i]
            val pos = getFixedPosition(item)
            if (pos != 0 && !fixed.containsKey(pos)) {
                fixed.put(pos, item)
                buckets.removeAt(i)
                i--
            }
            i++
        }
        // Runs on the pulled buckets before they are reinserted and only edits them in place.
        checkLastImage(fixed)
        // Inserting from 6 down to 1 at index 0 leaves the positions in ascending order. Example:
        // {4: Screenshots, 1: Camera} inserts Screenshots and then Camera, giving Camera,
        // Screenshots, then the name-sorted rest.
        for (j in 6 downTo 1) {
            val item = fixed.get(j)
            if (item != null) {
                buckets.add(0, item)
            }
        }
        return buckets
    }

    private suspend fun checkLastImage(fixed: Map<Int, AlbumBucket>) {
        // Runs only when the device check in DisplayUtils passes and refreshes the cover of each
        // pinned bucket. The elapsed time is logged only when the AppSwitches flag is on.
        if (DisplayUtils.isSamsungDevice()) {
            val start = System.currentTimeMillis()
            for (bucket in fixed.values) {
                refreshLastImage(bucket)
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                val time = System.currentTimeMillis() - start
                Debug.n("AlbumRepository", "MediaUtils.sortBuckets: refreshLastImage耗时" + time)
            }
        }

    }

    /**
     * Returns a position from 1 to 6 for recognised folder names and 0 for every other name.
     * 100MEDIA and DCIM match ignoring case, while the other names must match exactly.
     */
    private fun getFixedPosition(bucket: AlbumBucket): Int {
        return when (bucket.getBucketName()) {
            "Camera" -> 1
            "相册" -> 2
            else -> if ("100MEDIA"
                    .equals(bucket.getBucketName(), ignoreCase = true)
            ) {
                3
            } else if ("Screenshots"
                    == bucket.getBucketName()
            ) {
                4
            } else if ("截屏"
                    == bucket.getBucketName()
            ) {
                5
            } else if ("DCIM"
                    .equals(bucket.getBucketName(), ignoreCase = true)
            ) {
                6
            } else {
                0
            }
        }
    }

    /**
     * Buckets without a name sort first. Named buckets use String.compareTo, which compares UTF-16
     * code units and is case-sensitive, so Zoo sorts before apps.
     */
    private fun compareBucketNames(bucket1: AlbumBucket, bucket2: AlbumBucket): Int {
        val name1 = bucket1.getBucketName()
        val name2 = bucket2.getBucketName()
        if (name1 == null && name2 == null) {
            return 0
        } else if (name1 == null) {
            return -1
        } else if (name2 == null) {
            return 1
        }
        return name1.compareTo(name2)
    }

    /**
     * Looks for a newer cover among the image files directly in the bucket's folder. Buckets
     * without a path are left alone. With no catch block, a query exception propagates through
     * checkLastImage and sortBuckets to the caller.
     */
    private suspend fun refreshLastImage(bucket: AlbumBucket?) {
        if (bucket == null) {
            return
        }
        val bucketPath = bucket.bucketPath
        if (bucketPath == null || TextUtils.isEmpty(bucketPath)) {
            return
        }
        val contentResolver = BaseApplication.getApplication().contentResolver
        val projection = arrayOf(
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media._ID, "MAX(" + MediaStore.Images.Media._ID + ")"
        )
        val selection = MediaStore.Images.Media.DATA + " like ? and " +
            MediaStore.Images.Media.DATA + " not like ?"
        val selectionArgs = arrayOf("$bucketPath/%", "$bucketPath/%/%")
        val sortOrder = getSortOrder()
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, sortOrder
            )
            // Only the first row of the date-descending result is read. The bucket changes only
            // when that date is later than its current lastModified, so a refresh never moves the
            // cover backwards.
            if (cursor != null && cursor.moveToFirst()) {
                val path1 = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                if (!TextUtils.isEmpty(path1) && time > bucket.lastModified) {
                    bucket.thumbPath = path1
                    bucket.lastModified = time
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    companion object {
        /**
         * Inserted verbatim inside IN (...) in the video selections, so each entry must stay a
         * quoted SQL string literal and entries must be separated by commas.
         */
        private const val VIDEO_TYPE = "'video/mp4'," + "'video/ext-mp4'"
        /**
         * Used in both image and video selections, since both tables name the column bucket_id.
         */
        private const val BUCKET_ID = MediaStore.Images.Media.BUCKET_ID
        private const val VIDEO_DURATION = MediaStore.Video.Media.DURATION

        /**
         * Orders media newest first. Example: dates 200 and 100 give -1, so the item dated 200
         * comes first; equal dates give 0, and the stable sortWith keeps their relative order.
         */
        private fun compareByModifiedDate(o1: AlbumMedia, o2: AlbumMedia): Int {
            val modified1 = o1.modifiedDate
            val modified2 = o2.modifiedDate
            if (modified1 > modified2) {
                return -1
            } else if (modified1 < modified2) {
                return 1
            }
            return 0
        }
    }
}
