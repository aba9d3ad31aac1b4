/*
 * Gson-mapped app switches for private letters and the new-user guide; either may be null.
 */
package com.renvozo.chic.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppConfig(
  @SerializedName("private_letter_switch")
  val privateLetterSwitch: CommonSwitch?,
  @SerializedName("new_user_guide")
  val newUserGuide: CommonSwitch?,
) : Serializable
