/*
 * Builds Glide RequestOptions from two overridable hooks, both of which do nothing by default.
 */
package com.renvozo.chic.glide.util

import android.graphics.Bitmap
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

interface RequestTransformer {

    fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {}

    fun applyOptions(requestOptions: RequestOptions, transformations: List<Transformation<Bitmap>>) {}

    /**
     * Collects transformations through addTransformations and then sets none for an empty list,
     * the single one directly, or a MultiTransformation that applies them in list order. It then
     * calls applyOptions with the same list, so that hook adjusts the options last.
     */
    fun buildRequestOptions(): RequestOptions {
        val requestOptions = RequestOptions()
        val transformations = mutableListOf<Transformation<Bitmap>>()
        addTransformations(transformations)
        when (transformations.size) {
            0 -> {
            }
            1 -> requestOptions.transform(transformations[0])
            else -> requestOptions.transform(MultiTransformation<Bitmap>(transformations))
        }
        applyOptions(requestOptions, transformations)
        return requestOptions
    }
}
