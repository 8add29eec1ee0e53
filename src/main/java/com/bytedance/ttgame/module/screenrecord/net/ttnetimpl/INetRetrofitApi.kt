/*
 * Declares the screen-record HTTP endpoints for the Retrofit-style client, which builds the
 * implementation from these annotations. GET methods copy the map's entries into the query string,
 * while @FormUrlEncoded POST methods send them as a form body. Each method returns an RxJava
 * Single for one reply or an Observable, and NetApiRetrofitDelgateImpl wraps this interface to
 * serve INetApi.
 */
package com.bytedance.ttgame.module.screenrecord.net.ttnetimpl

import io.reactivex.Single
import io.reactivex.Observable
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.ttgame.module.screenrecord.net.AsyncStatusResponse
import com.bytedance.ttgame.module.screenrecord.net.BaseResponse
import com.bytedance.ttgame.module.screenrecord.net.FetchVCloudConfigResponse
import com.bytedance.ttgame.module.screenrecord.net.GetEditorResResponse
import com.bytedance.ttgame.module.screenrecord.net.PicturePickResponseData
import com.bytedance.ttgame.module.screenrecord.net.PictureUploadConfigResponseData
import com.bytedance.ttgame.module.screenrecord.net.ProcessedVideosResponse
import com.bytedance.ttgame.module.screenrecord.net.ShareInfoResponseData
import com.bytedance.ttgame.module.screenrecord.net.UploadJsonResponse
import com.bytedance.ttgame.module.screenrecord.net.UploadVidResponse
import com.bytedance.ttgame.module.screenrecord.net.VESDKAuthParamResponse

interface INetRetrofitApi {
    /**
     * The reply is parsed into a BaseResponse wrapping ShareInfoResponseData, and the caller's map
     * supplies every query parameter.
     */
    @GET("/gsdk/video_record/share_info")
    fun queryShareInfo(@QueryMap queryParams: MutableMap<String, String>): Single<BaseResponse<ShareInfoResponseData>>

    /**
     * The list arrives as a raw String body, so callers must decode the JSON themselves.
     */
    @GET("/gsdk/video_record/list")
    fun fetchUserVideoList(@QueryMap queryParams: MutableMap<String, String>): Observable<String>

    /**
     * Also returns the raw body as a String rather than a typed response.
     */
    @FormUrlEncoded
    @POST("/gsdk/video_record/del")
    fun deleteVideoRecord(@FieldMap bodyParams: MutableMap<String, String>): Single<String>

    @FormUrlEncoded
    @POST("/gsdk/video_record/pic_cut")
    fun pickPictures(@FieldMap bodyParams: MutableMap<String, String>): Single<BaseResponse<PicturePickResponseData>>

    @FormUrlEncoded
    @POST("/gsdk/video_record/pic_upload_sign")
    fun fetchPictureUploadConfig(@FieldMap bodyParams: MutableMap<String, String>): Single<BaseResponse<PictureUploadConfigResponseData>>

    @FormUrlEncoded
    @POST("/gsdk/video_record/pic_fragments")
    fun uploadPictureIds(@FieldMap bodyParams: MutableMap<String, String>,
                         @AddCommonParam addCommonParam: Boolean = true): Single<UploadVidResponse>

    @FormUrlEncoded
    @POST("/gsdk/video_record/activity_fragments")
    fun uploadActivityInfo(@FieldMap bodyParams: MutableMap<String, String>): Single<UploadVidResponse>

    @GET("/gsdk/video_record/local/resource")
    fun getEditorResource(@QueryMap queryParams: MutableMap<String, String>): Observable<GetEditorResResponse>

    @FormUrlEncoded
    @POST("/gsdk/video_record/local/cut_info")
    fun localUploadCpJson(@FieldMap bodyParams: MutableMap<String, String>): Observable<UploadJsonResponse>

    /**
     * Posts to async/status, a separate path from the status endpoint used by the
     * queryProcessedVideo methods.
     */
    @FormUrlEncoded
    @POST("/gsdk/video_record/async/status")
    fun asyncLocalEditorStatus(@FieldMap bodyParams: MutableMap<String, String>):Observable<AsyncStatusResponse>

    @FormUrlEncoded
    @POST("/gsdk/video_record/fragments")
    fun uploadVids(@FieldMap bodyParams: MutableMap<String, String>,
                   @AddCommonParam addCommonParam: Boolean = true): Observable<UploadVidResponse>

    @FormUrlEncoded
    @POST("/gsdk/video_record/upload_sign")
    fun fetchVCloudConfig(@FieldMap bodyParams: MutableMap<String, String>): Observable<FetchVCloudConfigResponse>

    /**
     * queryProcessedVideo and queryProcessedVideos post to the same path with the same body and
     * reply types, so the two send identical requests.
     */
    @FormUrlEncoded
    @POST("/gsdk/video_record/status")
    fun queryProcessedVideo(@FieldMap bodyParams: MutableMap<String, String>): Observable<ProcessedVideosResponse>

    @FormUrlEncoded
    @POST("/gsdk/video_record/status")
    fun queryProcessedVideos(@FieldMap bodyParams: MutableMap<String, String>): Observable<ProcessedVideosResponse>

    /**
     * Returns Single instead of Observable, so callers consume the status response through a
     * different stream type.
     */
    @FormUrlEncoded
    @POST("/gsdk/video_record/status")
    fun queryProcessedVideosV2(@FieldMap bodyParams: MutableMap<String, String>): Single<ProcessedVideosResponse>

    /**
     * 上传视频编辑相关信息
     */
    @FormUrlEncoded
    @POST("/gsdk/video_record/cut")
    fun uploadCpJson(@FieldMap bodyParams: MutableMap<String, String>):Observable<UploadJsonResponse>

    /**
     * The reply carries a nullable data field, whose access key, app id and license default to
     * empty strings when absent.
     */
    @GET("/gsdk/video_record/ve_token")
    fun getVESDKAuthParam(@QueryMap queryParams: MutableMap<String, String>):Observable<VESDKAuthParamResponse>
}
