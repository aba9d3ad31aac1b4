/*
 * Builds an ACTION_SEND intent whose MIME wildcard follows isVideo and puts the uri in
 * EXTRA_STREAM. It grants read access so the receiving app can open the content, then opens the
 * chooser.
 */
package com.renvozo.chic.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Shares one picture or video through the system share sheet.
 */
object ShareHelper {

    fun shareMedia(context: Context, uri: Uri, isVideo: Boolean) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = if (isVideo) "video/*" else "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // FLAG_ACTIVITY_NEW_TASK lets the context be a non-activity context, such as the
        // application.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
