package com.bytedance.ttgame.module.screenrecord.net

import f.a.l_2
import f.a.u

/**
 * Every call takes its request parameters as a map of string keys to nullable values.
 * queryProcessedVideos and queryProcessedVideosV2 share a response type but return different
 * wrappers (l_2 and u), so they cannot replace each other. fetchUserVideoList and
 * deleteVideoRecord return raw strings for the caller to parse.
 */
interface INetApi {
    fun queryProcessedVideos(params: Map<String, String?>): l_2<ProcessedVideosResponse>

    fun queryProcessedVideosV2(params: Map<String, String?>): u<ProcessedVideosResponse>

    fun fetchUserVideoList(params: Map<String, String?>): l_2<String>

    fun queryProcessedVideo(params: Map<String, String?>): l_2<ProcessedVideosResponse>

    fun asyncLocalEditorStatus(params: Map<String, String?>): l_2<AsyncStatusResponse>

    fun uploadVids(params: Map<String, String?>): l_2<UploadVidResponse>

    fun uploadCpJson(params: Map<String, String?>): l_2<UploadJsonResponse>

    fun fetchVCloudConfig(params: Map<String, String?>): l_2<FetchVCloudConfigResponse>

    fun localUploadCpJson(params: Map<String, String?>): l_2<UploadJsonResponse>

    fun uploadPictureIds(params: Map<String, String?>): u<UploadVidResponse>

    fun pickPictures(params: Map<String, String?>): u<BaseResponse<PicturePickResponseData>>

    fun queryShareInfo(params: Map<String, String?>): u<BaseResponse<ShareInfoResponseData>>

    fun fetchPictureUploadConfig(params: Map<String, String?>): u<BaseResponse<PictureUploadConfigResponseData>>

    fun uploadActivityInfo(params: Map<String, String?>): u<UploadVidResponse>

    fun getVESDKAuthParam(params: Map<String, String?>): l_2<VESDKAuthParamResponse>

    fun getEditorResource(params: Map<String, String?>): l_2<GetEditorResResponse>

    fun deleteVideoRecord(params: Map<String, String?>): u<String>

}
