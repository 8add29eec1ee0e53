package com.bytedance.ttgame.module.screenrecord.net.ttnetimpl

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.module.screenrecord.lib.common.INetClient
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The recorder library's network client on the SDK's retrofit: plain GET/POST by full URL, form
 * and multipart posts (file parts stream through [ProgressTypedByteArray] /
 * [RandomAccessFileRequestBody] so their progress is reported), and raw downloads. Common query
 * parameters added once go with every request.
 */
class NetInnerImpl(retrofit: IRetrofit) : INetClient {

    interface Api {
        @GET
        fun get(@Url url: String, @QueryMap query: Map<String, String>, @HeaderList headers: List<Header>): Call<String>

        @FormUrlEncoded
        @POST
        fun postForm(@Url url: String, @QueryMap query: Map<String, String>, @FieldMap fields: Map<String, String>,
                     @HeaderList headers: List<Header>): Call<String>

        @POST
        fun postBody(@Url url: String, @QueryMap query: Map<String, String>, @Body body: TypedOutput,
                     @HeaderList headers: List<Header>): Call<String>

        @GET
        fun download(@Url url: String, @QueryMap query: Map<String, String>): Call<TypedInput>
    }

    private val api: Api = retrofit.create(Api::class.java)
    private val commonQuery = ConcurrentHashMap<String, String>()

    override fun get(url: String, header: Map<String, String>?, params: Map<String, String>?): INetClient.Response<String> {
        return toResponse(api.get(url, query(params), headers(header)).execute())
    }

    override fun post(url: String, header: Map<String, String>?, params: Map<String, String>?,
                      formData: Map<String, String>?): INetClient.Response<String> {
        return toResponse(api.postForm(url, query(params), formData ?: emptyMap(), headers(header)).execute())
    }

    override fun postMultipart(url: String, header: Map<String, String>?, parts: List<INetClient.Part>?,
                               formData: Map<String, String>?): INetClient.Response<String> {
        val body = MultipartOutput(parts.orEmpty(), formData.orEmpty())
        return toResponse(api.postBody(url, query(null), body, headers(header)).execute())
    }

    override fun post(url: String, params: ByteArray?, header: Map<String, String>?): INetClient.Response<String> {
        val type = header?.entries?.firstOrNull { it.key.equals("Content-Type", true) }?.value
            ?: "application/octet-stream"
        val body = TypedByteArray(type, params ?: ByteArray(0))
        return toResponse(api.postBody(url, query(null), body, headers(header)).execute())
    }

    override fun getInputStreamWrapper(url: String): INetClient.InputStreamWrapper {
        val response = api.download(url, query(null)).execute()
        if (!response.isSuccessful) {
            throw IllegalStateException("download failed: ${response.code()} $url")
        }
        val body = response.body()
        return object : INetClient.InputStreamWrapper {
            private var stream: InputStream? = null

            override fun getInputStream(): InputStream = stream ?: body.`in`().also { stream = it }

            override fun getLength(): Long = body.length()

            override fun close() {
                stream?.close()
            }
        }
    }

    override fun addCommonQueryParam(key: String, value: String) {
        commonQuery[key] = value
    }

    private fun query(params: Map<String, String>?): Map<String, String> {
        return if (params.isNullOrEmpty()) HashMap(commonQuery) else HashMap(commonQuery).apply { putAll(params) }
    }

    private fun headers(header: Map<String, String>?): List<Header> {
        return header.orEmpty().map { Header(it.key, it.value) }
    }

    private fun toResponse(ssResponse: SsResponse<String>): INetClient.Response<String> {
        return INetClient.Response<String>(ssResponse.code()).apply {
            isSuccess = ssResponse.isSuccessful
            message = ssResponse.raw().reason
            data = if (ssResponse.isSuccessful) ssResponse.body() else ssResponse.errorBody()?.`in`()?.use { String(it.readBytes()) }
            url = ssResponse.raw().url
            responseHeaders = ssResponse.headers().groupBy({ it.name }, { it.value })
        }
    }

    /** A multipart/form-data body: the form fields, then each part (file parts report progress). */
    private class MultipartOutput(
        private val parts: List<INetClient.Part>,
        private val formData: Map<String, String>
    ) : TypedOutput {
        private val boundary = UUID.randomUUID().toString()

        override fun fileName(): String? = null

        override fun mimeType(): String = "multipart/form-data; boundary=$boundary"

        override fun length(): Long = -1

        override fun writeTo(out: OutputStream) {
            for ((name, value) in formData) {
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
            }
            for (part in parts) {
                val fileName = part.fileName?.let { "; filename=\"$it\"" } ?: ""
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"${part.name}\"$fileName\r\n" +
                        "Content-Type: ${part.mimeType}\r\n\r\n").toByteArray())
                partOutput(part).writeTo(out)
                out.write("\r\n".toByteArray())
            }
            out.write("--$boundary--\r\n".toByteArray())
        }

        private fun partOutput(part: INetClient.Part): TypedOutput {
            val listener = part.progressListener
            return when {
                part is INetClient.RandomAccessFilePart -> RandomAccessFileRequestBody(part.mimeType, part)
                listener != null -> ProgressTypedByteArray(part.mimeType, part.data, listener)
                else -> TypedByteArray(part.mimeType, part.data)
            }
        }
    }
}
