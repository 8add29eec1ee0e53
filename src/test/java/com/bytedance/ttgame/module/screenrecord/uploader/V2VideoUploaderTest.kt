package com.bytedance.ttgame.module.screenrecord.uploader

import com.bytedance.ttgame.module.screenrecord.uploader.model.VideoUploadConfig
import loopback.LoopbackServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class V2VideoUploaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun videoGoesToTheUploadHostAndReportsTheServersVideoId() {
        val data = tmp.newFolder("data")
        File(data, "upload").mkdirs()
        File(data, "upload/video.json").writeText("""{"vid":"v-42"}""")
        val video = tmp.newFile("clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        LoopbackServer.start(data).pointHostsHere().use { server ->
            val done = CountDownLatch(1)
            var result: Any? = null
            val config = VideoUploadConfig(
                "auth", null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, hostNameV2 = "vod.upload.example", accessKeyIdV2 = "ak",
                secretAccessKeyV2 = "sk", sessionTokenV2 = "token", spaceNameV2 = "replay"
            )
            V2VideoUploader().apply {
                init(config, "params", 0, video, object : IVideoUploaderListener {
                    override fun onProgress(progress: Float) {}
                    override fun onSuccess(videoId: String) { result = videoId; done.countDown() }
                    override fun onError(errorCode: Long) { result = errorCode; done.countDown() }
                })
                start()
            }
            done.await(10, TimeUnit.SECONDS)

            assertEquals("v-42", result)
            val request = server.requests("/upload/video").single()
            assertEquals("vod.upload.example", request.host)
            assertEquals(2048, request.body.length)
        }
    }
}
