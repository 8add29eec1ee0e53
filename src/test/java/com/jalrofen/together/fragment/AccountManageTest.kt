package com.jalrofen.together.fragment

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.linecorp.linesdk.auth.LineLoginApi
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService
import com.bytedance.ttgame.rocketapi.Rocket
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.R
import com.jalrofen.together.activity.LoginActivity
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.model.PhoneRegion
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.model.UserVerifyInfo
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.settings.ServerSettings
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.view.dialog.MessageDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/** #17: the account screen, opened from the settings' account row with a signed-in user, and its jobs: binding and unbinding a phone or an e-mail with their codes, resetting the password; the login screen's LINE, phone-code, email-code and e-mail password sign-ins, a forgotten password; its links (#18). */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.jalrofen.together.session"]) // a sandbox of its own: it starts the app with its own server
class AccountManageTest {
    companion object {
        private val data: File = Files.createTempDirectory("account").toFile()
        private lateinit var server: LoopbackServer
        private var loginTime = 1_700_000_000L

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
        for (i in 0 until 300) if (!HamletApplication.gsdkInitialized) settle(1)
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }
            .findViewById<android.view.View>(button).performClick()
    }

    /** A signed-in guest's account screen, opened from the settings' account row, once it shows the bound phone and e-mail. */
    private fun accountScreen(mobile: String, email: String): FragmentActivity {
        val me = """{"user_basic":{"open_id":"o1","user_id":1,"name":"Me","para_id":"p1","head_portrait":""}}"""
        answer("platform/app/v2/users/info", """{"code":0,"message":"","data":$me}""")
        answer("sdk/account/oversea_info", """{"code":0,"message":"success","data":{"mobile":"$mobile","email":"$email"}}""")
        // the latest login of the history is the account the SDK's bind and unbind screens act on
        answer("sdk/account/visitor_login", """{"code":0,"message":"success","data":{"user_id":5001,"token":"tt-token-1","user_type":1,"login_time":${++loginTime}}}""")
        answer("gsdk/account/login", """{"code":0,"message":"success","data":{"access_token":"game-token-1","channel_uid":"5001"}}""")
        // the SDK gives account info to a signed-in user only
        for (i in 0 until 300) if (!HamletApplication.gsdkInitialized) settle(1)
        Rocket.getInstance().guestLogin(Robolectric.buildActivity(Activity::class.java).setup().get(),
            object : IAccountCallback<UserInfoResult> {
                override fun onSuccess(r: UserInfoResult?) {}
                override fun onFailed(r: UserInfoResult?) {}
            })
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(login.component!!.className) as Class<Activity>, login).setup()
        for (i in 0 until 300) if (!Rocket.getInstance().isLogin()) settle(1)
        assertTrue("login", Rocket.getInstance().isLogin())
        UserSession.setVerifyInfo(UserVerifyInfo().apply { open_id = "o1" })
        UserSession.setUserInfo(Gson().fromJson(me, UserInfo::class.java))
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
        next().page().requireView().findViewById<View>(R.id.user_account_section).performClick()
        val account = next()
        val unbound = account.getString(R.string.str_login_acctPageUnbound)
        val shown = listOf(mobile.ifEmpty { unbound }, email.ifEmpty { unbound })
        for (i in 0 until 300) if (account.page().shows(R.id.tv_phone, R.id.tv_email) != shown) settle(1)
        assertEquals(shown, account.page().shows(R.id.tv_phone, R.id.tv_email))
        return account
    }

    /** The settings' account row tapped: the token that the account screen's info request (oversea_info) carries. */
    private fun tokenOfAccountInfo(): String {
        val asked = server.requests("/sdk/account/oversea_info").size
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
        next().page().requireView().findViewById<View>(R.id.user_account_section).performClick()
        next()
        for (i in 0 until 300) if (server.requests("/sdk/account/oversea_info").size == asked) settle(1)
        return server.requests("/sdk/account/oversea_info").last().query.split("&").first { it.startsWith("token=") }.removePrefix("token=")
    }

    private fun Fragment.shows(vararg ids: Int) = ids.map { requireView().findViewById<TextView>(it).text.toString() }

    private fun FragmentActivity.tap(id: Int) = page().requireView().findViewById<View>(id).performClick()

    private fun FragmentActivity.type(id: Int, text: String) {
        page().requireView().findViewById<TextView>(id).text = text
    }

    /** Types the code into the code screen's cells, one character a cell, as a user does. */
    private fun FragmentActivity.enterCode(code: String) {
        val cells = page().requireView().findViewById<RecyclerView>(R.id.input_code_recyclerview)
        assertEquals(code.length, cells.childCount)
        code.forEachIndexed { i, c -> cells.getChildAt(i).findViewById<TextView>(R.id.tp_edt).text = c.toString() }
    }

    /** Taps the text in the dialog that shows last. */
    private fun tapInDialog(text: String) {
        settle(2) // a list dialog lays its rows out first
        var view: View? = ShadowDialog.getLatestDialog().window!!.decorView.withText(text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        settle(2)
    }

    private fun View.withText(text: String): View? = when {
        visibility != View.VISIBLE -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** The SDK runs a bind or unbind in a screen of its own: runs it, then waits for the given screens to close. */
    private fun runSdkScreenUntilClosed(vararg screens: Activity) {
        open<Activity>(awaitStarted(300))
        for (i in 0 until 300) if (screens.any { !it.isFinishing }) settle(1)
        screens.forEach { assertTrue("${it.javaClass.simpleName} closed", it.isFinishing) }
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastTv)?.text.toString()

    @Test
    fun accountScreenShowsTheBoundPhoneAndItsMailRowStartsTheBind() {
        val account = accountScreen("+86138000", "")
        account.tap(R.id.rl_email)
        val bind = next().page()
        assertTrue(bind is PhoneMailSendVerifyCodeFragment)
        assertEquals("intent_mail", bind.requireArguments().getString("intent_phone_or_mail"))
    }

    @Test
    fun aGuestBindsAPhoneNumberWithTheRegionPickedAndItsCode() {
        accountScreen("", "").tap(R.id.rl_phone)
        val send = next()
        send.tap(R.id.fl_area_container)
        val regions = next().findViewById<ListView>(R.id.lvRegion)
        val uk = (0 until regions.adapter.count).first { (regions.adapter.getItem(it) as PhoneRegion).region == "United Kingdom" }
        regions.performItemClick(null, uk, uk.toLong())
        send.type(R.id.et_phone, "7700900123")
        answer("passport/mobile/send_code/v1", """{"message":"success","data":{"retry_time":60}}""")
        send.tap(R.id.tv_send_code)
        val code = open<FragmentActivity>(awaitStarted(300))
        answer("passport/mobile/sms_login", """{"message":"success","data":{"user_id":9001}}""")
        answer("sdk/account/bind", """{"code":0,"message":"success","data":{"user_id":5001,"token":"tt-token-4","user_type":1,"is_bound":true}}""")
        code.enterCode("1234")
        runSdkScreenUntilClosed(code, send)
        assertEquals(code.getString(R.string.str_login_acctBoundSuccessTip1), toast())
        assertTrue(server.requests("/passport/mobile/send_code/v1/").last().body.contains("mobile=%2B447700900123"))
        assertTrue(server.requests("/passport/mobile/sms_login/").last().body.contains("code=1234"))
        assertTrue(server.requests("/sdk/account/bind").last().body.contains("bind_type=2"))
    }

    @Test
    fun theBoundPhoneIsUnboundWithItsCode() {
        accountScreen("+17700900123", "me@mail.com").tap(R.id.rl_phone)
        tapInDialog(RuntimeEnvironment.getApplication().getString(R.string.unbind))
        val unbind = next()
        assertEquals(listOf("Linked phone number: +17700900123"), unbind.page().shows(R.id.tv_account))
        unbind.tap(R.id.tv_unbind)
        val send = next()
        send.type(R.id.et_phone, "7700900123") // the default region, +1
        answer("passport/mobile/send_code/v1", """{"message":"success","data":{"retry_time":60}}""")
        send.tap(R.id.tv_send_code)
        val code = open<FragmentActivity>(awaitStarted(300))
        answer("passport/mobile/check_code", """{"message":"success","data":{"ticket":"ticket-1"}}""")
        answer("sdk/account/unbind", """{"code":0,"message":"success","data":{"user_id":5001,"token":"tt-token-22","user_type":1}}""")
        code.enterCode("2468")
        runSdkScreenUntilClosed(code, send, unbind)
        assertEquals(code.getString(R.string.str_login_acctUnboundSuccessTip1), toast())
        assertTrue(server.requests("/passport/mobile/check_code/").last().body.contains("code=2468&mobile=%2B17700900123"))
        val sent = server.requests("/sdk/account/unbind").last().body
        assertTrue(sent, sent.contains("ticket=ticket-1") && sent.contains("unbind_type=2"))
    }

    @Test
    fun aGuestBindsAnEmailWithItsCode() {
        accountScreen("+17700900123", "").tap(R.id.rl_email)
        val send = next()
        send.type(R.id.et_mail, "me@mail.com")
        answer("passport/email/send_code", """{"message":"success","data":{}}""")
        send.tap(R.id.tv_send_code)
        val code = open<FragmentActivity>(awaitStarted(300))
        answer("passport/email/quick_login", """{"message":"success","data":{"user_id":9007}}""")
        answer("sdk/account/bind", """{"code":0,"message":"success","data":{"user_id":5001,"token":"tt-token-5","user_type":1,"is_bound":true}}""")
        code.enterCode("135790")
        runSdkScreenUntilClosed(code, send)
        assertEquals(code.getString(R.string.str_login_acctBoundSuccessTip2), toast())
        assertTrue(server.requests("/passport/email/send_code/").last().body.contains("email=me%40mail.com"))
        assertTrue(server.requests("/sdk/account/bind").last().body.contains("bind_type=17"))
    }

    @Test
    fun theBoundEmailIsUnboundWithItsCode() {
        accountScreen("+17700900123", "me@mail.com").tap(R.id.rl_email)
        tapInDialog(RuntimeEnvironment.getApplication().getString(R.string.unbind))
        val unbind = next()
        assertEquals(listOf("Linked email: me@mail.com"), unbind.page().shows(R.id.tv_account))
        unbind.tap(R.id.tv_unbind)
        val send = next()
        send.type(R.id.et_mail, "me@mail.com")
        answer("passport/email/send_code", """{"message":"success","data":{}}""")
        send.tap(R.id.tv_send_code)
        val code = open<FragmentActivity>(awaitStarted(300))
        answer("passport/email/check_code", """{"message":"success","data":{"ticket":"ticket-2"}}""")
        answer("sdk/account/unbind", """{"code":0,"message":"success","data":{"user_id":5001,"token":"tt-token-23","user_type":1}}""")
        code.enterCode("246800")
        runSdkScreenUntilClosed(code, send, unbind)
        assertEquals(code.getString(R.string.str_login_acctUnboundSuccessTip2), toast())
        assertTrue(server.requests("/passport/email/check_code/").last().body.contains("code=246800"))
        val sent = server.requests("/sdk/account/unbind").last().body
        assertTrue(sent, sent.contains("ticket=ticket-2") && sent.contains("unbind_type=17"))
    }

    @Test
    fun thePasswordIsResetWithTheEmailsCode() {
        accountScreen("+17700900123", "me@mail.com").tap(R.id.rl_reset_password)
        val app = RuntimeEnvironment.getApplication()
        tapInDialog(app.getString(R.string.reset_password))
        tapInDialog(app.getString(R.string.reset_password_email)) // both are bound: the user picks
        val send = next()
        send.type(R.id.et_mail, "me@mail.com")
        answer("passport/email/send_code", """{"message":"success","data":{}}""")
        send.tap(R.id.tv_send_code)
        val code = open<FragmentActivity>(awaitStarted(300))
        code.type(R.id.et_code, "112233")
        code.type(R.id.et_password, "newpass12")
        answer("passport/email/check_code", """{"message":"success","data":{"ticket":"ticket-4"}}""")
        answer("sdk/account/account_code/password/change", """{"code":0,"message":"success"}""")
        code.tap(R.id.tv_submit)
        for (i in 0 until 300) if (!code.isFinishing || !send.isFinishing) settle(1)
        assertTrue(code.isFinishing && send.isFinishing)
        assertEquals(app.getString(R.string.mod_pwd_success), toast())
        assertTrue(server.requests("/passport/email/check_code/").last().body.contains("code=112233"))
        val sent = server.requests("/sdk/account/account_code/password/change").last().body
        assertTrue(sent, sent.contains("ticket=ticket-4") && sent.contains("new_password=newpass12"))
    }

    @Test
    fun loginScreenSwitchesBetweenSignUpAndLogInAndOpensBothAgreements() {
        for (i in 0 until 300) if (!HamletApplication.gsdkInitialized) settle(1)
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
        assertEquals(HamletEnvironment.UrlConfig.userAgreementUrl(), awaitStarted(1)!!.getBundleExtra("fragment_args")!!.getString("url"))
        agreement.clickLink(1)
        assertEquals(HamletEnvironment.UrlConfig.privacyPolicyUrl(), awaitStarted(1)!!.getBundleExtra("fragment_args")!!.getString("url"))
    }

    /** A login-type setting that lists a type twice, and not in the buttons' order: where the screen is too short, its options move to the overflow row, one icon each, and the phone / e-mail icon opens the phone / e-mail login. */
    @Test
    fun loginTypesListedTwiceAndOutOfOrderMoveToTheOverflowRow() {
        for (i in 0 until 300) if (!HamletApplication.gsdkInitialized) settle(1)
        ServerSettings.settings.put("AndroidLoginType", org.json.JSONArray("[8, 0, 8]"))
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().also { settle() }
            login.windowFocusChanged(true)
            val row = login.get().findViewById<ViewGroup>(R.id.ll_login_options)
            val icons = (0 until row.childCount).mapNotNull { row.getChildAt(it).findViewById<View>(R.id.iv_more_logins) }
            assertEquals(2, icons.size)
            icons[0].performClick()
            assertEquals("com.jalrofen.together.activity.PhoneMailLoginActivity", awaitStarted(100)?.component?.className)
        } finally {
            ServerSettings.settings.remove("AndroidLoginType")
        }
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
        assertEquals(MainActivity::class.java.name, awaitStarted(300)?.component?.className)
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
        val code = open<FragmentActivity>(awaitStarted(300))
        val page = code.page() as VerifyCodeFragment
        page.onCodeComplete(page.requireView(), "1234") // as the code cells call it when all are filled
        assertEquals(MainActivity::class.java.name, awaitStarted(300)?.component?.className)
        assertTrue(server.requests("/passport/mobile/sms_login/")[0].body.contains("code=1234"))
        assertTrue(server.requests("/platform/app/v2/users/verify").last().body.contains("game-token-9"))
        assertEquals("tt-token-9", tokenOfAccountInfo()) // the SDK keeps the signed-in user
    }

    @Test
    fun loginScreenRegistersWithAnEmailCodeAndOpensTheMainScreen() {
        answer("passport/email/send_code", """{"message":"success","data":{}}""")
        answer("passport/email/quick_login", """{"message":"success","data":{"user_id":9007}}""")
        answer("sdk/account/sign_up", """{"code":0,"message":"success"}""")
        answer("sdk/account/account_code/login", """{"code":0,"message":"success","data":{"user_id":5010,"token":"tt-token-10","user_type":17}}""")
        answerSignIn(10, 44)
        val checked = server.requests("/passport/email/quick_login/").size // other tests' binds check codes too
        tapOnLoginScreen(R.id.iv_phone_mail) // a first run: register mode
        val mail = open<Activity>(awaitStarted(1))
        mail.findViewById<android.view.View>(R.id.tv_tab_mail).performClick()
        mail.findViewById<TextView>(R.id.et_phone_mail).text = "me@mail.com"
        mail.findViewById<android.view.View>(R.id.btn_next).performClick()
        val code = open<FragmentActivity>(awaitStarted(300))
        val page = (code.page() as VerifyCodeAndPasswordFragment).requireView()
        page.findViewById<TextView>(R.id.et_code).text = "5678"
        page.findViewById<TextView>(R.id.et_password).text = "secret12"
        page.findViewById<android.view.View>(R.id.tv_submit).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted(300)?.component?.className)
        assertEquals(checked + 1, server.requests("/passport/email/quick_login/").size) // the mailed code is checked
        assertTrue(server.requests("/sdk/account/sign_up")[0].body.contains("password=secret12"))
        assertTrue(server.requests("/platform/app/v2/users/verify").last().body.contains("game-token-10"))
    }

    /** The login screen in log-in mode, its phone / e-mail button tapped, the e-mail typed and Next tapped: the password screen. */
    private fun emailPasswordScreen(): FragmentActivity {
        for (i in 0 until 300) if (!HamletApplication.gsdkInitialized) settle(1)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }
        if (login.findViewById<TextView>(R.id.tv_title).text.toString() == login.getString(R.string.register_present_order)) {
            login.findViewById<TextView>(R.id.tv_have_account).clickLink(0) // a first run opens in sign-up mode
        }
        login.findViewById<View>(R.id.iv_phone_mail).performClick()
        val mail = open<Activity>(awaitStarted(1))
        mail.findViewById<View>(R.id.tv_tab_mail).performClick()
        mail.findViewById<TextView>(R.id.et_phone_mail).text = "me@mail.com"
        mail.findViewById<View>(R.id.btn_next).performClick()
        val password = open<FragmentActivity>(awaitStarted(5))
        assertEquals(listOf("me@mail.com"), password.page().shows(R.id.mail_input))
        return password
    }

    @Test
    fun loginScreenLogsInWithAnEmailAndItsPasswordAndOpensTheMainScreen() {
        answer("sdk/account/account_code/login", """{"code":0,"message":"success","data":{"user_id":5011,"token":"tt-token-11","user_type":17}}""")
        answerSignIn(11, 45)
        val password = emailPasswordScreen()
        password.type(R.id.password_input, "secret34")
        password.tap(R.id.login_button)
        assertEquals(MainActivity::class.java.name, awaitStarted(300)?.component?.className)
        val sent = server.requests("/sdk/account/account_code/login").last().body
        assertTrue(sent, sent.contains("password=secret34") && sent.contains("account=me%40mail.com"))
        assertTrue(server.requests("/platform/app/v2/users/verify").last().body.contains("game-token-11"))
        assertEquals("tt-token-11", tokenOfAccountInfo()) // the SDK keeps the signed-in user
    }

    @Test
    fun aForgottenPasswordIsResetFromTheEmailLoginWithTheEmailsCode() {
        emailPasswordScreen().tap(R.id.forgot_password_link)
        tapInDialog(RuntimeEnvironment.getApplication().getString(R.string.mail))
        val send = next()
        send.type(R.id.et_mail, "me@mail.com")
        answer("passport/email/send_code", """{"message":"success","data":{}}""")
        send.tap(R.id.tv_send_code)
        val code = open<FragmentActivity>(awaitStarted(300))
        code.type(R.id.et_code, "654321")
        code.type(R.id.et_password, "newpass34")
        answer("passport/email/check_code", """{"message":"success","data":{"ticket":"ticket-5"}}""")
        answer("sdk/account/account_code/password/change", """{"code":0,"message":"success"}""")
        code.tap(R.id.tv_submit)
        for (i in 0 until 300) if (!code.isFinishing || !send.isFinishing) settle(1)
        assertTrue(code.isFinishing && send.isFinishing)
        assertTrue(server.requests("/passport/email/send_code/").last().body.contains("type=21"))
        val sent = server.requests("/sdk/account/account_code/password/change").last().body
        assertTrue(sent, sent.contains("ticket=ticket-5") && sent.contains("new_password=newpass34") && sent.contains("user_type=17"))
    }

    /** The login screen once the backend's settings turn the age gate on; the setting is off again after [block]. */
    private fun withAgeGateOn(block: (LoginActivity) -> Unit) {
        val settings = File(data, "platform/app/settings.json")
        val plain = settings.readText()
        settings.writeText(plain.replace("\"settings\": {", "\"settings\": {\"agegate\": {\"use\": true}, "))
        answer("gsdk/client-ip", """{"code":0,"message":"success","data":{"timestamp":1700000000}}""") // the SDK's server time
        try {
            for (i in 0 until 50) if (!HamletApplication.gsdkInitialized) settle(1)
            val loaded = AtomicBoolean()
            ServerSettings.requestSettings(object : ServerSettings.SettingsCallback {
                override fun onSettingsLoaded() = loaded.set(true)
                override fun onSettingsFailed() {}
            })
            for (i in 0 until 100) if (!loaded.get()) settle(1)
            assertTrue("settings", ServerSettings.getJsonObject("agegate").optBoolean("use"))
            block(Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() })
        } finally {
            settings.writeText(plain)
            ServerSettings.settings.remove("agegate")
        }
    }

    /** #36: in France (16 and over) the phone / e-mail login first asks the year of birth; in the SDK's cooling period after a failed age gate it only says to wait. */
    @Test
    @Config(qualifiers = "fr-rFR")
    fun theAgeGateAsksTheBirthYearAndItsCoolingPeriodSaysToWait() = withAgeGateOn { login ->
        login.findViewById<View>(R.id.iv_phone_mail).performClick()
        val gate = open<Activity>(awaitStarted(100))
        assertEquals("You must be 16 or older to use Together. Enter your year of birth to continue.", gate.findViewById<TextView>(R.id.tv_age_tip).text.toString())
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 16, gate.findViewById<NumberPicker>(R.id.np_birth_year).value)

        Rocket.getInstance().getComponent(IAgeGateService::class.java).modifyAgeGateStatus(false) // a failed age gate starts the cooling period
        Thread.sleep(1000) // the login screen takes a second tap on one button a second later
        login.findViewById<View>(R.id.iv_phone_mail).performClick()
        var dialog: MessageDialog? = null
        for (i in 0 until 100) if (dialog == null) {
            settle(1)
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<MessageDialog>().firstOrNull { it.isShowing }
        }
        assertEquals("You did not pass the age check a short while ago. Please wait and try again later.", dialog!!.findViewById<TextView>(R.id.tv_msg).text.toString())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** #36: where the SDK gives no age limit (-1, the default US region), the age gate names no age and its year picker starts at this year. */
    @Test
    fun withNoAgeLimitTheAgeGateNamesNoAge() = withAgeGateOn { login ->
        login.findViewById<View>(R.id.iv_phone_mail).performClick()
        val gate = open<Activity>(awaitStarted(100))
        assertEquals(-1, gate.intent.getIntExtra("intent_limit_age", 0))
        assertEquals("Enter your year of birth to continue.", gate.findViewById<TextView>(R.id.tv_age_tip).text.toString())
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), gate.findViewById<NumberPicker>(R.id.np_birth_year).value)
    }
}
