/*
 * Builds one shared Retrofit service for the community API, using an OkHttp client with fixed
 * timeouts and an interceptor that stamps app, language, session and server headers onto each
 * call. The service is created once, when the object is first accessed, so the base URL and
 * timeouts stay fixed for the process, while header values are read again on every request.
 */
package com.jalrofen.together.dynamic.api

import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DynamicClient {

    val service: DynamicService = buildRetrofit().create(DynamicService::class.java)

    // Adds the community headers to every request
    private fun addCommonHeaders(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header("x-appid", "YOUR_APP_ID")
        request.header("x-community-lang", CommonUtil.getLanguageCode())
        request.header("x-auth-type", "3")
        // A missing token is sent as an empty header rather than leaving the header out.
        request.header("x-token", UserSession.getUserToken() ?: "")
        request.header("x-role-id", UserSession.getOpenId())
        request.header("x-server-id", HamletEnvironment.currentEnv.getServerCode().toString())
        request.header("x-app-lang", CommonUtil.getLanguageCode())
        request.header("x-app-region", CommonUtil.getSystemLocale().country)
        request.method(chain.request().method, chain.request().body)
        return chain.proceed(request.build())
    }

    private fun getBaseUrl(): String {
        return when (HamletEnvironment.currentEnv) {
            // RELEASE and REVIEW share the production host, and every other environment uses the
            // sandbox host.
            HamletEnvironment.Env.RELEASE, HamletEnvironment.Env.REVIEW -> {
                "https://community.example"
            }

            else -> {
                "https://community-sandbox.example"

            }
        }
    }

    private fun buildRetrofit(): Retrofit {
        val builder = OkHttpClient.Builder()
        // Reads may take twice as long as connects and writes before timing out.
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(120, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        builder.addInterceptor { chain ->
            addCommonHeaders(chain)
        }

        return Retrofit.Builder().apply {
            // The host chosen by the environment passes through HamletEnvironment.serverUrl before
            // it becomes the base URL.
            baseUrl(HamletEnvironment.serverUrl(getBaseUrl()))
            client(builder.build())
            addConverterFactory(GsonConverterFactory.create())
        }.build()
    }

}
