package com.jalrofen.together.dynamic.api

import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil2
import i.b0
import i.g0
import i.y
import java.util.concurrent.TimeUnit
import l.u

object DynamicClient {

    /**
     * Built once, on first use of this object; the base URL is fixed then, so later environment
     * switches do not change the host.
     */
    private val service: DynamicService = buildRetrofit().b(DynamicService::class.java)

    // Adds the community headers to every request
    private fun addCommonHeaders(chain: y.a): g0 {
        val request = chain.request().g()
        request.e("x-appid", "YOUR_APP_ID")
        request.e("x-community-lang", CommonUtil2.getLanguageCode())
        request.e("x-auth-type", "3")
        // A null token becomes an empty string, so this header value is never null.
        request.e("x-token", UserSession.getUserToken() ?: "")
        request.e("x-role-id", UserSession.getOpenId())
        request.e("x-server-id", HamletEnvironment.currentEnv.getServerCode().toString())
        request.e("x-app-lang", CommonUtil2.getLanguageCode())
        request.e("x-app-region", CommonUtil2.getSystemLocale().country)
        request.g(chain.request().f(), chain.request().a())
        return chain.c(request.b())
    }

    private fun getBaseUrl(): String {
        // RELEASE and REVIEW share the production host; every other environment uses the sandbox.
        return when (HamletEnvironment.currentEnv) {
            HamletEnvironment.Env.RELEASE, HamletEnvironment.Env.REVIEW -> {
                "https://community.example"
            }

            else -> {
                "https://community-sandbox.example"

            }
        }
    }

    private fun buildRetrofit(): u {
        val builder = b0.b()
        builder.e(60, TimeUnit.SECONDS)
        builder.s(120, TimeUnit.SECONDS)
        builder.o(60, TimeUnit.SECONDS)
        builder.a { chain ->
            addCommonHeaders(chain)
        }

        return u.b().apply {
            b(getBaseUrl())
            f(builder.c())
            a(l.z.a.a.f())
        }.d()
    }

    fun getService(): DynamicService = service

}
