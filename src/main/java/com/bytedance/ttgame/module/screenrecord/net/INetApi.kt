package com.bytedance.ttgame.module.screenrecord.net

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Every call takes its request parameters as a map of string keys to string values.
 * queryProcessedVideos and queryProcessedVideosV2 share a response type but return different
 * wrappers (Observable and Single), so they cannot replace each other. fetchUserVideoList and
 * deleteVideoRecord return raw strings for the caller to parse.
 */
interface INetApi {
    fun queryProcessedVideos(params: MutableMap<String, String>): Observable<ProcessedVideosResponse>

    fun queryProcessedVideosV2(params: MutableMap<String, String>): Single<ProcessedVideosResponse>

    fun fetchUserVideoList(params: MutableMap<String, String>): Observable<String>

    fun queryProcessedVideo(params: MutableMap<String, String>): Observable<ProcessedVideosResponse>

    fun asyncLocalEditorStatus(params: MutableMap<String, String>): Observable<AsyncStatusResponse>

    fun uploadVids(params: MutableMap<String, String>): Observable<UploadVidResponse>

    fun uploadCpJson(params: MutableMap<String, String>): Observable<UploadJsonResponse>

    fun fetchVCloudConfig(params: MutableMap<String, String>): Observable<FetchVCloudConfigResponse>

    fun localUploadCpJson(params: MutableMap<String, String>): Observable<UploadJsonResponse>

    fun uploadPictureIds(params: MutableMap<String, String>): Single<UploadVidResponse>

    fun pickPictures(params: MutableMap<String, String>): Single<BaseResponse<PicturePickResponseData>>

    fun queryShareInfo(params: MutableMap<String, String>): Single<BaseResponse<ShareInfoResponseData>>

    fun fetchPictureUploadConfig(params: MutableMap<String, String>): Single<BaseResponse<PictureUploadConfigResponseData>>

    fun uploadActivityInfo(params: MutableMap<String, String>): Single<UploadVidResponse>

    fun getVESDKAuthParam(params: MutableMap<String, String>): Observable<VESDKAuthParamResponse>

    fun getEditorResource(params: MutableMap<String, String>): Observable<GetEditorResResponse>

    fun deleteVideoRecord(params: MutableMap<String, String>): Single<String>

}
