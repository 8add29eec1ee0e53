package gsdk.impl.compliance.agegate

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.ttgame.module.compliance.impl.agegate.entity.ServerTimestampResponse

/**
 * 服务端时间相关请求
 */
interface ServerTimeApi {

    /**
     * 获取服务端时间戳
     */
    @GET("/gsdk/client-ip")
    fun fetchServerTimestamp(): Call<ServerTimestampResponse>
}
