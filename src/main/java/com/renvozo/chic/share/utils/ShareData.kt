/*
 * Mutable holder for one share request: target platform id, text fields, an image as a local path
 * or online URL, and flags.
 */
package com.renvozo.chic.share.utils

class ShareData(var sharePlatformId: String) {
    var picPath: String? = null
    var shareUrl: String? = null
        private set
    var content: String? = null
    var title: String? = null
    var description: String? = null
    var extraInfo: String? = null
        private set
    var picOnlineUrl: String? = null
    var isEnabled: Boolean = true
    var shareType: Int = -1
}
