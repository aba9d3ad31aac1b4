/*
 * Privacy popup id plus its integer updated_at value, mapped by Gson.
 */
package com.renvozo.chic.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PrivacyPopup(
  val id: Int,
  @SerializedName("updated_at")
  val updatedAt: Int
) : Serializable
