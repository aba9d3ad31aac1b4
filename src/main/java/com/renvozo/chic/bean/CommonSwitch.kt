/*
 * Serializable wrapper holding a single boolean switch value from config JSON.
 */
package com.renvozo.chic.bean

import java.io.Serializable

data class CommonSwitch(
  val value: Boolean
) : Serializable
