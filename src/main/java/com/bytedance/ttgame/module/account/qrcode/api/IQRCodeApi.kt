/*
 * Declares form-encoded POST calls that scan and confirm a QR code under a caller-supplied path
 * prefix, each returning a BaseResponse call.
 */
package com.bytedance.ttgame.module.account.qrcode.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Path
import com.bytedance.ttgame.base.BaseResponse

internal interface IQRCodeApi {
    /**
     * The path argument fills {path}, so "api" posts to "api/account/scan_qrcode", and each entry
     * of data is sent as a form field.
     */
    @FormUrlEncoded
    @POST("{path}/account/scan_qrcode")
    fun scanQRCode(
        @Path("path") path: String,
        @AddCommonParam addCommonPara: Boolean,
        @FieldMap data: Map<String, Any?>
    ): Call<BaseResponse>

    @FormUrlEncoded
    @POST("{path}/account/confirm_qrcode")
    fun confirmQRCode(
            @Path("path") path: String,
            @AddCommonParam addCommonPara: Boolean,
            @FieldMap data: Map<String, Any?>
    ): Call<BaseResponse>
}
