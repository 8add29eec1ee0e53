package com.jalrofen.together.fragment

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalrofen.together.R
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.model.*
import com.jalrofen.together.profile.customview.StatusSelectDialog
import com.jalrofen.together.profile.fragment.ProfileAvatarShowFragment
import com.jalrofen.together.profile.fragment.StatusCustomFragment
import com.jalrofen.together.profile.fragment.StatusEditFragment
import com.jalrofen.together.router.CallType
import com.jalrofen.together.router.parseUrl
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.FragmentShellProxy
import loopback.LoopbackServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Social, notice, profile-edit, settings, blacklist and image screens, each opened the way the app
 * opens it (route, button, navigator) against the loopback backend. The app's application starts
 * the SDK, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.jalrofen.together.fragment"])
class SocialScreensTest {
    companion object {
        private val data: File = Files.createTempDirectory("social").toFile()
        private val server: LoopbackServer by lazy { LoopbackServer.start(data) }
        private const val PERSON = """{"openid":"o2","user_id":2,"name":"Nia","head_portrait":"","para_id":"p2","is_online":true,"room_level":""}"""
        private const val ME = """{"user_basic":{"open_id":"o1","user_id":1,"name":"Me","para_id":"p1","head_portrait":""},
            "user_social_static":{"follow":0,"fans":0}}"""
        /** The signed-in user's own profile as the users/info answer gives it. */
        private const val PROFILE = """{"user_basic":{"open_id":"o1","user_id":1,"name":"Me","name_self":"Me","para_id":"p1",
            "head_portrait":"","head_portrait_self":"","user_profile":"hi","user_profile_self":"hi","create_role_time":1700000000,
            "allow_show_online":true,"status":1,"user_tag":["music","art"],"user_tag_self":["music","art"],"language_tag":["English"],
            "background":{"uri":"u1","clarity":0,"brightness":50,"url":"https://img.example/bg.png"},
            "background_self":{"uri":"u1","clarity":0,"brightness":50,"url":"https://img.example/bg.png"}},
            "user_social_static":{"follow":4,"fans":3,"portfolio_liked":5},"user_interaction":{}}"""
    }

    private fun answer(path: String, json: String) =
        File(data, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun settle(rounds: Int = 10) {
        for (i in 0 until rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            settle(1)
            Thread.sleep(70) // worker threads (downloads, the album's file) get real time on a slow machine
        }
        assertTrue("timed out; requests: " + server.requests(), done())
    }

    private fun start(): Activity {
        server.pointHostsHere()
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o1" })
        UserSession.setUserInfo(Gson().fromJson(ME, UserInfo::class.java))
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** Builds the screen the app last asked to start, and the fragment it shows. */
    private fun next(): FragmentActivity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("no screen was started", intent)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        settle()
        return screen
    }

    private fun exactly(px: Int) = android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY)

    /** Clicks the row that shows this text. */
    private fun click(root: android.view.View, text: String) {
        if (root is TextView && root.text.toString() == text) {
            var row: android.view.View = root
            while (!row.hasOnClickListeners()) row = row.parent as android.view.View
            row.performClick()
        }
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) click(root.getChildAt(i), text)
    }

    /** The shown dialog whose message is that text, or null. */
    private fun shownDialog(message: String) =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tv_msg)?.text?.toString() == message }

    private fun FragmentActivity.page(): Fragment = supportFragmentManager.fragments.first { it.isVisible }

    private fun Fragment.listCount(id: Int) = requireView().findViewById<RecyclerView>(id).adapter!!.itemCount

    /** The signed-in user's profile, opened the way its tab and links open it. */
    private fun ownProfile(): FragmentActivity {
        start()
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$PROFILE}""")
        answer("index", """{"code":0,"data":{"num":0}}""") // the support page's red dot
        answer("gms_survey_user/list", """{"ec":0,"em":"","data":{"survey_info":[],"unfinished_count":0}}""")
        answer("platform/app/v2/users", """{"code":0,"message":"","data":{}}""")
        com.jalrofen.together.ui.ProfileNavigator.showProfile("o1")
        val profile = next()
        waitFor { profile.findViewById<TextView>(R.id.tv_nickname).text.toString() == "Me" }
        return profile
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun userUpdates() = server.requests("/platform/app/v2/users").filter { it.method == "PUT" }

    /** Waits for the next profile update the app sends (the server is shared by the tests) and gives its body. */
    private fun nextUserUpdate(before: Int): String {
        waitFor { userUpdates().size > before }
        return userUpdates().last().body
    }

    /** Taps the first view that shows this text (or its clickable parent). */
    private fun tap(root: android.view.View, text: String) {
        fun find(view: android.view.View): android.view.View? = if (view is TextView && view.text.toString() == text) view
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view = find(root) ?: throw AssertionError("no $text in " + texts(root))
        while (!view.hasOnClickListeners()) view = view.parent as android.view.View
        view.performClick()
    }

    @Test
    fun socialTabRouteOpensTheFriendsPageWithTheFriendList() {
        start()
        answer("platform/app/v2/friends", """{"code":0,"message":"","data":{"list":[$PERSON],"total":1}}""")
        answer("gms_survey_user/list", """{"ec":0,"em":"","data":{"survey_info":[],"unfinished_count":0}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        parseUrl("together://app/SocialTab?index=1")!!.handle(CallType.PUSH, null)
        // MainActivity is a single task: the running one gets the intent
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        settle(10)
        val social = main.get().supportFragmentManager.findFragmentByTag("friends") as SocialFragment
        assertTrue(social.isVisible)
        assertEquals(1, social.viewPager.currentItem)
        val friends = social.childFragmentManager.fragments.first { it is FriendFragment }
        waitFor { friends.listCount(R.id.rv_friends) == 1 }
    }

    @Test
    fun onlineFriendsListShowsOnlyTheOnlineOnes() {
        start()
        answer("platform/app/v2/friends", """{"code":0,"message":"","data":{"list":[{"openid":"o2","user_id":2,"name":"Nia","para_id":"p2","status":1,"head_portrait":"","room_level":"","room_name":"","room_link":"","world_name":"","room_region":""},
            {"openid":"o3","user_id":3,"name":"Ola","para_id":"p3","status":0,"head_portrait":"","room_level":"","room_name":"","room_link":"","world_name":"","room_region":""}],"total":2}}""")
        OnlineFriendsFragment.open()
        val online = next().page()
        waitFor { online.requireView().findViewById<RecyclerView>(R.id.friend_list).adapter?.itemCount == 1 }
    }

    @Test
    fun onlineFriendsListEmptiesWhenTheLastOneGoesOffline() {
        start()
        val friend = """{"openid":"o2","user_id":2,"name":"Nia","para_id":"p2","status":1,"head_portrait":"","room_level":"","room_name":"","room_link":"","world_name":"","room_region":""}"""
        answer("platform/app/v2/friends", """{"code":0,"message":"","data":{"list":[$friend],"total":1}}""")
        OnlineFriendsFragment.open()
        val online = next().page()
        waitFor { online.requireView().findViewById<RecyclerView>(R.id.friend_list).adapter?.itemCount == 1 }
        answer("platform/app/v2/friends", """{"code":0,"message":"","data":{"list":[${friend.replace("\"status\":1", "\"status\":0")}],"total":1}}""")
        com.jalrofen.together.util.FriendManager.getAllFriends(null)
        waitFor { online.requireView().findViewById<RecyclerView>(R.id.friend_list).adapter?.itemCount == 0 }
    }

    @Test
    fun addFriendSearchListsTheUsersTheServerFinds() {
        start()
        answer("platform/app/v2/users/search", """{"code":0,"message":"","data":{"list":[$PERSON],"total":1}}""")
        SearchRecommendUserFragment.open(null)
        val search = next().page()
        search.requireView().findViewById<EditText>(R.id.friend_recommend_search_edit).setText("Ni")
        waitFor { search.listCount(R.id.friend_recommend_recycle) == 1 }
        assertTrue(server.requests("/platform/app/v2/users/search").last().query.contains("target=Ni"))
    }

    @Test
    fun noticeCentreShowsUnreadCountsAndOpensTheFansNotices() {
        start()
        answer("platform/app/v2/notices/brief", """{"code":0,"message":"","data":{"briefs":{"4":{"notice_type":4,"unread_count":2}}}}""")
        answer("platform/app/v2/notices", """{"code":0,"message":"","data":{"list":[{"source":{"nick_name":"Nia","openid":"o2"},
            "relation":{},"global_id":1,"sub_type":3001,"content":"","process":false,"valid":true,"timestamp":1}],"total":1}}""")
        parseUrl("together://app/noticeList?type=0")!!.handle(CallType.PUSH, null)
        val centre = next().page()
        waitFor { centre.requireView().findViewById<TextView>(R.id.tv_fans_unread_count).text.toString() == "2" }
        centre.requireView().findViewById<android.view.View>(R.id.ll_fans).performClick()
        val fans = next().page()
        waitFor { fans.listCount(R.id.fans_recyclerview) == 1 }
    }

    @Test
    fun friendRequestNoticeIsAccepted() {
        start()
        answer("platform/app/v2/notices", """{"code":0,"message":"","data":{"list":[{"source":{"nick_name":"Nia","openid":"o2"},
            "relation":{},"global_id":7,"sub_type":1001,"content":"{\"apply_status\":\"pending\"}","process":false,"valid":true,"timestamp":1}],"total":1}}""")
        parseUrl("together://app/noticeList?type=1")!!.handle(CallType.PUSH, null)
        val requests = next().page()
        waitFor { requests.listCount(R.id.friend_apply_recyclerview) == 1 }
        requests.requireView().findViewById<RecyclerView>(R.id.friend_apply_recyclerview).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.acceptButton).performClick()
        waitFor { server.requests("/platform/app/v2/notices").any { it.method == "PUT" } }
        val body = server.requests("/platform/app/v2/notices").first { it.method == "PUT" }.body
        assertTrue(body, body.contains("\"action\":\"accept\"") && body.contains("\"global_id\":7"))
    }

    @Test
    fun roomInviteIsAcceptedFromItsAcceptButton() {
        start()
        answer("platform/app/v2/notices", """{"code":0,"message":"","data":{"list":[{"source":{"nick_name":"Nia","openid":"o2"},
            "relation":{},"global_id":11,"sub_type":2001,"content":"{\"apply_status\":\"applying\"}","process":false,"valid":true,"timestamp":1}],"total":1}}""")
        // no route opens this page, so it is hosted here; the host, resumed last, is the current activity its loading dialog uses
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, com.jalrofen.together.fragment.notification.RoomNotificationFragment()).commitNow()
        val invites = host.page()
        waitFor { invites.listCount(R.id.room_push_list_view) == 1 }
        invites.requireView().findViewById<RecyclerView>(R.id.room_push_list_view).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.button_accept).performClick()
        fun accepts() = server.requests("/platform/app/v2/notices").filter { it.method == "PUT" && it.body.contains("\"global_id\":11") }
        waitFor { accepts().isNotEmpty() }
        assertTrue(accepts().first().body, accepts().first().body.contains("\"action\":\"accept\""))
    }

    @Test
    fun pendingRequestShownWhereAnExpiredOneWasCanBeAccepted() {
        start()
        fun notice(id: Int, valid: Boolean) = """{"source":{"nick_name":"Nia","openid":"o2"},"relation":{},"global_id":$id,"sub_type":1001,
            "content":"{\"apply_status\":\"pending\"}","process":false,"valid":$valid,"timestamp":1}"""
        answer("platform/app/v2/notices", """{"code":0,"message":"","data":{"list":[${notice(8, false)}],"total":1}}""")
        parseUrl("together://app/noticeList?type=1")!!.handle(CallType.PUSH, null)
        val requests = next().page()
        waitFor { requests.listCount(R.id.friend_apply_recyclerview) == 1 }
        val list = requests.requireView().findViewById<RecyclerView>(R.id.friend_apply_recyclerview)
        val adapter = list.adapter as com.jalrofen.together.view.adapter.notification.FriendNotificationAdapter
        adapter.notifications = mutableListOf(Gson().fromJson(notice(9, true), Notification::class.java))
        adapter.notifyDataSetChanged() // a refresh: the row's view is bound again
        settle(2)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.acceptButton).isEnabled)
    }

    @Test
    fun systemMailButtonFollowsItsRoute() {
        start()
        answer("platform/app/v2/notices", """{"code":0,"message":"","data":{"list":[{"source":{},"relation":{},"global_id":8,"sub_type":4101,
            "content":"{\"title\":\"Gift\",\"content\":\"<b>Hi</b>\",\"btn_text\":\"Go\",\"btn_url\":\"together://app/MainTab?index=2\"}","process":false,"valid":true,"timestamp":1}],"total":1}}""")
        parseUrl("together://app/jumpToSystemNotice")!!.handle(CallType.PUSH, null)
        val mails = next().page()
        waitFor { mails.listCount(R.id.sys_notification_list) == 1 }
        mails.requireView().findViewById<RecyclerView>(R.id.sys_notification_list).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.go_button).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("key_tab_type", -1))
    }

    @Test
    fun nicknameEditIsSentToTheServer() {
        start()
        answer("platform/app/v2/users", """{"code":0,"message":"","data":{}}""")
        val args = Bundle().apply { putString(ProfileEditFragment.EDIT_TYPE_KEY, "edit_nickname"); putString(ProfileEditFragment.EDIT_TEXT_KEY, "Me") }
        FragmentNavigator.openFragment(ProfileEditFragment(), args, true, false)
        val screen = next()
        val edit = screen.page().requireView()
        edit.findViewById<EditText>(R.id.input_edit).setText("Neo")
        edit.findViewById<TextView>(R.id.confirm_text).performClick()
        waitFor { screen.isFinishing }
        assertTrue(server.requests("/platform/app/v2/users").last().body.contains("\"nickname\":\"Neo\""))
    }

    @Test
    fun croppedPortraitIsUploadedAndStored() {
        start()
        answer("platform/app/v2/user/upload/create", """{"code":0,"message":"","data":"key1"}""")
        answer("platform/upload/v1/upload", """{"code":0,"message":"","data":"uri1"}""")
        answer("platform/app/v2/users/update_portrait", """{"code":0,"message":"","data":"https://img.example/uri1"}""")
        FragmentNavigator.openFragment(ProfilePortraitFragment(), Bundle().apply { putBoolean("is_owner", true) }, true, false)
        next()
        val cropped = File.createTempFile("crop", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        EventBus.getDefault().post(CropImageEvent(cropped.absolutePath))
        waitFor { server.requests("/platform/app/v2/users/update_portrait").isNotEmpty() }
        assertEquals("key1", server.requests("/platform/upload/v1/upload").single().header("Hamlet-UP-OP-INFO"))
        assertTrue(server.requests("/platform/app/v2/users/update_portrait").single().body.contains("uri1"))
    }

    @Test
    fun longPressedPortraitIsSavedToTheAlbum() {
        start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(data, "img/p.png.json").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))
        val args = Bundle().apply { putString(ProfilePortraitFragment.PORTRAIT_URL_ARG, server.baseUrl() + "/img/p.png") }
        FragmentNavigator.openFragment(ProfilePortraitFragment(), args, true, false)
        next().page().requireView().findViewById<android.view.View>(R.id.iv_portrait).performLongClick()
        settle()
        click(ShadowDialog.getLatestDialog().window!!.decorView, RuntimeEnvironment.getApplication().getString(R.string.save_to_album))
        val saved = RuntimeEnvironment.getApplication().getString(R.string.save_success)
        fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastTv)?.text?.toString()
        waitFor { toast() == saved }
        assertEquals(saved, toast())
    }

    @Test
    fun logoutFromTheSettingsOpensTheLogin() {
        start()
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$ME}""")
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
        next().page().requireView().findViewById<android.view.View>(R.id.logout_section).performClick()
        val question = RuntimeEnvironment.getApplication().getString(R.string.is_log_out)
        waitFor { shownDialog(question) != null }
        shownDialog(question)!!.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(com.jalrofen.together.activity.LoginActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun blacklistFromThePrivacySettingsUnblocksAUser() {
        start()
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$ME}""")
        answer("platform/app/v2/block", """{"code":0,"message":"","data":{"list":[$PERSON],"total":1}}""")
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
        next().page().requireView().findViewById<android.view.View>(R.id.user_privacy_section).performClick()
        next().page().requireView().findViewById<android.view.View>(R.id.leftSection).performClick()
        val blacklist = next().page()
        waitFor { blacklist.listCount(R.id.rv_blacklist) == 1 }
        blacklist.requireView().findViewById<RecyclerView>(R.id.rv_blacklist).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.item_blacklist_unblock).performClick()
        waitFor { server.requests("/platform/app/v2/block").any { it.method == "DELETE" } }
        assertTrue(server.requests("/platform/app/v2/block").first { it.method == "DELETE" }.body.contains("o2"))
    }

    @Test
    fun recreatedShellScreenKeepsOnePage() {
        val from = start()
        FragmentShellProxy.startInContext(from, SettingsFragment::class.java, null, false, false)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val shell = Robolectric.buildActivity(com.jalrofen.together.activity.FragmentShellActivity::class.java, intent).setup()
        settle()
        shell.recreate()
        settle()
        assertEquals(1, shell.get().supportFragmentManager.fragments.count { it.id == R.id.rootLayout })
    }

    @Test
    fun aboutPageShowsTheVersionAndItsTermsRowOpensTheTerms() {
        val from = start()
        AboutUsFragment.open(from)
        val about = next().page()
        assertEquals("Version " + com.jalrofen.together.util.CommonUtil.syncLocalVersion(),
            about.requireView().findViewById<TextView>(R.id.tv_version).text.toString())
        about.requireView().findViewById<android.view.View>(R.id.item_agreement).performClick()
        val terms = next().page()
        assertTrue(terms is com.jalrofen.together.webview.HamletWebViewFragment)
        assertEquals(com.jalrofen.together.HamletEnvironment.currentEnv.agreementUrl, terms.requireArguments().getString("url"))
    }

    @Test
    fun generalSettingSwitchIsUploaded() {
        val from = start()
        answer("platform/app/v2/users/setting", """{"code":0,"message":"","data":{}}""")
        FragmentShellProxy.startInContext(from, SettingsFragment::class.java, null, false, false)
        val settings = next().page()
        val general = settings.childFragmentManager.fragments.first { it is GeneralSettingsFragment }
        val plate = general.requireView().findViewById<CompoundButton>(R.id.sw_name_plate)
        plate.performClick()
        waitFor { server.requests("/platform/app/v2/users/setting").isNotEmpty() }
        assertTrue(server.requests("/platform/app/v2/users/setting").single().body.contains("showNameplate"))
    }

    @Test
    fun performancePresetSetsEveryOption() {
        val from = start()
        FragmentShellProxy.startInContext(from, SettingsFragment::class.java, null, false, false)
        val settings = next().page()
        settings.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).currentItem = 1
        settle()
        val performance = settings.childFragmentManager.fragments.first { it is PerformanceSettingsFragment }.requireView()
        performance.findViewById<android.view.View>(R.id.graphQualityRow).performClick()
        settle()
        val options = performance.findViewById<RecyclerView>(R.id.recycler_view)
        // the placeholder page is taller than the test screen: give the option list room
        options.measure(exactly(800), exactly(800))
        options.layout(0, 0, 800, 800)
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val performanceSettings = com.jalrofen.together.memory.SettingsManager.performanceSettings
        assertEquals(listOf(1, 1, 1), listOf(performanceSettings.graphQuality, performanceSettings.resolution, performanceSettings.shadowQuality))
    }

    @Test
    fun browsedImageIsSavedToTheAlbum() {
        val from = start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val image = File.createTempFile("img", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        ImageBrowseFragment.showImage(from, image.absolutePath, null)
        next().page().requireView().findViewById<android.view.View>(R.id.save_button).performClick()
        val saved = RuntimeEnvironment.getApplication().getString(R.string.save_image_success)
        waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastTv)?.text?.toString() == saved }
    }

    @Test
    fun saveInAnImageBrowserWithNoImagesDoesNothing() {
        val from = start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ImageBrowseFragment.showImages(from, null, null, 0)
        next().page().requireView().findViewById<android.view.View>(R.id.save_button).performClick()
        settle()
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun ownProfileShowsAboutMeAndItsCreations() {
        val profile = ownProfile()
        waitFor { texts(profile.window.decorView).containsAll(listOf("music", "art", "English", "hi")) }
        profile.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).setCurrentItem(2, false)
        waitFor { texts(profile.window.decorView).contains(RuntimeEnvironment.getApplication().getString(R.string.community_no_worlds)) }
    }

    @Test
    fun profileTagIsRemovedAndSaved() {
        val profile = ownProfile()
        waitFor { profile.findViewById<android.view.View>(R.id.rl_tag_label).visibility == android.view.View.VISIBLE }
        profile.findViewById<android.view.View>(R.id.rl_tag_label).performClick()
        val tags = next()
        tap(tags.window.decorView, "art  ×")
        settle()
        val before = userUpdates().size
        tags.findViewById<android.view.View>(R.id.save_button).performClick()
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("\"user_tag\":[\"music\"]"))
    }

    @Test
    fun backLeavesTheTagScreenOnceTheTagEditorIsClosed() {
        val profile = ownProfile()
        waitFor { profile.findViewById<android.view.View>(R.id.rl_tag_label).visibility == android.view.View.VISIBLE }
        profile.findViewById<android.view.View>(R.id.rl_tag_label).performClick()
        val tags = next()
        val labels = tags.findViewById<android.view.ViewGroup>(R.id.tagLayout)
        labels.getChildAt(labels.childCount - 1).performClick() // the add label opens the editor
        settle()
        tags.findViewById<android.view.View>(R.id.customize_button).performClick() // nothing typed: back to the tags
        settle()
        tags.onBackPressedDispatcher.onBackPressed()
        assertTrue(tags.isFinishing)
    }

    @Test
    fun profileLanguageIsPickedFromTheListAndSaved() {
        val profile = ownProfile()
        waitFor { profile.findViewById<android.view.View>(R.id.rl_language_label).visibility == android.view.View.VISIBLE }
        profile.findViewById<android.view.View>(R.id.rl_language_label).performClick()
        val languages = next()
        waitFor { languages.findViewById<RecyclerView>(R.id.rv_language_list).adapter!!.itemCount > 1 }
        tap(languages.window.decorView, "Spanish")
        settle()
        val before = userUpdates().size
        languages.findViewById<android.view.View>(R.id.tv_done).performClick()
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("\"language_tag\":[\"English\",\"Spanish\"]"))
    }

    @Test
    fun profileTitleIsChosenAndSaved() {
        val profile = ownProfile()
        answer("platform/app/v2/users/title/list", """{"code":0,"message":"","data":{"equip":[],"other":[
            {"key":"t2","starling_key":"Builder","show_style":"","show_params":"","equip":0,"forbidden":false}]}}""")
        answer("platform/app/v2/users/title/equip", """{"code":0,"message":"","data":{"equip":[]}}""")
        profile.findViewById<android.view.View>(R.id.fl_title).performClick()
        val titles = next()
        waitFor { texts(titles.window.decorView).contains("Builder") }
        tap(titles.window.decorView, "Builder")
        settle()
        titles.findViewById<android.view.View>(R.id.tv_done).performClick()
        waitFor { server.requests("/platform/app/v2/users/title/equip").isNotEmpty() }
        assertTrue(server.requests("/platform/app/v2/users/title/equip").single().body.contains("t2"))
    }

    @Test
    fun presetStatusIsSetFromTheProfile() {
        val profile = ownProfile()
        profile.findViewById<android.view.View>(R.id.status_view).performClick()
        settle()
        val status = RuntimeEnvironment.getApplication().getString(R.string.status_good)
        val before = userUpdates().size
        tap(ShadowDialog.getLatestDialog().window!!.decorView, status)
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("status_sign") && sent.contains(status))
    }

    @Test
    fun statusDialogIsMadeAnewByTheSystemAfterARotationAndStillSetsAStatus() {
        start()
        answer("platform/app/v2/users", """{"code":0,"message":"","data":{}}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        StatusSelectDialog().show(host.get().supportFragmentManager, "status_dialog")
        settle()
        host.recreate()
        settle()
        val dialog = host.get().supportFragmentManager.findFragmentByTag("status_dialog") as StatusSelectDialog
        // the restored tabs, each once
        assertEquals(listOf(StatusEditFragment::class.java, StatusCustomFragment::class.java), dialog.childFragmentManager.fragments.map { it.javaClass })
        val status = RuntimeEnvironment.getApplication().getString(R.string.status_good)
        val before = userUpdates().size
        tap(dialog.requireDialog().window!!.decorView, status)
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("status_sign") && sent.contains(status))
    }

    @Test
    fun avatarShowPageIsMadeAnewByTheSystemAfterARotationWithItsTwoLists() {
        start()
        answer("platform/app/v2/users/o1/avatars", """{"code":0,"message":"","data":[{"avatar_id":"av1","name":"Knight","cover_image":"",
            "author":{"id":"o1","name":"Me","avatar":""}}]}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileAvatarShowFragment(), "avatar_show").commitNow()
        settle()
        host.recreate()
        settle()
        val page = host.get().supportFragmentManager.findFragmentByTag("avatar_show")!!
        // the restored lists, each once, the user's own still listing its avatar
        assertEquals(2, page.childFragmentManager.fragments.size)
        waitFor { texts(page.requireView()).contains("Knight") }
    }

    @Test
    fun avatarPickedOnTheShowPageIsKeptThroughARotationAndSaved() {
        start()
        answer("platform/app/v2/users/o1/avatars", """{"code":0,"message":"","data":[{"avatar_id":"av1","name":"Knight","cover_image":"",
            "author":{"id":"o1","name":"Me","avatar":""}}]}""")
        answer("platform/app/v2/users", """{"code":0,"message":"","data":{}}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileAvatarShowFragment(), "avatar_show").commitNow()
        fun page() = host.get().supportFragmentManager.findFragmentByTag("avatar_show")!!.requireView()
        waitFor { texts(page()).contains("Knight") }
        fun nameRow(view: android.view.View): android.view.View? = if (view is TextView && view.text.toString() == "Knight") view.parent as android.view.View
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { nameRow(g.getChildAt(it)) } }
        nameRow(page())!!.findViewById<android.view.View>(R.id.cover_image).performClick()
        settle()
        host.recreate()
        settle()
        val before = userUpdates().size
        page().findViewById<android.view.View>(R.id.title_text).performClick()
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("\"avatar_show\":[\"av1\"]"))
    }

    @Test
    fun privacyChoiceOfOnlineStatusIsSent() {
        start()
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$PROFILE}""")
        answer("platform/app/v2/users", """{"code":0,"message":"","data":{}}""")
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
        next().page().requireView().findViewById<android.view.View>(R.id.user_privacy_section).performClick()
        val privacy = next().page()
        // both rows show: the position row and the online-status row
        assertTrue(privacy.requireView().findViewById<android.view.View>(R.id.centerSection).isShown)
        assertTrue(privacy.requireView().findViewById<android.view.View>(R.id.rightSection).isShown)
        privacy.requireView().findViewById<android.view.View>(R.id.rightSection).performClick()
        settle()
        val before = userUpdates().size
        tap(ShadowDialog.getLatestDialog().window!!.decorView, RuntimeEnvironment.getApplication().getString(R.string.Hide))
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("\"allow_show_online\":false"))
    }

    @Test
    fun profileBackgroundIsSavedFromItsPreview() {
        val profile = ownProfile()
        profile.findViewById<android.view.View>(R.id.header_layout).performClick()
        val preview = next()
        preview.findViewById<android.view.View>(R.id.btn_edit).performClick()
        val edit = next()
        ShadowToast.reset()
        val before = userUpdates().size
        tap(edit.window.decorView, RuntimeEnvironment.getApplication().getString(R.string.community_finish))
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("\"background\":{\"uri\":\"u1\""))
        settle()
        assertNull("no error shows after the server took it", ShadowToast.getLatestToast())
    }

    @Test
    fun shownAvatarIsChosenAndSaved() {
        val profile = ownProfile()
        answer("platform/app/v2/users/o1/avatars", """{"code":0,"message":"","data":[{"avatar_id":"av1","name":"Knight","cover_image":"",
            "author":{"id":"o1","name":"Me","avatar":""}}]}""")
        profile.findViewById<android.view.View>(R.id.iv_avatar_stub1).performClick()
        val avatars = next()
        waitFor { texts(avatars.window.decorView).contains("Knight") }
        fun nameRow(view: android.view.View): android.view.View? = if (view is TextView && view.text.toString() == "Knight") view.parent as android.view.View
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { nameRow(g.getChildAt(it)) } }
        nameRow(avatars.window.decorView)!!.findViewById<android.view.View>(R.id.cover_image).performClick()
        settle()
        val before = userUpdates().size
        avatars.findViewById<android.view.View>(R.id.title_text).performClick()
        val sent = nextUserUpdate(before)
        assertTrue(sent, sent.contains("\"avatar_show\":[\"av1\"]"))
    }
}
