/*
 * Holds one album bucket's id, path, display name, media counts and newest thumbnail, and merge
 * folds another record of the same bucket into this one. Equality and hash use only bucketId and
 * bucketPath, and merge may fill in a null bucketPath, so merging can change the hash code.
 */
package com.renvozo.chic.album.bucket

import android.net.Uri
import com.renvozo.chic.album.R
import com.renvozo.library.util.res.ResourceUtils

class AlbumBucket(
    private var thumbName: String?,
    var thumbPath: String?,
    val bucketId: Long,
    private var bucketName: String?,
    bucketPath: String?,
    var count: Int
) {

    var bucketPath: String? = bucketPath
        private set

    var picCount = 0
    var videoCount = 0
    var uri: Uri? = null

    //last edit time
    var lastModified = 0L

    // the bucket with id -100 shows the localized "all" name
    fun getBucketName() = if (bucketId == -100L) {
        ResourceUtils.getString(R.string.album_name_all)
    } else {
        bucketName
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is AlbumBucket -> bucketId == other.bucketId && bucketPath == other.bucketPath
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = bucketId.hashCode()
        result = 31 * result + (bucketPath?.hashCode() ?: 0)
        return result
    }

    /**
     * Adds the other's counts into this one and keeps the thumbnail and uri of whichever was
     * modified later; for example, lastModified 100 merged with 200 takes the other's thumbnail
     * and time. A null other returns this unchanged.
     */
    fun merge(other: AlbumBucket?): AlbumBucket {
        return other?.let {
            if (bucketPath == null) {
                bucketPath = it.bucketPath
            }
            // For id -100 the name comes from a resource string, so only other buckets with a null
            // name take the other's name.
            if (getBucketName() == null) {
                bucketName = it.getBucketName()
            }
            count += it.count
            picCount += it.picCount
            videoCount += it.videoCount
            // The comparison is strict, so on equal times this bucket keeps its own thumbnail.
            if (it.lastModified > lastModified) {
                lastModified = it.lastModified
                thumbName = it.thumbName
                thumbPath = it.thumbPath
                uri = it.uri
            }
            this
        } ?: this
    }

    override fun toString(): String {
        return "AlbumBucket(mThumbName=" + this.thumbName + ", mThumbPath=" + this.thumbPath + ", mBucketId=" + this.bucketId + ", mBucketName=" + this.getBucketName() + ", mBucketPath=" + this.bucketPath + ", mCount=" + this.count + ", mPicCount=" + this.picCount + ", mVideoCount=" + this.videoCount + ", mUri=" + this.uri + ", mLastModified=" + this.lastModified + ")"
    }
}
