/*
 * Two functions fetch data from remote services and report through a ResultCallback. fetchRedDot
 * sends app, open, server and role ids to the environment's red-dot URL and returns only the
 * count. fetchSurvey sends a token and device id to the survey base URL. It trims and sorts the
 * survey list before passing on the whole response. Failures report the HTTP status, or -1 when
 * there is no response.
 */
package com.jalrofen.together.net

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.rocketapi.Rocket
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.model.GSDKSurvey
import com.jalrofen.together.model.SurveyInfo
import com.jalrofen.together.model.RedDotNum
import com.jalrofen.together.session.UserSession

fun fetchRedDot(callback: ResultCallback<Int>) {
    val map = mutableMapOf<String, Any>(
        "aid" to 371774,
        "open_id" to Rocket.getInstance()
            .getSdkOpenId(HamletApplication.getInstance().currentActivity),
        "server_id" to HamletEnvironment.currentEnv.serverId,
        "role_id" to UserSession.getOpenId(),
    )
    // The !! throws if no retrofit service is registered, and then neither callback method runs.
    val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
    retrofitService.createNewRetrofit(HamletEnvironment.currentEnv.supportRedDotUrl)
        .create(GSDKRequest::class.java)
        .getSupRedDot(HamletEnvironment.currentEnv.supportRedDotUrl, false, map)
        .enqueue(object : Callback<BaseResponse<RedDotNum>> {
            override fun onFailure(
                call: Call<BaseResponse<RedDotNum>>?,
                throwable: Throwable?
            ) {
                callback.onFailure(null, -1, "fail")
            }

            override fun onResponse(
                call: Call<BaseResponse<RedDotNum>>?,
                response: SsResponse<BaseResponse<RedDotNum>>?
            ) {
                // Success needs a response, a 2xx status and a non-null data field; anything else
                // reports the HTTP status, or -1 when the response is null.
                if (response != null && response.isSuccessful && response.body().data != null) {
                    val newData = response.body().data.num
                    callback.onSuccess(newData, 0, "success")
                } else {
                    callback.onFailure(null, response?.code() ?: -1, "fail")
                }
            }
        })
}

fun fetchSurvey(callback: ResultCallback<GSDKSurvey>) {
    val map = mutableMapOf<String, Any>(
        "app_id" to 371774,
        "access_token" to UserSession.sessionNote,
        "server_id" to HamletEnvironment.currentEnv.serverId,
        "role_id" to UserSession.getOpenId(),
        "device_id" to HamletApplication.deviceId,
    )
    val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
    retrofitService.createNewRetrofit(HamletEnvironment.currentEnv.surveyBaseUrl).create(
        GSDKRequest::class.java
    ).doGet(false, map).enqueue(object : Callback<GSDKSurvey> {
        override fun onFailure(call: Call<GSDKSurvey>?, throwable: Throwable?) {
            callback.onFailure(null, -1, "fail")
        }

        override fun onResponse(
            call: Call<GSDKSurvey>?,
            response: SsResponse<GSDKSurvey>?
        ) {
            if (response != null && response.isSuccessful) {
                val newData = response.body()
                // The safe cast gives null when survey_info is not a MutableList, and the response
                // is then passed on untouched.
                val surveyInfoList = newData.data?.survey_info as? MutableList<SurveyInfo>
                // Filtering runs only when more than one survey is listed and at least one is
                // unfinished, so a lone finished entry is kept. Removing entries changes the list
                // inside newData, so the callback receives the trimmed list.
                if (surveyInfoList != null && newData.getUnfinishCount() > 0 && surveyInfoList.size > 1) {
                    // Drop finished surveys, then order the rest by begin time
                    val iterator = surveyInfoList.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().finished_flg) {
                            iterator.remove()
                        }
                    }
                    // sortWith is stable, so surveys with equal begin_time keep the order the
                    // server sent.
                    surveyInfoList.sortWith(SurveyBeginTimeComparator())
                }
                callback.onSuccess(newData, 0, "success")
            } else {
                callback.onFailure(null, response?.code() ?: -1, "fail")
            }
        }
    })
}
