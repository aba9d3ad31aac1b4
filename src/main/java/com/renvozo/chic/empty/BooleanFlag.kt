package com.renvozo.chic.empty

/**
 * Posted when the shop catalogue was refreshed; isEnabled is false when the server had no update.
 */
class BooleanFlag(val isEnabled: Boolean = true)
