/*
 * Top-level Gson-mapped config payload pairing privacy-popup data with app switches; both fields
 * are nullable.
 */
package com.renvozo.chic.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BaseConfigResponse(
  @SerializedName("privacy_popup")
  val privacyPopup: PrivacyPopup?,
  @SerializedName("app_config")
  val appConfig: AppConfig?,
) : Serializable
