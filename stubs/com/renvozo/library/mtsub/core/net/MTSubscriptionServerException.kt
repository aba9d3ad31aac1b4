// Stand-in for the billing SDK's error for a server answer that isn't HTTP 200.
package com.renvozo.library.mtsub.core.net

import okhttp3.Response

class MTSubscriptionServerException(val code: Int, response: Response?) :
    RuntimeException("subscription server answered $code: ${response?.message()}")
