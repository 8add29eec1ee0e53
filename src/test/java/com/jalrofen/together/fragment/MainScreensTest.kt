package com.jalrofen.together.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.jalrofen.together.R
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.model.UserVerifyInfo
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.PreferenceUtil
import loopback.LoopbackServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The main screen's home, world and avatar pages and the screens they open, with a signed-in
 * user, against the loopback backend. The game backend's client needs the started SDK, so this
 * class gets a sandbox of its own (see SplashActivityTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.jalrofen.together.fragment.home"], qualifiers = "w360dp-h800dp")
class MainScreensTest {
    companion object {
        private val data: File = Files.createTempDirectory("main-screens").toFile()
        private val server: LoopbackServer by lazy { LoopbackServer.start(data) }
        private fun world(id: String, name: String) = """{"info":{"world_id":"$id","name":"$name","desc":"d","cover":"","tags":[],
            "bundle":"","bundle_size":1,"bundle_asset_name":"","create_time":1,"update_time":1,"is_public":true,"detail_images":[]},
            "author":{"id":"o2","name":"Nia","avatar":"","fans_num":1,"concern":false},
            "statistic":{"visited":1,"collected":2,"liked":3,"coins":0,"users":4,"rooms":1},
            "interaction":{"collected":false,"liked":false,"coins":0}}"""
        private fun avatar(id: String, name: String) = """{"avatar_id":"$id","name":"$name","cover_image":"","hash_tags":[],
            "author":{"id":"o2","name":"Nia","avatar":""}}"""
        private const val ROOM = """{"owner":"o2","owner_name":"Nia","world_id":"w1","world_name":"Front","user_count":2,
            "link":"L7","name":"Party","level":"public","capacity":8,"users":[]}"""
        private const val PLAYMATE = """{"openid":"o3","user_id":3,"head_portrait":"","name":"Kai","world_name":"Front",
            "meet_time":1,"is_friend":false,"is_my_followee":false,"is_my_follower":false,"is_online":true}"""
        private fun page(items: String) = """{"code":0,"message":"","data":{"list":[$items],"total":1}}"""
        private fun ok(json: String) = """{"code":0,"message":"","data":$json}"""
    }

    private fun answer(path: String, json: String) =
        File(data, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun waitFor(what: () -> Any? = { server.requests() }, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue("timed out: " + what(), done())
    }

    private fun signIn() {
        server.pointHostsHere()
        answer("gms_survey_user/list", """{"ec":0,"em":"","data":{"survey_info":[],"unfinished_count":0}}""")
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o1" })
    }

    private fun main(): MainActivity {
        signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The screen the last click or route started (a fragment shell), set up, and its fragment. */
    private fun opened(): Fragment {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("no screen opened", intent)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val shell = Robolectric.buildActivity(type, intent).setup().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        return shell.supportFragmentManager.fragments.first()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the list row (or button) that shows the text. */
    private fun click(fragment: Fragment, text: String) = click(fragment.requireView(), text)

    private fun click(root: View, text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitFor({ texts(root) }) { find(root) != null }
        generateSequence(find(root)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun shows(fragment: Fragment, vararg words: String) =
        waitFor({ texts(fragment.requireView()) }) { texts(fragment.requireView()).containsAll(words.toList()) }

    @Test
    fun homeShowsTheServersWorldsRoomsAndPlaymates() {
        answer("platform/app/v2/worlds/front_page", page(world("w1", "Front")))
        answer("platform/app/v2/worlds/recommended", page(world("w2", "Popular")))
        answer("platform/app/v2/worlds/new", page(world("w3", "Newest")))
        answer("platform/server/v2/rooms", page(ROOM))
        answer("platform/app/v2/friends/recommend/playmate", page(PLAYMATE))
        val home = main().supportFragmentManager.findFragmentByTag("landing")!!
        shows(home, "Front", "Popular", "Newest", "Party", "Kai")
    }

    @Test
    fun allPopularWorldsAndAllPlaymatesOpenFromHome() {
        answer("platform/app/v2/worlds/recommended", page(world("w2", "Popular")))
        answer("platform/app/v2/friends/recommend/playmate", page("$PLAYMATE,$PLAYMATE,$PLAYMATE"))
        val home = main().supportFragmentManager.findFragmentByTag("landing")!!
        waitFor { home.requireView().findViewById<View>(R.id.recommend_friend_more_layout).visibility == View.VISIBLE }
        home.requireView().findViewById<View>(R.id.ll_popular_world_more).performClick()
        val worlds = opened()
        assertTrue(worlds is HomePopWorldFragment)
        shows(worlds, "Popular")
        home.requireView().findViewById<View>(R.id.recommend_friend_more_layout).performClick()
        val playmates = opened()
        assertTrue(playmates is HomeRecFriendFragment)
        shows(playmates, "Kai")
    }

    @Test
    fun worldTabListsACategorysWorldsAndOpensOnesDetail() {
        answer("platform/app/v2/worlds/recommend/tab_list", ok("""{"tabs":[{"name":"Games","tab_id":"t1","starling_key":"k"}]}"""))
        answer("platform/app/v2/worlds/recommend/tab", page(world("w4", "Puzzle")))
        val activity = main()
        waitFor { MainActivity.worldTabList.tabs.isNotEmpty() }
        activity.changeTab(1)
        shadowOf(Looper.getMainLooper()).idle()
        val worldTab = activity.supportFragmentManager.findFragmentByTag("world")!!
        worldTab.requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        shows(worldTab, "Puzzle")
        assertTrue(server.requests("/platform/app/v2/worlds/recommend/tab").last().query.contains("t1"))
        click(worldTab, "Puzzle")
        assertTrue(opened() is WorldDetailEntranceFragment)
    }

    @Test
    fun favoriteWorldsAreListed() {
        answer("platform/app/v2/worlds/collected", page(world("w5", "Loved")))
        val activity = main()
        activity.changeTab(1)
        shadowOf(Looper.getMainLooper()).idle()
        val worldTab = activity.supportFragmentManager.findFragmentByTag("world")!!
        worldTab.requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(2, false)
        shows(worldTab, "Loved")
    }

    @Test
    fun aUsersWorldAndAvatarCreationsAreListed() {
        signIn()
        answer("platform/app/v2/users/worlds/author", ok("""{"list":[${world("w6", "Built")}],"author_topped":{"w6":false}}"""))
        answer("platform/app/v2/users/o2/author/avatars", page(avatar("av6", "Made")))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val worlds = WorldCreationsFragment("o2", "profile")
        val avatars = AvatarCreationsFragment("o2", "profile")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, worlds).add(android.R.id.content, avatars).commitNow()
        shows(worlds, "Built")
        shows(avatars, "Made")
    }

    @Test
    fun worldDetailIsLikedCollectedAndListsItsOnlineRoomsToEnter() {
        val activity = main()
        answer("platform/app/v2/worlds", ok(world("w1", "Front")))
        WorldDetailEntranceFragment.launch(Gson().fromJson(world("w1", "Front"), WorldModel::class.java))
        val entrance = opened()
        shows(entrance, "Front")
        val detail = entrance.childFragmentManager.fragments.first { it is WorldDetailFragment }
        detail.requireView().findViewById<View>(R.id.anim_like).performClick()
        detail.requireView().findViewById<View>(R.id.anim_collect).performClick()
        waitFor { server.requests("/platform/app/v2/worlds/w1/collect").isNotEmpty() &&
            server.requests("/platform/app/v2/worlds/w1/like").isNotEmpty() } // each is sent on its own thread
        assertTrue(server.requests("/platform/app/v2/worlds/w1/like").single().body.contains("true"))
        answer("platform/server/v2/rooms", page(ROOM))
        entrance.requireView().findViewById<View>(R.id.id_online_room_button).performClick()
        val rooms = opened()
        shows(rooms, "Party")
        assertTrue(server.requests("/platform/server/v2/rooms").last().query.contains("world_id=w1"))
        // the game's assets stand at the version the settings name: the room is entered at once
        answer("platform/app/settings", ok("""{"settings":{"unity_asset_update":{"version":"1.0.0","assets":{}}}}"""))
        PreferenceUtil.getCommonPreferences().edit().putString("localVersion", "1.0.0").commit()
        answer("platform/server/v2/rooms/enter", ok("""{"room_link":"L7","world_id":"w1","room_token":"t"}"""))
        click(rooms, "Party")
        waitFor { server.requests("/platform/server/v2/rooms/enter").isNotEmpty() }
        assertTrue(server.requests("/platform/server/v2/rooms/enter").single().body.contains("\"room_link\":\"L7\""))
    }

    @Test
    fun worldIsReportedFromItsDetailMenuWithAServerReason() {
        main()
        answer("platform/app/v2/worlds", ok(world("w1", "Front")))
        answer("platform/app/v2/report/reason", ok("""{"total":1,"reason":[{"code":3,"detail":"spam","option":"{\"action\":{\"action_type\":\"submit\"}}"}]}"""))
        answer("platform/app/v2/report/world", ok("{}"))
        WorldDetailEntranceFragment.launch(Gson().fromJson(world("w1", "Front"), WorldModel::class.java))
        val entrance = opened()
        entrance.requireView().findViewById<View>(R.id.id_more_button).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, entrance.getString(R.string.report))
        val report = opened()
        shows(report, "spam")
        click(report, "spam")
        report.requireView().findViewById<View>(R.id.btn_submit).performClick()
        waitFor { server.requests("/platform/app/v2/report/world").isNotEmpty() }
        val body = server.requests("/platform/app/v2/report/world").single().body
        assertTrue(body, body.contains("w1") && body.contains("3"))
    }

    @Test
    fun avatarTabListsShopMyAndCreatedAvatars() {
        answer("platform/app/v2/users/o1/avatars", ok("[${avatar("av1", "Mine")}]"))
        answer("platform/app/v2/avatar/shop", ok("""{"avatars":[${avatar("av2", "Sold")}]}"""))
        answer("platform/app/v2/users/o1/author/avatars", page(avatar("av3", "Drawn")))
        val activity = main()
        activity.changeTab(2)
        shadowOf(Looper.getMainLooper()).idle()
        val closet = activity.supportFragmentManager.findFragmentByTag("avatar")!!
        // the first visit outside the game opens the shop; the tab icons' taps reach the page's click handler
        shows(closet, "Sold")
        (closet as View.OnClickListener).onClick(closet.requireView().findViewById(R.id.avatar_tab_my_icon))
        shows(closet, "Mine")
        closet.onClick(closet.requireView().findViewById(R.id.avatar_tab_create_icon))
        shows(closet, "Drawn")
    }

    @Test
    fun avatarTabTriesOnAShopAvatarThenAddsAndAppliesIt() {
        // a user of its own, so that the requests to the user's avatar paths are this test's
        answer("platform/app/v2/users/o5/avatars", ok("[]"))
        answer("platform/app/v2/avatar/shop", ok("""{"avatars":[${avatar("av2", "Sold")}]}"""))
        answer("platform/app/v2/users/o5/avatars/applying", ok("{}"))
        signIn()
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o5" })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.changeTab(2)
        shadowOf(Looper.getMainLooper()).idle()
        val closet = activity.supportFragmentManager.findFragmentByTag("avatar")!!
        val action = closet.requireView().findViewById<TextView>(R.id.btn_fetch)
        // trying on: the picked avatar is the one the page shows and acts on
        click(closet, "Sold")
        assertEquals(closet.getString(R.string.button_fetch), action.text.toString())
        action.performClick()
        waitFor { action.text.toString() == closet.getString(R.string.button_use) }
        assertTrue(server.requests("/platform/app/v2/users/o5/avatars").single { it.method == "POST" }.body.contains("av2"))
        action.performClick()
        waitFor { action.text.toString() == closet.getString(R.string.maker_avatar_set_using) }
        assertTrue(server.requests("/platform/app/v2/users/o5/avatars/applying").single().body.contains("av2"))
    }

    @Test
    fun avatarDetailIsLikedAndAdded() {
        main()
        answer("platform/app/v2/avatar/info", ok(avatar("av9", "Knight")))
        answer("platform/app/v2/users/o1/avatars", ok("[]"))
        AvatarDetailFragment.startWithAvatarId("av9", true)
        val detail = opened()
        shows(detail, "Knight")
        detail.requireView().findViewById<View>(R.id.like_button).performClick()
        detail.requireView().findViewById<View>(R.id.action_button).performClick()
        waitFor { server.requests("/platform/app/v2/users/o1/avatars").any { it.method == "POST" } &&
            server.requests("/platform/app/v2/avatars/like").isNotEmpty() } // each is sent on its own thread
        assertTrue(server.requests("/platform/app/v2/avatars/like").single().body.contains("av9"))
    }

    @Test
    fun ownAvatarIsAppliedAndRemovedFromItsDetail() {
        main()
        answer("platform/app/v2/avatar/info", ok(avatar("av8", "Mage").replace("{", "{\"fetched\":true,")))
        answer("platform/app/v2/users/o1/avatars/applying", ok("{}"))
        answer("platform/app/v2/users/o1/avatars/forgotten", ok("{}"))
        AvatarDetailFragment.startWithAvatarId("av8", true)
        val detail = opened()
        shows(detail, "Mage")
        detail.requireView().findViewById<View>(R.id.action_button).performClick()
        waitFor { server.requests("/platform/app/v2/users/o1/avatars/applying").isNotEmpty() }
        assertTrue(server.requests("/platform/app/v2/users/o1/avatars/applying").single().body.contains("av8"))
        detail.requireView().findViewById<View>(R.id.share_button).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, detail.getString(R.string.remove))
        waitFor { server.requests("/platform/app/v2/users/o1/avatars/forgotten").isNotEmpty() }
        assertTrue(server.requests("/platform/app/v2/users/o1/avatars/forgotten").single().body.contains("av8"))
    }
}
