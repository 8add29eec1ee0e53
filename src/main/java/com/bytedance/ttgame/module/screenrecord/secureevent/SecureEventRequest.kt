package com.bytedance.ttgame.module.screenrecord.secureevent

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query

/**
 * Reports a sharing event of a user's video to the SDK's video record backend.
 */
interface SecureEventRequest {
    @POST("/gsdk/video_record/secure_event")
    fun secureEventUpload(
        @Query("open_id") openId: String,
        @Query("role_id") roleId: String,
        @Query("server_id") serverId: String
    ): Call<SecureEventUploadResponse>
}
