package com.renvozo.chic.data.bean

import java.io.Serializable

/**
 * Base of the app's data beans read from JSON (Gson): serializable, so they can travel in intents.
 */
open class BaseBean : Serializable
