/*
 * Sends album_details page events to AnalyticsWrapper when a filter is selected or deselected,
 * each built from the filter's material id.
 */
package com.renvozo.chic.album.tools

import com.renvozo.chic.utils.analytics.AnalyticsWrapper
import com.renvozo.library.analytics.sdk.f.a.a.a_2

object AlbumReporter {
    fun logFilterSelected(materialId: String){
        AnalyticsWrapper.onPageEnd("album_details", a_2("filter_id", materialId))
    }

    fun logFilterDeselected(materialId: String){
        AnalyticsWrapper.onPageStart("album_details", a_2("filter_id", materialId))
    }
}
