/*
 * Describes one picture or video from the device album through its bucket, id, name, path, Uri,
 * size, duration and MIME-type fields, plus a play flag and a tip text. The shorter constructors
 * fill in type (1 when given a duration, 0 without one) and delegate to the full constructor,
 * which starts from the no-arg defaults. Identity rests on the Uri alone. isPicture, isVideo and
 * needVideoSizeFixed derive their answers from type and isFixedVideoSize.
 */
package com.renvozo.chic.data.bean.album

import android.net.Uri
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug

/**
 * 相册媒体文件，相片或视频
 *
 * type 类型，0为相片，1为视频
 */
class AlbumMedia {

    var bucketId: Long

    var bucketName: String?

    var imageId: Long

    var imageName: String?

    var imagePath: String?

    var imageUri: Uri?

    var duration: Long

    /**
     * 0 is a picture and 1 a video; any other value makes both isPicture and isVideo false.
     */
    var type: Int

    var modifiedDate: Long

    var mineType: String?

    var width: Int

    var height: Int

    /**
     * Starts false, so needVideoSizeFixed reports true for a video until this is set.
     */
    var isFixedVideoSize: Boolean

    /**
     * Ends up true after every constructor, because each one runs the no-arg constructor first.
     */
    var canPlay: Boolean

    var displayTips: String?

    constructor() {
        bucketId = 0.toLong()
        bucketName = null
        imageId = 0.toLong()
        imageName = null
        imagePath = null
        imageUri = null
        duration = 0.toLong()
        type = 0
        modifiedDate = 0.toLong()
        mineType = null
        width = 0
        height = 0
        isFixedVideoSize = false
        canPlay = true
        displayTips = null
    }

    constructor(albumId: Long, albumName: String?, imageId: Long, imageName: String?, path: String?, uri: Uri?, duration: Long, modifiedDate: Long, mineType: String?, width: Int, height: Int) : this(albumId,
            albumName, imageId, imageName, path, uri, duration, modifiedDate, mineType, width, height, 1)

    /**
     * Picture form that forces duration to 0 and type to 0.
     */
    constructor(albumId: Long, albumName: String?, imageId: Long, imageName: String?, path: String?, uri: Uri?, modifiedDate: Long, mineType: String?, width: Int, height: Int) : this(albumId,
            albumName, imageId, imageName, path, uri, 0, modifiedDate, mineType, width, height, 0)

    constructor(albumId: Long, albumName: String?, imageId: Long, imageName: String?, path: String?, uri: Uri?, duration: Long, modifiedDate: Long, mineType: String?, width: Int, height: Int, type: Int) : this() {
        bucketId = albumId
        bucketName = albumName
        this.imageId = imageId
        this.imageName = imageName
        imagePath = path
        imageUri = uri
        this.duration = duration
        this.type = type
        this.modifiedDate = modifiedDate
        this.mineType = mineType
        this.width = width
        this.height = height
        // Logs the filled-in object through toString only when this flag is on.
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.q("AlbumMedia", "AlbumMediaItem: $this")
        }
    }

    /**
     * Equality looks only at imageUri, so two entries with the same Uri but different names
     * compare equal, and so do two entries whose Uris are both null; hashCode follows the same
     * rule.
     */
    override fun equals(other: Any?): Boolean {
        val media = other as? AlbumMedia ?: return false
        return imageUri == media.imageUri
    }

    override fun hashCode(): Int {
        return imageUri?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AlbumMedia(mBucketId=$bucketId, mBucketName=$bucketName, mImageId=$imageId" +
                ", mImageName=$imageName, mImagePath=$imagePath, mImageUri=$imageUri" +
                ", mModifiedDate=$modifiedDate, mDuration=$duration, mType=$type, width=$width" +
                ", height=$height, mMineType=$mineType, mCanPlay=$canPlay, mDisPlayTips=" +
                "$displayTips" + ")"
    }

    fun isPicture(): Boolean {
        return type == 0
    }

    fun isVideo(): Boolean {
        return type == 1
    }

    fun needVideoSizeFixed(): Boolean {
        return isVideo() && !isFixedVideoSize
    }

}
