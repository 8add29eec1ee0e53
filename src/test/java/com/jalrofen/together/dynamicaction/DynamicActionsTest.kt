package com.jalrofen.together.dynamicaction

import android.app.Application
import android.os.Looper
import loopback.LoopbackServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A like on a feed row goes through DynamicActions to the community backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynamicActionsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun likeReachesTheCommunityBackend() {
        File(folder.root, "club_api/article").mkdirs()
        File(folder.root, "club_api/article/action.json").writeText("""{"ec":0,"em":"","data":null}""")
        LoopbackServer.start(folder.root).pointHostsHere().use { server ->
            DynamicActions.setDynamicLiked("a42", true)

            val deadline = System.currentTimeMillis() + 10_000
            while (server.requests("/club_api/article/action").isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val body = server.requests("/club_api/article/action").single().body
            assertTrue(body, body.contains("article_id=a42") && body.contains("action_type=1"))
        }
    }
}
