package com.jalrofen.together.fragment

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.linecorp.linesdk.auth.LineLoginApi
import com.bytedance.ttgame.rocketapi.Rocket
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.R
import com.jalrofen.together.activity.LoginActivity
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.model.UserVerifyInfo
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.FragmentNavigator
import loopback.LoopbackServer
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** #17: the account screen, opened from the settings' account row with a signed-in user; the login screen's LINE, phone-code and email-code sign-ins; its links (#18). */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.jalrofen.together.session"]) // a sandbox of its own: it starts the app with its own server
class AccountManageTest {
    companion object {
        private val data: File = Files.createTempDirectory("account").toFile()
        private lateinit var server: LoopbackServer

        /** The backends answer the SDK's start before the application starts. */
        @BeforeClass @JvmStatic
        fun startBackends() {
            File("src/test/resources/start/guest").copyRecursively(data)
            server = LoopbackServer.start(data).pointHostsHere()
        }
    }

    private fun answer(path: String, json: String) =
        File(data, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun settle(rounds: Int = 10) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }

    private fun next(): FragmentActivity = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    private fun <T : Activity> open(intent: android.content.Intent?): T {
        assertNotNull("no screen was started", intent)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
    }

    private fun FragmentActivity.page() = supportFragmentManager.fragments.first { it.isVisible }

    /** The next screen started within the given rounds, or null. */
    private fun awaitStarted(rounds: Int): android.content.Intent? {
        repeat(rounds) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }; settle(1) }
        return null
    }

    /** The SDK's login and the app's verify and user info answer for the user whose game token is game-token-[n]. */
    private fun answerSignIn(n: Int, userId: Int) {
        answer("gsdk/account/login", """{"code":0,"message":"success","data":{"access_token":"game-token-$n","channel_uid":"50${"%02d".format(n)}"}}""")
        answer("platform/app/v2/users/verify", """{"code":0,"message":"success","data":{"user_id":$userId,"open_id":"open-$userId"}}""")
        answer("platform/app/v2/users/info", """{"code":0,"message":"success","data":{"user_basic":{"user_id":$userId,"open_id":"open-$userId","is_created":true}}}""")
    }

    /** The login screen, opened once the SDK has started, with the given button tapped. */
    private fun tapOnLoginScreen(button: Int) {
        for (i in 0 until 50) if (!HamletApplication.gsdkInitialized) settle(1)
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }
            .findViewById<android.view.View>(button).performClick()
    }

    @Test
    fun accountScreenShowsTheBoundPhoneAndItsMailRowStartsTheBind() {
        val me = """{"user_basic":{"open_id":"o1","user_id":1,"name":"Me","para_id":"p1","head_portrait":""}}"""
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$me}""")
        answer("sdk/account/oversea_info", """{"code":0,"message":"success","data":{"mobile":"+86138000","email":""}}""")
        answer("sdk/account/visitor_login", """{"code":0,"message":"success","data":{"user_id":5001,"token":"tt-token-1","user_type":1}}""")
        answer("gsdk/account/login", """{"code":0,"message":"success","data":{"access_token":"game-token-1","channel_uid":"5001"}}""")
        // the SDK gives account info to a signed-in user only
        for (i in 0 until 50) if (!HamletApplication.gsdkInitialized) settle(1)
        Rocket.getInstance().guestLogin(Robolectric.buildActivity(Activity::class.java).setup().get(),
            object : IAccountCallback<UserInfoResult> {
                override fun onSuccess(r: UserInfoResult?) {}
                override fun onFailed(r: UserInfoResult?) {}
            })
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(login.component!!.className) as Class<Activity>, login).setup()
        for (i in 0 until 50) if (!Rocket.getInstance().isLogin()) settle(1)
        assertTrue("login", Rocket.getInstance().isLogin())
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o1" })
        UserSession.setUserInfo(Gson().fromJson(me, UserInfo::class.java))
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
        next().page().requireView().findViewById<android.view.View>(R.id.user_account_section).performClick()
        val account = next().page()
        assertTrue(account is AccountManageFragment)
        var phone = ""
        for (i in 0 until 100) {
            phone = account.requireView().findViewById<TextView>(R.id.tv_phone).text.toString()
            if (phone == "+86138000") break
            settle(1)
        }
        assertEquals("+86138000", phone)
        account.requireView().findViewById<android.view.View>(R.id.rl_email).performClick()
        val bind = next().page()
        assertTrue(bind is PhoneMailSendVerifyCodeFragment)
        assertEquals("intent_mail", bind.requireArguments().getString("intent_phone_or_mail"))
    }

    @Test
    fun loginScreenSwitchesBetweenSignUpAndLogInAndOpensBothAgreements() {
        for (i in 0 until 50) if (!HamletApplication.gsdkInitialized) settle(1)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }
        val title = login.findViewById<TextView>(R.id.tv_title)
        val switch = login.findViewById<TextView>(R.id.tv_have_account)
        val modes = listOf(login.getString(R.string.register_present_order), login.getString(R.string.do_login))
        val first = title.text.toString() // register mode on a first run, else login mode
        assertTrue(first, first in modes)
        switch.clickLink(0)
        assertEquals(modes.first { it != first }, title.text.toString())
        switch.clickLink(0)
        assertEquals(first, title.text.toString())

        val agreement = login.findViewById<TextView>(R.id.tv_agreement)
        agreement.clickLink(0)
        assertEquals(HamletEnvironment.UrlConfig2.userAgreementUrl(), awaitStarted(1)!!.getBundleExtra("fragment_args")!!.getString("url"))
        agreement.clickLink(1)
        assertEquals(HamletEnvironment.UrlConfig2.privacyPolicyUrl(), awaitStarted(1)!!.getBundleExtra("fragment_args")!!.getString("url"))
    }

    /** Taps the text's n-th link. */
    private fun TextView.clickLink(n: Int) = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java)[n].onClick(this)

    @Test
    fun loginScreenSignsInWithLineAndOpensTheMainScreen() {
        answer("passport/auth/login", """{"message":"success","data":{"user_id":9005}}""")
        answer("sdk/account/login", """{"code":0,"message":"success","data":{"user_id":5008,"token":"tt-token-8","user_type":8}}""")
        answerSignIn(8, 42)
        LineLoginApi.setLoginResult("line-token-2")
        tapOnLoginScreen(R.id.iv_platform8)
        val app = RuntimeEnvironment.getApplication()
        val sdkLogin = open<Activity>(shadowOf(app).nextStartedActivity)
        val asked = shadowOf(app).nextStartedActivity
        val provider = shadowOf(open<Activity>(asked))
        shadowOf(sdkLogin).receiveResult(asked, provider.resultCode, provider.resultIntent)
        assertEquals(MainActivity::class.java.name, awaitStarted(100)?.component?.className)
        assertTrue(server.requests("/passport/auth/login/")[0].body.contains("line-token-2"))
        assertTrue(server.requests("/platform/app/v2/users/verify").last().body.contains("game-token-8"))
    }

    @Test
    fun loginScreenSignsInWithAPhoneCodeAndOpensTheMainScreen() {
        answer("passport/mobile/send_code/v1", """{"message":"success","data":{"retry_time":60}}""")
        answer("passport/mobile/sms_login", """{"message":"success","data":{"user_id":9006}}""")
        answer("sdk/account/login", """{"code":0,"message":"success","data":{"user_id":5009,"token":"tt-token-9","user_type":2}}""")
        answerSignIn(9, 43)
        tapOnLoginScreen(R.id.iv_phone_mail)
        val phone = open<Activity>(awaitStarted(1))
        phone.findViewById<TextView>(R.id.et_phone_mail).text = "+8613800000001"
        phone.findViewById<android.view.View>(R.id.btn_next).performClick()
        val code = open<FragmentActivity>(awaitStarted(50))
        val page = code.page() as VerifyCodeFragment
        page.onCodeComplete(page.requireView(), "1234") // as the code cells call it when all are filled
        assertEquals(MainActivity::class.java.name, awaitStarted(100)?.component?.className)
        assertTrue(server.requests("/passport/mobile/sms_login/")[0].body.contains("code=1234"))
        assertTrue(server.requests("/platform/app/v2/users/verify").last().body.contains("game-token-9"))
    }

    @Test
    fun loginScreenRegistersWithAnEmailCodeAndOpensTheMainScreen() {
        answer("passport/email/send_code", """{"message":"success","data":{}}""")
        answer("passport/email/quick_login", """{"message":"success","data":{"user_id":9007}}""")
        answer("sdk/account/sign_up", """{"code":0,"message":"success"}""")
        answer("sdk/account/account_code/login", """{"code":0,"message":"success","data":{"user_id":5010,"token":"tt-token-10","user_type":17}}""")
        answerSignIn(10, 44)
        tapOnLoginScreen(R.id.iv_phone_mail) // a first run: register mode
        val mail = open<Activity>(awaitStarted(1))
        mail.findViewById<android.view.View>(R.id.tv_tab_mail).performClick()
        mail.findViewById<TextView>(R.id.et_phone_mail).text = "me@mail.com"
        mail.findViewById<android.view.View>(R.id.btn_next).performClick()
        val code = open<FragmentActivity>(awaitStarted(50))
        val page = (code.page() as VerifyCodeAndPasswordFragment).requireView()
        page.findViewById<TextView>(R.id.et_code).text = "5678"
        page.findViewById<TextView>(R.id.et_password).text = "secret12"
        page.findViewById<android.view.View>(R.id.tv_submit).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted(100)?.component?.className)
        assertEquals(1, server.requests("/passport/email/quick_login/").size) // the mailed code is checked
        assertTrue(server.requests("/sdk/account/sign_up")[0].body.contains("password=secret12"))
        assertTrue(server.requests("/platform/app/v2/users/verify").last().body.contains("game-token-10"))
    }
}
