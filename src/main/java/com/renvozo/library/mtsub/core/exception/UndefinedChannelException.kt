package com.renvozo.library.mtsub.core.exception

/**
 * Thrown when the subscription SDK is used before its channel is defined.
 */
class UndefinedChannelException(message: String) : Exception(message)
