/*
 * Declares the HTTP calls that read and update one user parameter on the account server. There are
 * two path families, the gsdk paths and the v3 paths, and CookieManager picks between them using
 * the privatization-host flag. Each call returns a Call of CookieInfo that the caller enqueues.
 */
package gsdk.impl.compliance.cookie

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap

interface CookieApi {
    @GET("/gsdk/misc/get_user_parameter")
    fun getUserParameter(
        @AddCommonParam addCommon:Boolean,
        @QueryMap queryMap: Map<String, Any>
    ): Call<CookieInfo>

    /**
     * Form-encoded POST, so the body map travels as url-encoded fields instead of query
     * parameters.
     */
    @FormUrlEncoded
    @POST("/gsdk/misc/update_user_parameter")
    fun updateUserParameter(
        @AddCommonParam addCommon:Boolean,
        @FieldMap body: Map<String, Any>
    ): Call<CookieInfo>

    @GET("/v3/misc/get_user_parameter")
    fun getUserParameterV3(
        @AddCommonParam addCommon:Boolean,
        @QueryMap queryMap: Map<String, Any>
    ): Call<CookieInfo>

    @FormUrlEncoded
    @POST("/v3/misc/update_user_parameter")
    fun updateUserParameterV3(
        @AddCommonParam addCommon:Boolean,
        @FieldMap body: Map<String, Any>
    ): Call<CookieInfo>
}
