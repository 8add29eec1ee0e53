/*
 * Implements TTHttpApi on top of a caller-supplied IRetrofit. Each method builds a
 * TTHttpRetrofitApi proxy with retrofit.create, turns the optional header map into a list of
 * Header, and runs the call synchronously with execute(). Methods that return String cast the
 * response body to String, while postDataStream reads the body's TypedInput stream into a byte
 * array. Calls are bracketed by moduleApiMonitor enter and exit events as in NetService, and the
 * companion exposes one shared instance, although the constructor stays public.
 */
package com.bytedance.ttgame.core.net

import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.TTHttpApi
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import java.io.InputStream

class TTHttpApiImpl : TTHttpApi {

    /**
     * One monitor per TTHttpApiImpl instance, exposed to Java callers as a public field.
     */
    @JvmField val moduleApiMonitor = ModuleApiMonitor()
    override fun doPost(retrofit: IRetrofit, url: String?, headers: Map<String, String>?, params: Map<String, String>?): String {
        val api_tag="com.bytedance.ttgame.main.internal.net.TTHttpApi"
        val api_impl="com.bytedance.ttgame.core.net.TTHttpApiImpl"
        val api_method="doPost";
        val api_params= arrayOf<String>("com.bytedance.ttgame.main.internal.net.IRetrofit","java.lang.String","java.util.Map","java.util.Map")
        val api_return="java.lang.String"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        // The service proxy is created anew on every call, so the retrofit passed in decides base
        // settings each time.
        val api = retrofit.create(TTHttpRetrofitApi::class.java)

        val header = ArrayList<Header>()

        // A null map yields an empty header list, and otherwise there is one Header per map key,
        // in the map's iteration order.
        if (headers != null) {
            for ((key, value) in headers!!.entries){
                header.add(Header(key, value))
            }
        }
        val response = api.doPost(
                url,
                header,
                params
        )
        // execute() blocks the calling thread. A body that is null or not a String makes the cast
        // throw, and onApiExit is then not reported.
        val outString  = response.execute().body() as String
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    /**
     * isSyn, params and extraInfo are handed to TTHttpRetrofitApi.get unchanged, and only the
     * headers are converted.
     */
    override fun get(retrofit: IRetrofit, isSyn: Boolean, url: String?, params: Map<String, String>?, headers: Map<String, String>?, extraInfo: Any?): String {
        val api_tag="com.bytedance.ttgame.main.internal.net.TTHttpApi"
        val api_impl="com.bytedance.ttgame.core.net.TTHttpApiImpl"
        val api_method="get";
        val api_params= arrayOf<String>("com.bytedance.ttgame.main.internal.net.IRetrofit","boolean","java.lang.String","java.util.Map","java.util.Map","java.lang.Object")
        val api_return="java.lang.String"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        val api = retrofit.create(TTHttpRetrofitApi::class.java)

        val header = ArrayList<Header>()

        if (headers != null) {
            for ((key, value) in headers!!.entries){
                header.add(Header(key, value))
            }
        }
        val response = api.get(
                isSyn,
                url,
                params,
                header,
                extraInfo
        )

        val outString = response.execute().body() as String
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    /**
     * Sends body.data with body.type as a TypedByteArray and returns the whole response body as
     * bytes.
     */
    override fun postDataStream(retrofit: IRetrofit, url: String?, headers: MutableMap<String, String>?, body: TTHttpApi.TTHttpBody, isSyn: Boolean): ByteArray? {
        val api_tag="com.bytedance.ttgame.main.internal.net.TTHttpApi"
        val api_impl="com.bytedance.ttgame.core.net.TTHttpApiImpl"
        val api_method="postDataStream";
        val api_params= arrayOf<String>("com.bytedance.ttgame.main.internal.net.IRetrofit","java.lang.String","java.util.Map","com.bytedance.ttgame.main.internal.net.TTHttpApi\$TTHttpBody","boolean")
        val api_return="byte[]"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        var byteArray: ByteArray? = null
        var typedByteArray: TypedByteArray? = null
        val api = retrofit.create(TTHttpRetrofitApi::class.java)
        val header = ArrayList<Header>()
        var inputStream: InputStream? = null

        if (headers != null) {
            for ((key, value) in headers){
                header.add(Header(key, value))
            }
        }

        typedByteArray = TypedByteArray(body.type, body.data)

        // The response body must be a TypedInput, and its stream is taken with in().
        inputStream = (api.postDataStream(
                url,
                header,
                typedByteArray,
                isSyn
        ).execute().body() as TypedInput).`in`()

        // The finally block closes the stream even if readBytes throws; in that case the exception
        // propagates before onApiExit.
        try {
            byteArray = inputStream.readBytes()
        } finally {
            inputStream.close()
        }

        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return byteArray
    }

    /**
     * Same flow as the other doPost overloads, but the body is raw bytes and no isSyn flag is
     * sent.
     */
    override fun doPost(retrofit: IRetrofit, url: String?, headers: Map<String, String>?, body: TTHttpApi.TTHttpBody): String {
        val api_tag="com.bytedance.ttgame.main.internal.net.TTHttpApi"
        val api_impl="com.bytedance.ttgame.core.net.TTHttpApiImpl"
        val api_method="doPost";
        val api_params= arrayOf<String>("com.bytedance.ttgame.main.internal.net.IRetrofit","java.lang.String","java.util.Map","com.bytedance.ttgame.main.internal.net.TTHttpApi\$TTHttpBody")
        val api_return="java.lang.String"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        val api = retrofit.create(TTHttpRetrofitApi::class.java)

        val header = ArrayList<Header>()

        if (headers != null) {
            for ((key, value) in headers!!.entries){
                header.add(Header(key, value))
            }
        }

        val typedByteArray = TypedByteArray(body.type, body.data)

        val response = api.doPost(
                url,
                header,
                typedByteArray
        )


        var outString = response.execute().body() as String
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    /**
     * Adds the isSyn flag to the raw-body doPost, passed unchanged to TTHttpRetrofitApi.doPost.
     */
    override fun doPost(retrofit: IRetrofit, url: String?, headers: MutableMap<String, String>?, body: TTHttpApi.TTHttpBody, isSyn: Boolean): String {
        val api_tag="com.bytedance.ttgame.main.internal.net.TTHttpApi"
        val api_impl="com.bytedance.ttgame.core.net.TTHttpApiImpl"
        val api_method="doPost";
        val api_params= arrayOf<String>("com.bytedance.ttgame.main.internal.net.IRetrofit","java.lang.String","java.util.Map","com.bytedance.ttgame.main.internal.net.TTHttpApi\$TTHttpBody","boolean")
        val api_return="java.lang.String"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        val api = retrofit.create(TTHttpRetrofitApi::class.java)

        val header = ArrayList<Header>()

        if (headers != null) {
            for ((key, value) in headers!!.entries){
                header.add(Header(key, value))
            }
        }
        val typedByteArray = TypedByteArray(body.type, body.data)
        val response = api.doPost(
                url,
                header,
                typedByteArray,
                isSyn
        )
        var outString = response.execute().body() as String
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    companion object {

        /**
         * The holder object is initialized once by JVM class initialization, which runs only once
         * even when several threads reach it together.
         */
        private object SingletonHolder {
            val holder = TTHttpApiImpl()
        }

        /**
         * Read once when the companion is initialized, so every access returns the same object.
         */
        val instance: TTHttpApiImpl = SingletonHolder.holder
    }

}
