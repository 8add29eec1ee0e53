package gsdk.impl.webview.DEFAULT

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Url
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo

/**
 * The domains whose pages may use the SDK's privileged bridge calls.
 */
interface WhitelistApi {
    @GET
    fun fetchWhiteList(@AddCommonParam addCommonParams: Boolean, @Url url: String): Call<WhiteListInfo>
}
