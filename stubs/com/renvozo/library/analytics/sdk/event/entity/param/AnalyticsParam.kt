// Stand-in for the analytics SDK's event parameter: a key and its value.
package com.renvozo.library.analytics.sdk.event.entity.param

data class AnalyticsParam(val key: String, val value: String?)
