package com.jalrofen.together.profile

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.avatar.AvatarManager
import com.jalrofen.together.dynamic.fragment.FeedTab
import com.jalrofen.together.dynamic.fragment.PublishDynamicFeedEvent
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.unread.UnreadPoller
import com.jalrofen.together.dynamic.viewmodel.*
import com.jalrofen.together.dynamicaction.DynamicActions
import com.jalrofen.together.model.*
import com.jalrofen.together.model.event.DynamicUnreadEvent
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.profile.viewmodels.AboutMeViewModel
import com.jalrofen.together.profile.viewmodels.StatusViewModel
import com.jalrofen.together.profile.viewmodels.TextCheckResult
import com.jalrofen.together.report.Reasons
import com.jalrofen.together.report.UserReportTarget
import com.jalrofen.together.room.GameController
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.FollowUtil
import com.jalrofen.together.util.PreferenceUtil
import loopback.LoopbackServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Feed, profile, social, report and room jobs of the app screens, through their view models and
 * the classes the screens call, against the loopback backends. The game backend's client needs
 * the started SDK, so this class gets a sandbox of its own (see SplashActivityTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.jalrofen.together.profile.data"])
class ProfileJobsTest {
    companion object {
        private val data: File = Files.createTempDirectory("profile-jobs").toFile()
        private val server: LoopbackServer by lazy { LoopbackServer.start(data) }
        private const val USER = """{"user_basic":{"open_id":"o2","user_id":2,"name":"Nia","para_id":"p2","head_portrait":"","user_profile":"",
            "create_role_time":100},"room":{"room_name":"","room_link":""},
            "user_social_static":{"follow":4,"fans":3,"portfolio_liked":5},"user_interaction":{"followee":true}}"""
    }

    private fun answer(path: String, json: String) =
        File(data, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue("timed out; requests: " + server.requests(), done())
    }

    private fun start(): FragmentActivity {
        server.pointHostsHere()
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun signIn(info: UserInfo?) {
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o1" })
        UserSession.setUserInfo(info)
    }

    @Test
    fun feedTabShowsTheCommunityPostsWithTheirAuthors() {
        start()
        answer("club_api/content/friend/list", """{"ec":0,"em":"","data":{"has_more":false,"scroll_idx":7,
            "articles":[{"id":"a1","author":{"account_type":1,"player_account":{"sdk_open_id":"o2"}},"hashtags":[],
            "publish_time":100,"content":{"text":"hello"},"stats":{"views":1,"comments":0,"likes":2}}]}}""")
        answer("platform/app/v2/users/info/batch", """{"code":0,"message":"","data":[$USER]}""")
        val feed = DynamicViewModel()
        feed.switchTab(FeedTab.FRIEND)
        feed.loadDynamics(true)
        waitFor { feed.refreshDynamics.value != null }
        val post = feed.refreshDynamics.value!!.single()
        assertEquals(listOf("a1", "hello", "Nia"), listOf(post.id, post.content, post.authorName))
        assertEquals(false, feed.hasMoreState.value)
    }

    @Test
    fun commentIsPostedOrRejectedWithTheServersWord() {
        start()
        var result: Pair<Boolean, String?>? = null
        answer("club_api/comment/post", """{"ec":-4050,"em":"not allowed","data":null}""")
        DynamicActions.publishComment("a1", "bad") { posted, id -> result = posted to id }
        waitFor { result != null }
        assertEquals(false to null, result)
        assertEquals("not allowed", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastTv).text.toString())
        result = null
        answer("club_api/comment/post", """{"ec":0,"em":"","data":{"comment_id":"c9"}}""")
        DynamicActions.publishComment("a1", "nice") { posted, id -> result = posted to id }
        waitFor { result != null }
        assertEquals(true to "c9", result)
        assertTrue(server.requests("/club_api/comment/post").last().body.contains("text=nice"))
    }

    @Test
    fun notificationsListTheCommentsOnMyPosts() {
        start()
        answer("club_api/mine/notice/list", """{"ec":0,"em":"","data":{"next_cursor":0,"notices":[{"message_type":1,"comment_notice":
            {"from_user":{"account_type":1,"player_account":{"sdk_open_id":"o2"}},"comment_id":"c1","comment_content":"great","article_id":"a1","level":1,
            "comment_time":1700000000}}]}}""")
        answer("platform/app/v2/users/info/batch", """{"code":0,"message":"","data":[$USER]}""")
        val notices = MyDynamicViewModel()
        notices.loadItems(true)
        waitFor { notices.refreshItems.value != null }
        val notice = notices.refreshItems.value!!.single()
        assertEquals(listOf("Nia", "great", "a1"), listOf(notice.authorName, notice.newComment, notice.originDynamicId))
        assertEquals(1700000000000L, notice.time) // the server's seconds
        assertEquals(false, notices.hasMore.value)
    }

    @Test
    fun unreadCountIsPolledForTheBadge() {
        val activity = start()
        answer("club_api/mine/red_dot/get", """{"ec":0,"em":"","data":{"count":3}}""")
        val counts = ArrayList<Int>()
        val badge = object { @Subscribe fun on(event: DynamicUnreadEvent) { counts += event.count } }
        EventBus.getDefault().register(badge)
        UnreadPoller().startPolling(activity)
        waitFor { counts.isNotEmpty() }
        EventBus.getDefault().unregister(badge)
        assertEquals(3, counts.first())
    }

    @Test
    fun textPostIsPublishedAndHandedToTheFeed() {
        start()
        signIn(Gson().fromJson(USER, UserInfo::class.java))
        answer("club_api/article/post", """{"ec":0,"em":"","data":{"article_id":"a9"}}""")
        val posted = ArrayList<DynamicInfo>()
        val feed = object { @Subscribe fun on(event: PublishDynamicFeedEvent) { posted += event.dynamicInfo } }
        EventBus.getDefault().register(feed)
        var ok: Boolean? = null
        DynamicPublishViewModel().publishDynamic("first post", emptyList()) { ok = it }
        waitFor { ok != null }
        EventBus.getDefault().unregister(feed)
        assertEquals(true, ok)
        assertEquals(listOf("a9", "Nia"), listOf(posted.single().id, posted.single().authorName))
        assertTrue(server.requests("/club_api/article/post").single().body.contains("first post"))
    }

    @Test
    fun postAnchorsAreReadAsTheyArePublished() {
        start()
        signIn(Gson().fromJson(USER, UserInfo::class.java))
        answer("club_api/article/post", """{"ec":0,"em":"","data":{"article_id":"a9"}}""")
        var ok: Boolean? = null
        DynamicPublishViewModel().apply { selectAvatar(Gson().fromJson("""{"avatar_id":"av1"}""", Avatar::class.java)) }
            .publishDynamic("with my avatar", emptyList()) { ok = it }
        waitFor { ok != null }
        val sent = server.requests("/club_api/article/post").last().body
        assertTrue(sent, sent.contains("\"resource_id\":\"av1\"") && sent.contains("\"resource_type\":2"))
        fun post(id: String, type: Int) = """{"id":"$id","author":{"account_type":1,"player_account":{"sdk_open_id":"o2"}},"hashtags":[],
            "publish_time":100,"content":{"text":"t"},"stats":{"views":1,"comments":0,"likes":0},
            "extra":{"lang":"en","region":"us","hamlet_extra":{"anchor_info":{"resource_id":"r$id","resource_type":$type}}}}"""
        answer("club_api/content/friend/list", """{"ec":0,"em":"","data":{"has_more":false,"scroll_idx":1,"articles":[${post("1", 2)},${post("2", 1)}]}}""")
        answer("platform/app/v2/users/info/batch", """{"code":0,"message":"","data":[$USER]}""")
        val feed = DynamicViewModel()
        feed.switchTab(FeedTab.FRIEND)
        feed.loadDynamics(true)
        waitFor { feed.refreshDynamics.value != null }
        val (withAvatar, withWorld) = feed.refreshDynamics.value!!
        assertEquals(listOf("r1", null), listOf(withAvatar.avatarId, withAvatar.worldId))
        assertEquals(listOf(null, "r2"), listOf(withWorld.avatarId, withWorld.worldId))
    }

    @Test
    fun postIsReportedWithTheChosenReason() {
        start()
        answer("club_api/report/reason", """{"ec":0,"em":"","data":{"reason_list":[{"reason_code":4,"detail":"spam"}]}}""")
        answer("club_api/report/invoke", """{"ec":0,"em":"","data":null}""")
        val report = ReportReasonViewModel().apply { reportType = 1; contentId = "a1"; targetId = "o2" }
        report.loadReasons()
        waitFor { report.reasonList.value != null }
        report.selectReason(0, report.reasonList.value!!.single())
        var sent: Boolean? = null
        report.submitReport("spam", emptyList()) { sent = it }
        waitFor { sent != null }
        assertEquals(true, sent)
        val body = server.requests("/club_api/report/invoke").single().body
        assertTrue(body, body.contains("\"reason_code\":4") && body.contains("\"object_id\":\"a1\""))
    }

    @Test
    fun reportIsRefusedWhenOneOfItsImagesFailsToUpload() {
        start()
        answer("club_api/report/reason", """{"ec":0,"em":"","data":{"reason_list":[{"reason_code":4,"detail":"spam"}]}}""")
        answer("resource_api/sign/get", """{"ec":0,"em":"","data":{"AccessKeyId":"k","CurrentTime":"0","ExpiredTime":"0",
            "SecretAccessKey":"s","SessionToken":"t"}}""")
        answer("upload/image", """{"uri":"img/1","meta":""}""")
        val report = ReportReasonViewModel().apply { reportType = 1; contentId = "a1"; targetId = "o2" }
        report.loadReasons()
        waitFor { report.reasonList.value != null }
        report.selectReason(0, report.reasonList.value!!.single())
        val shot = File.createTempFile("shot", ".jpg").apply { writeText("jpg") }
        val reportsBefore = server.requests("/club_api/report/invoke").size
        var sent: Boolean? = null
        report.submitReport("spam", listOf(shot.path, shot.path + ".gone")) { sent = it }
        waitFor { sent != null }
        assertEquals(false, sent)
        assertEquals(reportsBefore, server.requests("/club_api/report/invoke").size)
    }

    @Test
    fun profileLoadsTheUsersInfo() {
        start()
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$USER}""")
        val profile = AboutMeViewModel()
        profile.setOpenId("o2")
        profile.loadUserInfo()
        waitFor { profile.userInfoLiveData.value != null }
        assertEquals("Nia", profile.userInfoLiveData.value!!.nickName)
        assertEquals(3, profile.socialLiveData.value!!.fans)
        assertTrue(server.requests("/platform/app/v2/users/info").last().query.contains("openid=o2"))
    }

    @Test
    fun customStatusTheServerRefusesIsNotTakenAsSet() {
        start()
        answer("platform/app/v2/users", """{"code":1001,"message":"","data":{}}""")
        val status = StatusViewModel()
        status.updateEmoji("01")
        status.updateContent("busy")
        var result: TextCheckResult? = null
        status.submitStatus { ret, _ -> result = ret }
        waitFor { result != null }
        assertNotEquals(TextCheckResult.SUCCESS, result)
        assertNull(status.selectedStatusLive.value)
        assertTrue(server.requests("/platform/app/v2/users").last().body.contains("busy"))
    }

    @Test
    fun followIsSentAndAServerErrorCodeLeavesItUndone() {
        val activity = start()
        val states = ArrayList<Boolean>()
        for (code in listOf(1001, 0)) {
            answer("platform/app/v2/followees", """{"code":$code,"message":"","data":{}}""")
            FollowUtil(activity).followWithDialog(false, "o2", "Nia", "", 0, -1, false) { states += it }
            waitFor { states.size == (if (code == 0) 2 else 1) }
        }
        assertEquals(listOf(false, true), states)
        assertTrue(server.requests("/platform/app/v2/followees").last().body.contains("\"followee\":\"o2\""))
    }

    @Test
    fun reportOfAUserIsSentWithAServerReason() {
        start()
        answer("platform/app/v2/report/reason", """{"code":0,"message":"","data":{"total":1,"reason":[{"code":3,"detail":"spam","option":""}]}}""")
        answer("platform/app/v2/report/user_profile", """{"code":0,"message":"","data":{}}""")
        val target = UserReportTarget("o2")
        var reasons: Reasons? = null
        HamletApi.getReportReasons(target.getType(), target.getTargetId(), object : ResultCallback<Reasons> {
            override fun onSuccess(data: Reasons?, code: Int, msg: String?) { reasons = data }
            override fun onFailure(data: Reasons?, code: Int, msg: String?) {}
        })
        waitFor { reasons != null }
        var sent = false
        HamletApi.reportContent(target, "rude", reasons!!.reason!!.single(), null, null, null, object : ResultCallback<Any> {
            override fun onSuccess(data: Any?, code: Int, msg: String?) { sent = true }
            override fun onFailure(data: Any?, code: Int, msg: String?) {}
        })
        waitFor { sent }
        val body = server.requests("/platform/app/v2/report/user_profile").single().body
        assertTrue(body, body.contains("\"target_user\":\"o2\"") && body.contains("\"reason\":3"))
    }

    @Test
    fun ownAvatarsLoadAndOneIsApplied() {
        start()
        signIn(UserInfo())
        answer("platform/app/v2/users/o1/avatars", """{"code":0,"message":"","data":[{"avatar_id":"av1"},{"avatar_id":"av2"}]}""")
        answer("platform/app/v2/users/o1/avatars/applying", """{"code":0,"message":"","data":{}}""")
        var avatars: List<Avatar>? = null
        AvatarManager.getInstance().refreshAvatarList(true, object : ResultCallback<List<Avatar>> {
            override fun onSuccess(data: List<Avatar>?, code: Int, msg: String?) { avatars = data }
            override fun onFailure(data: List<Avatar>?, code: Int, msg: String?) {}
        })
        waitFor { avatars != null }
        AvatarManager.useAvatar(avatars!![1], null)
        waitFor { AvatarManager.getAppliedAvatar() != null }
        assertEquals("av2", AvatarManager.getAppliedAvatar()!!.avatar_id)
        assertTrue(server.requests("/platform/app/v2/users/o1/avatars/applying").single().body.contains("\"avatar_id\":\"av2\""))
    }

    @Test
    fun createdRoomIsEnteredWithTheAppliedAvatar() {
        start()
        signIn(UserSession.userInfo)
        answer("platform/app/settings", """{"code":0,"message":"","data":{"settings":{"unity_asset_update":{"version":"1.0.0","assets":{}}}}}""")
        answer("platform/server/v2/rooms/new", """{"code":0,"message":"","data":{"room_link":"L1"}}""")
        answer("platform/server/v2/rooms/enter", """{"code":0,"message":"","data":{"room_link":"L1","world_id":"w1","room_token":"t"}}""")
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":{"applied_avatar":{"avatar_id":"av1"}}}""")
        // the game's assets stand at the version the settings name: no upgrade before entering
        PreferenceUtil.getCommonPreferences().edit().putString("localVersion", "1.0.0").commit()
        GameController.createRoomForWorld("w1", "World", "Mine", "public", RoomCreateType.APP)
        waitFor { GameController.currentSession != null }
        assertEquals("av1", GameController.currentSession!!.avatar.avatar_id)
        assertEquals(UnityActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertTrue(server.requests("/platform/server/v2/rooms/new").single().body.contains("\"world_id\":\"w1\""))
        assertTrue(server.requests("/platform/server/v2/rooms/enter").single().body.contains("\"room_link\":\"L1\""))
    }
}
