/*
 * Sends a secure-event upload request carrying the open, role and server ids through an IRetrofit
 * client, and only logs the outcome.
 */
package com.bytedance.ttgame.module.screenrecord.secureevent

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.main.internal.net.IRetrofit
import timber.log.Timber

class SecureEventHelper {
    companion object {
        fun secureEventUpload(retrofit: IRetrofit, open_id: String?, role_id: String?, server_id: String?) {
            val request = retrofit.create(SecureEventRequest::class.java)
            // Null ids are sent as empty strings, so the request always carries all three values.
            var call = request.secureEventUpload(open_id?: "", role_id?: "", server_id?: "")
            // The call runs asynchronously and the function returns at once. The result is never
            // passed back to the caller; it is only written to the debug log.
            call.enqueue(object : Callback<SecureEventUploadResponse> {
                override fun onFailure(call: Call<SecureEventUploadResponse>?, e: Throwable?) {
                    Timber.tag("screenrecord-debug").d("secureEventUpload -> event upload failed: ${e?.toString()}")
                }

                override fun onResponse(call: Call<SecureEventUploadResponse>?, response: SsResponse<SecureEventUploadResponse>?) {
                    // If there is no body, the code is logged as "null" and the message as empty.
                    Timber.tag("screenrecord-debug").d("secureEventUpload -> event upload result: code = ${response?.body()?.code ?: "null"}, message: ${response?.body()?.message ?: ""}")
                }
            })
        }
    }
}
