/*
 * Implements INetApi by forwarding each call, with the caller's map unchanged, to the matching
 * INetRetrofitApi method and returning its Single or Observable as is. No request is built,
 * retried or transformed here, and the class holds no state beyond the delegate.
 */
package com.bytedance.ttgame.module.screenrecord.net.ttnetimpl

import io.reactivex.Single
import io.reactivex.Observable
import com.bytedance.ttgame.module.screenrecord.net.AsyncStatusResponse
import com.bytedance.ttgame.module.screenrecord.net.BaseResponse
import com.bytedance.ttgame.module.screenrecord.net.FetchVCloudConfigResponse
import com.bytedance.ttgame.module.screenrecord.net.GetEditorResResponse
import com.bytedance.ttgame.module.screenrecord.net.INetApi
import com.bytedance.ttgame.module.screenrecord.net.PicturePickResponseData
import com.bytedance.ttgame.module.screenrecord.net.PictureUploadConfigResponseData
import com.bytedance.ttgame.module.screenrecord.net.ProcessedVideosResponse
import com.bytedance.ttgame.module.screenrecord.net.ShareInfoResponseData
import com.bytedance.ttgame.module.screenrecord.net.UploadJsonResponse
import com.bytedance.ttgame.module.screenrecord.net.UploadVidResponse
import com.bytedance.ttgame.module.screenrecord.net.VESDKAuthParamResponse

/**
 * delegate is a public val, so callers can also reach the raw Retrofit API directly.
 */
class NetApiRetrofitDelgateImpl(val delegate: INetRetrofitApi) : INetApi {

    /**
     * This local-editor status call posts to async/status, not the status path used by the
     * queryProcessedVideo methods.
     */
    override fun asyncLocalEditorStatus(bodyParams: MutableMap<String, String>): Observable<AsyncStatusResponse> {
        return delegate.asyncLocalEditorStatus(bodyParams)
    }

    /**
     * The raw String body passes through undecoded, as does fetchUserVideoList's.
     */
    override fun deleteVideoRecord(bodyParams: MutableMap<String, String>): Single<String> {
        return delegate.deleteVideoRecord(bodyParams)
    }

    override fun fetchPictureUploadConfig(bodyParams: MutableMap<String, String>): Single<BaseResponse<PictureUploadConfigResponseData>> {
        return delegate.fetchPictureUploadConfig(bodyParams)
    }

    override fun fetchUserVideoList(queryParams: MutableMap<String, String>): Observable<String> {
        return delegate.fetchUserVideoList(queryParams)
    }

    override fun fetchVCloudConfig(bodyParams: MutableMap<String, String>): Observable<FetchVCloudConfigResponse> {
        return delegate.fetchVCloudConfig(bodyParams)
    }

    override fun getEditorResource(queryParams: MutableMap<String, String>): Observable<GetEditorResResponse> {
        return delegate.getEditorResource(queryParams)
    }

    /**
     * Forwards the ve_token request; unwrapping VESDKAuthParamResponse.data, which may be null, is
     * left to the subscriber.
     */
    override fun getVESDKAuthParam(queryParams: MutableMap<String, String>): Observable<VESDKAuthParamResponse> {
        return delegate.getVESDKAuthParam(queryParams)
    }

    override fun localUploadCpJson(bodyParams: MutableMap<String, String>): Observable<UploadJsonResponse> {
        return delegate.localUploadCpJson(bodyParams)
    }

    override fun pickPictures(bodyParams: MutableMap<String, String>): Single<BaseResponse<PicturePickResponseData>> {
        return delegate.pickPictures(bodyParams)
    }

    override fun queryProcessedVideo(bodyParams: MutableMap<String, String>): Observable<ProcessedVideosResponse> {
        return delegate.queryProcessedVideo(bodyParams)
    }

    /**
     * Calls delegate.queryProcessedVideo rather than queryProcessedVideos; both post to
     * /gsdk/video_record/status with the same types, so the request sent is the same.
     */
    override fun queryProcessedVideos(bodyParams: MutableMap<String, String>): Observable<ProcessedVideosResponse> {
        return delegate.queryProcessedVideo(bodyParams)
    }

    /**
     * Keeps the Single stream type of the V2 endpoint.
     */
    override fun queryProcessedVideosV2(bodyParams: MutableMap<String, String>): Single<ProcessedVideosResponse> {
        return delegate.queryProcessedVideosV2(bodyParams)
    }

    override fun queryShareInfo(queryParams: MutableMap<String, String>): Single<BaseResponse<ShareInfoResponseData>> {
        return delegate.queryShareInfo(queryParams)
    }

    override fun uploadActivityInfo(bodyParams: MutableMap<String, String>): Single<UploadVidResponse> {
        return delegate.uploadActivityInfo(bodyParams)
    }

    override fun uploadCpJson(bodyParams: MutableMap<String, String>): Observable<UploadJsonResponse> {
        return delegate.uploadCpJson(bodyParams)
    }

    /**
     * Omits the flag argument, so the interface default of true is used.
     */
    override fun uploadPictureIds(bodyParams: MutableMap<String, String>): Single<UploadVidResponse> {
        return delegate.uploadPictureIds(bodyParams)
    }

    /**
     * Passes true explicitly, the same value as the interface default, so both fragment uploads
     * send the flag as true.
     */
    override fun uploadVids(bodyParams: MutableMap<String, String>): Observable<UploadVidResponse> {
        return delegate.uploadVids(bodyParams, true)
    }
}
