/*
 * Builds media file names from a "CHIC_" prefix plus a timestamp down to the millisecond, then
 * adds an optional "_org" or "_sys" marker and a .jpg or .mp4 extension.
 */
package com.renvozo.chic.basecamera.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ChicNameHelper {

    private val timeFormat by lazy {
        // The pattern yields 17 digits, year through milliseconds, so two calls in the same
        // millisecond produce the same name.
        SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH)
    }

    fun createTimestampName(): String {
        return "CHIC_" + timeFormat.format(Date(System.currentTimeMillis()))
    }

    fun createOriginalImageName(): String {
        return createTimestampName() + "_org" + ".jpg"
    }

    fun createImageName(): String {
        return createTimestampName() + ".jpg"
    }

    fun createSystemImageName(): String {
        return createTimestampName() + "_sys" + ".jpg"
    }

    fun createVideoName(): String {
        return createTimestampName() + ".mp4"
    }

    fun createSystemVideoName(): String {
        return createTimestampName() + "_sys" + ".mp4"
    }

}
