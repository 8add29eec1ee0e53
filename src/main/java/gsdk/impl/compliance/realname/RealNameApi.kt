package gsdk.impl.compliance.realname

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.compliance.impl.realname.IdentityInfoResponse

/**
 * 实名认证网络请求接口
 * 使用 Retrofit2 框架
 */
interface RealNameApi {

    /**
     * 查询用户实名认证信息
     * @param needCommonParams 是否需要公共参数
     * @param token 授权码
     * @return Call<IdentityInfoResponse>
     */
    @GET("/sdk/account/identity/info")
    fun queryIdentityInfo(
        @AddCommonParam needCommonParams: Boolean,
        @Query("token") token: String?
    ): Call<IdentityInfoResponse>

    /**
     * V3 接口：查询用户实名认证信息
     * @param needCommonParams 是否需要公共参数
     * @param token 授权码
     * @return Call<IdentityInfoResponse>
     */
    @GET("/v3/account/identity/info")
    fun queryIdentityInfoV3(
        @AddCommonParam needCommonParams: Boolean,
        @Query("token") token: String?
    ): Call<IdentityInfoResponse>
}
