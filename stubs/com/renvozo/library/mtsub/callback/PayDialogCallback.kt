// Stand-in for the billing SDK's pay-loading callback (com.renvozo.library.mtsub.callback).
package com.renvozo.library.mtsub.callback

import android.content.Context

interface PayDialogCallback {
    fun showLoading(context: Context)

    fun hideLoading(context: Context)
}
