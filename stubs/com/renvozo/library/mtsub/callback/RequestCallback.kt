// Stand-in for the billing SDK's answer callback (com.renvozo.library.mtsub.callback).
package com.renvozo.library.mtsub.callback

import com.renvozo.library.mtsub.bean.ErrorData

interface RequestCallback<T> {
    fun onError(errorData: ErrorData)

    fun onSuccess(data: T)
}
