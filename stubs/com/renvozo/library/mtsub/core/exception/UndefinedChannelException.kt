// Stand-in for the billing SDK's error for a pay channel that isn't in the app.
package com.renvozo.library.mtsub.core.exception

class UndefinedChannelException(message: String) : RuntimeException(message)
