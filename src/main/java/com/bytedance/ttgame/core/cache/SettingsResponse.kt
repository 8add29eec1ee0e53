/*
 * Gson model of the settings reply: a message string plus a data block holding the settings and
 * vid_info maps.
 */
package com.bytedance.ttgame.core.cache

import com.google.gson.annotations.SerializedName

public class SettingsResponse {

  @SerializedName("data")
  var data: Data? = null

  @SerializedName("message")
  var message: String? = null

  public class Data {
    @SerializedName("vid_info")
    public var vidInfos: Map<String, Any>? = null

    @SerializedName("settings")
    public var settings: Map<String, Any>? = null
  }

  /**
   * The comparison ignores case, so "SUCCESS" counts as success, and a null message gives false.
   */
  val isSuccess: Boolean
    get() = "success".equals(message, ignoreCase = true)
}
