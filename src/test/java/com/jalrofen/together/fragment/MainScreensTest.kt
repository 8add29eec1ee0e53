package com.jalrofen.together.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.jalrofen.together.R
import com.jalrofen.together.activity.FragmentShellActivity
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.adapter.ImageSelectAdapter
import com.jalrofen.together.adapter.MessageAdapter
import com.jalrofen.together.adapter.PayloadEvent
import com.jalrofen.together.avatar.AvatarManager
import com.jalrofen.together.dynamic.fragment.DynamicFeedFragment
import com.jalrofen.together.dynamic.fragment.DynamicFragment
import com.jalrofen.together.dynamic.fragment.TopicDynamicFeedFragment
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.DynamicMessageInfo
import com.jalrofen.together.dynamic.repository.DynamicMessageType
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamic.repository.WorldModelStatus
import com.jalrofen.together.dynamic.viewmodel.DynamicListViewModel
import com.jalrofen.together.dynamic.viewmodel.DynamicPublishViewModel
import com.jalrofen.together.dynamic.viewmodel.DynamicViewModel
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.dynamicaction.adapter.DynamicFeedAdapter
import com.jalrofen.together.model.UserVerifyInfo
import com.jalrofen.together.model.event.MyAvatarListRefreshEvent
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.PreferenceUtil
import loopback.LoopbackServer
import org.greenrobot.eventbus.EventBus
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
        private const val AUTHOR = """{"account_type":1,"player_account":{"sdk_open_id":"o2"}}"""
        private fun article(id: String, text: String, anchor: String = "") = """{"id":"$id","author":$AUTHOR,
            "hashtags":[{"id":"t1","name":"fun","view_count":12,"article_count":3}],"publish_time":1700000000,"content":{"text":"$text"},
            "stats":{"views":1,"comments":3,"likes":2}$anchor}"""
        private fun comment(id: String, text: String, by: String = AUTHOR) = """{"id":"$id","item_id":"a1","user":$by,"text":"$text",
            "create_time":1700000000,"digg_count":1,"reply_count":0,"user_digg":false,"is_poster":false,"is_author":false,"reply_list":[]}"""
        private fun club(json: String) = """{"ec":0,"em":"","data":$json}"""
        private const val NIA = """{"user_basic":{"open_id":"o2","user_id":2,"name":"Nia","para_id":"p2","head_portrait":""},"user_interaction":{}}"""
        private fun ok(json: String) = """{"code":0,"message":"","data":$json}"""
    }

    private fun answer(path: String, json: String) =
        File(data, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun waitFor(what: () -> Any? = { server.requests() }, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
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


    /** The community tab of the main screen with a feed of three posts, the first with a comment. */
    private fun community(): Fragment {
        answer("club_api/content/hot/list", club("""{"has_more":false,"scroll_idx":1,"articles":[${article("a1", "hello")},
            ${article("a2", "second")},${article("a3", "third")}]}"""))
        answer("club_api/comment/batch/list", club("""{"multi_comments":{"a1":[${comment("c1", "nice one")}]}}"""))
        answer("club_api/hashtag/popular/list", club("""{"hashtags":[{"id":"t1","name":"fun","view_count":12,"article_count":3}]}"""))
        answer("platform/app/v2/users/info/batch", ok("[$NIA]"))
        val activity = main()
        activity.changeTab(4)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("dynamic")!!
    }

    private fun feed(tab: Fragment) = tab.requireView().findViewById<RecyclerView>(R.id.feed_recycler_view)

    private fun dialogView() = ShadowDialog.getLatestDialog().window!!.decorView

    /** The shown dialog whose message is that text, or null. */
    private fun shownDialog(message: String) =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tv_msg)?.text?.toString() == message }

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
    fun aWorldCategoryPageRecreatedByTheSystemStillListsItsCategory() {
        signIn()
        answer("platform/app/v2/worlds/recommend/tab", page(world("w4", "Puzzle")))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, WorldFragment("t1")).commitNow()
        fun category() = host.get().supportFragmentManager.fragments.first { it is WorldFragment }
        shows(category(), "Puzzle")
        // a rotation: the system makes the page anew with its no-argument constructor
        host.recreate()
        shows(category(), "Puzzle")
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
    fun aUsersCreationsAreListedAgainWhenTheirScreenIsRecreated() {
        signIn()
        answer("platform/app/v2/users/worlds/author", ok("""{"list":[${world("w6", "Built")}],"author_topped":{"w6":false}}"""))
        answer("platform/app/v2/users/o2/author/avatars", page(avatar("av6", "Made")))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, WorldCreationsFragment("o2", "profile"))
            .add(android.R.id.content, AvatarCreationsFragment("o2", "profile")).commitNow()
        // a rotation: the system makes the fragments anew, with what they saved
        host.recreate()
        val restored = host.get().supportFragmentManager.fragments
        shows(restored.first { it is WorldCreationsFragment }, "Built")
        shows(restored.first { it is AvatarCreationsFragment }, "Made")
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
        assertTrue(server.requests("/platform/server/v2/rooms").any { it.query.contains("world_id=w1") }) // the home page asks for rooms too
        // the game's assets stand at the version the settings name: the room is entered at once
        answer("platform/app/settings", ok("""{"settings":{"unity_asset_update":{"version":"1.0.0","assets":{}}}}"""))
        PreferenceUtil.getCommonPreferences().edit().putString("localVersion", "1.0.0").commit()
        answer("platform/server/v2/rooms/enter", ok("""{"room_link":"L7","world_id":"w1","room_token":"t"}"""))
        click(rooms, "Party")
        waitFor { server.requests("/platform/server/v2/rooms/enter").isNotEmpty() }
        assertTrue(server.requests("/platform/server/v2/rooms/enter").single().body.contains("\"room_link\":\"L7\""))
    }

    @Test
    fun worldDetailWithoutDetailImagesShowsTheServersCounts() {
        main()
        answer("platform/app/v2/worlds", ok(world("w1", "Front").replace(",\"detail_images\":[]", "").replace("\"visited\":1", "\"visited\":7")))
        WorldDetailEntranceFragment.launch(Gson().fromJson(world("w1", "Front"), WorldModel::class.java))
        val entrance = opened()
        waitFor { entrance.requireView().findViewById<TextView>(R.id.id_visited_count).text.toString() == "7" }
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
    fun myAvatarsRefreshedBeforeTheirGridExistsAreShownInIt() {
        answer("platform/app/v2/users/o1/avatars", ok("[${avatar("av1", "Mine")}]"))
        answer("platform/app/v2/avatar/shop", ok("""{"avatars":[]}"""))
        val activity = main()
        activity.changeTab(2)
        shadowOf(Looper.getMainLooper()).idle()
        val my = AvatarMyFragment(activity.supportFragmentManager.findFragmentByTag("avatar") as AvatarFragment)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, my)
            .setMaxLifecycle(my, Lifecycle.State.CREATED).commitNow()
        // the list comes from the manager's cache, or from the server when that is empty
        EventBus.getDefault().post(MyAvatarListRefreshEvent())
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(my, Lifecycle.State.RESUMED).commitNow()
        shows(my, "Mine")
    }

    @Test
    fun anAvatarPageRecreatedByTheSystemTakesBackItsTabsInsteadOfAddingASecondSet() {
        signIn()
        answer("platform/app/v2/users/o1/avatars", ok("[${avatar("av1", "Mine")}]"))
        answer("platform/app/v2/avatar/shop", ok("""{"avatars":[]}"""))
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentShellActivity::class.java)
            .putExtra("fragment_class_name", AvatarFragment::class.java.name)
        val host = Robolectric.buildActivity(FragmentShellActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // a rotation: the system makes the page and its tabs anew, with what they saved
        host.recreate()
        val closet = host.get().supportFragmentManager.fragments.first { it is AvatarFragment }
        shows(closet, "Mine")
        assertEquals(1, closet.childFragmentManager.fragments.count { it is AvatarMyFragment })
    }

    @Test
    fun aRecreatedAvatarPagesCreatedTabIsTakenBackAndGetsTheFirstPage() {
        signIn()
        answer("platform/app/v2/users/o1/avatars", ok("[]"))
        answer("platform/app/v2/avatar/shop", ok("""{"avatars":[]}"""))
        answer("platform/app/v2/users/o1/author/avatars", page(avatar("av3", "Drawn")))
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentShellActivity::class.java)
            .putExtra("fragment_class_name", AvatarFragment::class.java.name)
        val host = Robolectric.buildActivity(FragmentShellActivity::class.java, intent).setup()
        fun closet() = host.get().supportFragmentManager.fragments.first { it is AvatarFragment } as AvatarFragment
        // the created tab is offered once the user's creations have come
        fun openCreated() {
            waitFor { closet().requireView().findViewById<View>(R.id.created_avatar_hint).visibility == View.VISIBLE }
            closet().onClick(closet().requireView().findViewById(R.id.avatar_tab_create_icon))
            shows(closet(), "Drawn")
        }
        openCreated()
        host.recreate()
        openCreated()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closet().childFragmentManager.fragments.count { it is AvatarCreatedFragment })
    }

    @Test
    fun aRefreshOfAnEmptyAvatarListAsksTheServerAFewTimesAndStops() {
        answer("platform/app/v2/users/o6/avatars", ok("[]"))
        answer("platform/app/v2/avatar/shop", ok("""{"avatars":[]}"""))
        signIn()
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o6" })
        Robolectric.buildActivity(MainActivity::class.java).setup().get().changeTab(2)
        AvatarManager.getInstance().refreshAvatarList(true, null)
        val asked = { server.requests("/platform/app/v2/users/o6/avatars").size }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        val settled = asked()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        assertEquals(settled, asked())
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
        // The menu opens before the answer is handled: once applied, an avatar is not offered for removal.
        detail.requireView().findViewById<View>(R.id.share_button).performClick()
        waitFor { server.requests("/platform/app/v2/users/o1/avatars/applying").isNotEmpty() }
        assertTrue(server.requests("/platform/app/v2/users/o1/avatars/applying").single().body.contains("av8"))
        click(ShadowDialog.getLatestDialog().window!!.decorView, detail.getString(R.string.remove))
        waitFor { server.requests("/platform/app/v2/users/o1/avatars/forgotten").isNotEmpty() }
        assertTrue(server.requests("/platform/app/v2/users/o1/avatars/forgotten").single().body.contains("av8"))
    }

    @Test
    fun communityTabListsPostsWithTheirComments() {
        val tab = community()
        shows(tab, "hello", "second", "nice one", "Nia")
        // rows wrap their content: more than one post is laid out on the screen
        waitFor { feed(tab).findViewHolderForAdapterPosition(1) != null }
    }

    @Test
    fun commentSentFromAFeedRowCountsOnTheRow() {
        val tab = community()
        answer("club_api/comment/post", club("""{"comment_id":"c9"}"""))
        waitFor { feed(tab).findViewHolderForAdapterPosition(0) != null }
        feed(tab).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.commentIcon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.et_input).setText("cool")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.send_button).performClick()
        fun count() = feed(tab).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_comment_num).text.toString()
        waitFor({ count() }) { count() == "4" }
        shows(tab, "cool")
        assertTrue(server.requests("/club_api/comment/post").single().body.contains("text=cool"))
    }

    @Test
    fun postPublishedOnAnEmptyFeedIsShown() {
        answer("club_api/content/hot/list", club("""{"has_more":false,"scroll_idx":1,"articles":[]}"""))
        answer("club_api/hashtag/popular/list", club("""{"hashtags":[]}"""))
        answer("club_api/article/post", club("""{"article_id":"a9"}"""))
        val activity = main()
        activity.changeTab(4)
        shadowOf(Looper.getMainLooper()).idle()
        val tab = activity.supportFragmentManager.findFragmentByTag("dynamic")!!
        waitFor { tab.view?.findViewById<View>(R.id.feed_recycler_view)?.visibility == View.GONE }
        DynamicPublishViewModel().publishDynamic("first post", emptyList()) { }
        shows(tab, "first post")
        assertTrue(feed(tab).isShown)
    }

    @Test
    fun aPageLoadedOnAFeedIsInsertedBelowItsPosts() {
        val tab = community()
        shows(tab, "hello")
        var inserted = 0
        feed(tab).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        (feed(tab).adapter as DynamicFeedAdapter).appendDynamics(listOf(DynamicInfo("a4", "o2", content = "fourth")))
        assertEquals(1, inserted)
    }

    @Test
    fun aPostLikedWhileItsWorldIsLookedUpStaysLikedWhenBoundAgain() {
        val tab = community()
        answer("platform/app/v2/worlds", ok(world("w1", "Front")))
        waitFor { feed(tab).findViewHolderForAdapterPosition(0) != null }
        fun row() = feed(tab).findViewHolderForAdapterPosition(0) as DynamicFeedAdapter.DynamicViewHolder?
        val shown = row()!!
        // the post comes with a world anchor, and its row is liked before the lookup answers
        (feed(tab).adapter as DynamicFeedAdapter).setDynamics(listOf(DynamicInfo("a1", "o2", content = "hello", worldId = "w1")))
        shown.binding.likeAnimation.performClick()
        waitFor { row()?.binding?.worldAnchorView?.visibility == View.VISIBLE }
        feed(tab).adapter!!.notifyItemChanged(0)
        waitFor { !feed(tab).hasPendingAdapterUpdates() }
        assertEquals("1", row()!!.binding.likeCountText.text.toString())
    }

    @Test
    fun twoUpdatesForARowBeforeItsNextLayoutAreBothShown() {
        val tab = community()
        waitFor { feed(tab).findViewHolderForAdapterPosition(0) != null }
        // a follow's answer and a world lookup for the first post land before the next layout pass
        feed(tab).adapter!!.notifyItemChanged(0, PayloadEvent("follow", DynamicInfo("a1", "o2", isFollowing = true)))
        feed(tab).adapter!!.notifyItemChanged(0, PayloadEvent("world",
            Gson().fromJson(world("w1", "Front"), WorldModel::class.java) to WorldModelStatus.NORMAL))
        waitFor { !feed(tab).hasPendingAdapterUpdates() }
        val row = (feed(tab).findViewHolderForAdapterPosition(0) as DynamicFeedAdapter.DynamicViewHolder).binding
        assertEquals(View.GONE, row.commentCountText.visibility)
        assertEquals(View.VISIBLE, row.worldAnchorView.visibility)
    }

    @Test
    fun aPostLikedBeforeItsAuthorIsFollowedStaysLikedWhenBoundAgain() {
        val tab = community()
        answer("platform/app/v2/followees", ok("{}"))
        waitFor { feed(tab).findViewHolderForAdapterPosition(0) != null }
        val row = (feed(tab).findViewHolderForAdapterPosition(0) as DynamicFeedAdapter.DynamicViewHolder).binding
        row.likeAnimation.performClick()
        row.commentCountText.performClick()
        waitFor { row.commentCountText.visibility == View.GONE }
        feed(tab).adapter!!.notifyItemChanged(0)
        waitFor { !feed(tab).hasPendingAdapterUpdates() }
        val bound = (feed(tab).findViewHolderForAdapterPosition(0) as DynamicFeedAdapter.DynamicViewHolder).binding
        assertEquals("3", bound.likeCountText.text.toString())
    }

    @Test
    fun twoCommentsSentFromAFeedRowAreBothKeptAndCounted() {
        val tab = community()
        answer("club_api/comment/post", club("""{"comment_id":"c9"}"""))
        waitFor { feed(tab).findViewHolderForAdapterPosition(0) != null }
        val row = feed(tab).findViewHolderForAdapterPosition(0)!!.itemView
        for (text in listOf("cool", "again")) {
            row.findViewById<View>(R.id.commentIcon).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.et_input).setText(text)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.send_button).performClick()
            shows(tab, text)
        }
        assertEquals("5", row.findViewById<TextView>(R.id.tv_comment_num).text.toString())
        assertTrue(texts(row).contains("cool"))
    }

    @Test
    fun feedPagesLeaveTheEventBusWithTheirViews() {
        val tab = community()
        DynamicNavigator.openTopicFeed(TopicInfo("t1", "fun", 12, 3))
        val topic = opened()
        for (page in listOf(tab, topic)) page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(tab))
        assertFalse(EventBus.getDefault().isRegistered(topic))
    }

    @Test
    fun aPostPublishedAfterATopicPageIsRecreatedShowsInItsFeed() {
        signIn()
        answer("club_api/hashtag/get", club("""{"hashtags":{"t1":{"id":"t1","name":"fun","view_count":12,"article_count":3}}}"""))
        answer("club_api/content/hashtag/list", club("""{"has_more":false,"scroll_idx":1,"articles":[${article("a5", "on topic")}]}"""))
        answer("platform/app/v2/users/info/batch", ok("[$NIA]"))
        answer("club_api/article/post", club("""{"article_id":"a9"}"""))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, TopicDynamicFeedFragment().apply {
            arguments = Bundle().apply { putParcelable("topic_info", TopicInfo("t1", "fun", 12, 3)) }
        }).commitNow()
        fun topic() = host.get().supportFragmentManager.fragments.first { it is TopicDynamicFeedFragment }
        shows(topic(), "on topic")
        // a rotation: the pager gets its pages back from what they saved, not from createFragment
        host.recreate()
        // each page loads its feed again, and that page would replace a post published before it
        waitFor { topic().childFragmentManager.fragments.all { ViewModelProvider(it)[DynamicListViewModel::class.java].loading.value == false } }
        shows(topic(), "on topic")
        DynamicPublishViewModel().publishDynamic("fresh post", emptyList()) { }
        shows(topic(), "fresh post")
    }

    @Test
    fun aPostPublishedAfterTheCommunityPageIsRecreatedShowsInItsFeed() {
        signIn()
        answer("club_api/content/hot/list", club("""{"has_more":false,"scroll_idx":1,"articles":[${article("a1", "hello")}]}"""))
        answer("club_api/hashtag/popular/list", club("""{"hashtags":[]}"""))
        answer("platform/app/v2/users/info/batch", ok("[$NIA]"))
        answer("club_api/article/post", club("""{"article_id":"a9"}"""))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, DynamicFragment()).commitNow()
        fun tab() = host.get().supportFragmentManager.fragments.first { it is DynamicFragment }
        shows(tab(), "hello")
        // a rotation: the pager's pages are made anew by the system, with what they saved
        host.recreate()
        waitFor { tab().childFragmentManager.fragments.filterIsInstance<DynamicFeedFragment>().all { ViewModelProvider(it)[DynamicViewModel::class.java].loading.value == false } }
        shows(tab(), "hello")
        DynamicPublishViewModel().publishDynamic("fresh post", emptyList()) { }
        shows(tab(), "fresh post")
    }

    @Test
    fun picturesAddedUpToTheCapTakeThePlaceholdersCell() {
        val adapter = ImageSelectAdapter().apply { maxItems = 2 }
        val insertedAt = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { insertedAt += positionStart }
        })
        adapter.addImage("a.png")
        adapter.addImage("b.png")
        // the first picture is put in the placeholder's cell; at the cap the count stays, so nothing more is inserted
        assertEquals(listOf(0), insertedAt)
    }

    @Test
    fun aPictureRemovedAtTheCapGivesItsCellBackToThePlaceholder() {
        val adapter = ImageSelectAdapter().apply { maxItems = 2; addImage("a.png"); addImage("b.png") }
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 360, 800)
        }
        var announced = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { announced += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { announced -= itemCount }
        })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_remove).performClick()
        // the count stays at the cap, so the removal comes with the placeholder's insert
        assertEquals(adapter.itemCount, announced)
    }

    @Test
    fun postDetailShowsThePostAndItsCommentsAndRepliesToOne() {
        val tab = community()
        answer("club_api/article/get", club("""{"article":${article("a1", "hello")}}"""))
        answer("platform/app/v2/users/info", ok(NIA))
        answer("club_api/comment/list", club("""{"comments":[${comment("c1", "nice one")}],"count":1,"has_more":false}"""))
        answer("club_api/comment/reply/create", club("""{"reply_id":"r9"}"""))
        click(tab, "hello")
        val detail = opened()
        shows(detail, "hello", "nice one", "Comments (3)")
        // a loaded post is not shown as deleted
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.cl_dynamic).visibility)
        click(detail, "nice one")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_input) != null }
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.et_input).setText("thanks")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.send_button).performClick()
        waitFor { server.requests("/club_api/comment/reply/create").isNotEmpty() }
        val body = server.requests("/club_api/comment/reply/create").single().body
        assertTrue(body, body.contains("thanks") && body.contains("c1"))
    }

    @Test
    fun ownCommentIsDeletedFromThePostsDetail() {
        val tab = community()
        val me = """{"account_type":1,"player_account":{"sdk_open_id":"o1"}}"""
        answer("club_api/article/get", club("""{"article":${article("a1", "hello")}}"""))
        answer("platform/app/v2/users/info", ok(NIA))
        answer("platform/app/v2/users/info/batch", ok("""[$NIA,{"user_basic":{"open_id":"o1","user_id":1,"name":"Me","para_id":"p1"},"user_interaction":{}}]"""))
        answer("club_api/comment/list", club("""{"comments":[${comment("c7", "my words", me)}],"count":1,"has_more":false}"""))
        answer("club_api/comment/delete", club("null"))
        click(tab, "hello")
        val detail = opened()
        shows(detail, "my words")
        fun find(view: View): View? = if (view is TextView && view.text.toString() == "my words") view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(detail.requireView())!!.performLongClick()
        click(dialogView(), "Delete")
        val question = detail.getString(R.string.delete_comment)
        waitFor { shownDialog(question) != null }
        shownDialog(question)!!.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { server.requests("/club_api/comment/delete").isNotEmpty() }
        assertTrue(server.requests("/club_api/comment/delete").single().body.contains("comment_id=c7"))
        waitFor({ texts(detail.requireView()) }) { !texts(detail.requireView()).contains("my words") }
    }

    @Test
    fun postIsReportedWithAReasonFromItsRowsMenu() {
        val tab = community()
        answer("club_api/report/reason", club("""{"reason_list":[{"reason_code":4,"detail":"spam"},{"reason_code":5,"detail":"rude"}]}"""))
        answer("club_api/report/invoke", club("null"))
        waitFor { feed(tab).findViewHolderForAdapterPosition(0) != null }
        feed(tab).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.moreIcon).performClick()
        click(dialogView(), "Report")
        val report = opened()
        val submit = report.requireView().findViewById<View>(R.id.btn_submit)
        shows(report, "spam", "rude")
        assertFalse(submit.isEnabled)
        click(report, "rude")
        waitFor { submit.isEnabled }
        assertEquals(2, texts(report.requireView()).count { it == "spam" || it == "rude" })
        submit.performClick()
        waitFor { server.requests("/club_api/report/invoke").isNotEmpty() }
        val body = server.requests("/club_api/report/invoke").single().body
        assertTrue(body, body.contains("\"reason_code\":5") && body.contains("\"object_id\":\"a1\""))
    }

    @Test
    fun hotTopicOpensItsPageAndAllTopicsAreListed() {
        val tab = community()
        answer("club_api/hashtag/get", club("""{"hashtags":{"t1":{"id":"t1","name":"fun","view_count":12,"article_count":3}}}"""))
        answer("club_api/content/hashtag/list", club("""{"has_more":false,"scroll_idx":1,"articles":[${article("a5", "on topic")}]}"""))
        click(tab, "All topics")
        shows(opened(), "fun", "12 views", "3 posts")
        waitFor { tab.requireView().findViewById<View>(R.id.hotTopicView).visibility == View.VISIBLE }
        val grid = tab.requireView().findViewById<ViewGroup>(R.id.grid_content)
        grid.getChildAt(0).performClick()
        val topic = opened()
        shows(topic, "fun", "on topic")
    }

    // the community page's bell, with one comment on the user's post
    private fun openNotices(): Fragment {
        val tab = community()
        answer("club_api/mine/notice/list", club("""{"next_cursor":0,"notices":[{"message_type":1,"comment_notice":{"from_user":$AUTHOR,
            "comment_time":1700000000,"comment_id":"c1","comment_content":"great","article_id":"a1","cover_images":[],"level":1,
            "article_content":{"text":"hello"}}}]}"""))
        tab.requireView().findViewById<View>(R.id.notification_button).performClick()
        val notices = opened()
        return notices
    }

    @Test
    fun communityNoticesOpenFromTheBellWithTheirDates() {
        val notices = openNotices()
        // the server's seconds are shown as their date, not one in 1970
        shows(notices, "Nia", "great", "commented on your post")
        assertTrue(texts(notices.requireView()).toString(), texts(notices.requireView()).any { it.startsWith("2023-11-1") })
    }

    @Test
    fun aLaterPageOfNoticesIsInsertedBelowTheFirst() {
        val notices = openNotices()
        shows(notices, "great")
        fun list(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val adapter = list(notices.requireView())!!.adapter as MessageAdapter
        var inserted = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        adapter.setMessages(listOf(DynamicMessageInfo("c2", "Kai", "o3", "", 1700000000000, DynamicMessageType.COMMENT,
            originDynamicId = "a1", originCommentId = "c2", originReplyId = "", isDynamicDelete = false)))
        assertEquals(1, inserted)
    }
}
