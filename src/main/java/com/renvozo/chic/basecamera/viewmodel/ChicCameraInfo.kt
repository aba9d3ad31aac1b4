/*
 * Holds one camera's name and the shop material ids that belong to it.
 */
package com.renvozo.chic.basecamera.viewmodel

data class ChicCameraInfo(private val cameraName: String,
    private val albumStyle: Int,
    private val materialIds: Array<String>) {

    fun getCameraName(): String = cameraName

    fun getMaterialIds(): Array<String> = materialIds
}
