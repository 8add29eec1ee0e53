package gsdk.impl.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.account.LatestLoginInfoManager;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateResultCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback;
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameService;
import com.bytedance.ttgame.module.compliance.api.realname.RealVerifyInfo;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData;
import com.bytedance.ttgame.module.compliance.impl.agegate.R;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.RocketInitTest;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import gsdk.impl.compliance.agegate.DateSelectDialog;
import loopback.LoopbackServer;

/**
 * J21/J23 with the SDK started: the age gate asks what the country's rule calls for, and the
 * protocol addresses come from the cloud config. The started SDK stays for the process, so this
 * class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RocketInitTest.GameApplication.class, instrumentedPackages = "gsdk.impl.compliance")
public class ComplianceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LoopbackServer server;
    private File data;
    private Activity activity;

    @Before
    public void start() throws Exception {
        data = tmp.newFolder();
        write(data, "service/2/device_register.json", "{\"device_id\":\"7001\",\"install_id\":\"8001\"}");
        write(data, "gsdk/client-ip.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"timestamp\":1700000000}}");
        write(data, "gsdk/misc/request_cloud.json", "{\"code\":0,\"data\":{"
                + "\"protocol_url\":\"https://terms.example/tos\",\"policy_url\":\"https://terms.example/privacy\"}}");
        server = startSdk(data);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Points the hosts at a loopback server answering from data and starts the SDK against it (ModuleJobsTest too). */
    public static LoopbackServer startSdk(File data) throws Exception {
        LoopbackServer server = LoopbackServer.start(data).pointHostsHere();
        final boolean[] ready = new boolean[1];
        Rocket.getInstance().getComponent(ICacheService.class).init(RuntimeEnvironment.getApplication());
        Rocket.getInstance().init(RuntimeEnvironment.getApplication(), new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                ready[0] = true;
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
            }
        });
        await(() -> ready[0]);
        return server;
    }

    @After
    public void stop() {
        server.close();
    }

    /** Before any cloud config, the device's country (France) sets the window: a birth date, 16 and over. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void ageGateAsksTheBirthDateAndAnAdultPasses() throws Exception {
        final Boolean[] allowed = new Boolean[1];
        Rocket.getInstance().getComponent(IRocketApi.class).ageGate(activity, isAllow -> allowed[0] = isAllow);
        await(() -> ShadowDialog.getLatestDialog() instanceof DateSelectDialog);

        DateSelectDialog dateDialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
        dateDialog.findViewById(R.id.tv_date_selector).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01-01-1990", ((TextView) dateDialog.findViewById(R.id.tv_date_selector)).getText().toString());
        dateDialog.findViewById(R.id.btn_continue).performClick();

        assertEquals(Boolean.TRUE, allowed[0]);
        assertTrue(Rocket.getInstance().queryAgeGateStatus());
    }

    /** The app's login asks the rule without UI before its own age screen. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void judgeAgeGateReportsTheCountryRule() throws Exception {
        final AgeGateResult[] result = new AgeGateResult[1];
        Rocket.getInstance().getComponent(IAgeGateService.class).judgeAgeGate(new IAgeGateResultCallback<AgeGateResult>() {
            @Override
            public void onSuccess(AgeGateResult ageGateResult) {
                result[0] = ageGateResult;
            }

            @Override
            public void onFailed(AgeGateResult ageGateResult) {
            }
        });
        await(() -> result[0] != null);

        assertEquals(1, result[0].getWindowType());
        assertEquals(16, result[0].getLimitAge());
        assertEquals(1700000000L, result[0].getCurrentTimeStamp());
    }

    @Test
    public void protocolAddressesComeFromTheCloudConfig() throws Exception {
        final ProtocolAddressData[] address = new ProtocolAddressData[1];
        Rocket.getInstance().getComponent(IProtocolService.class).protocolAddress(activity, new ICallback<ProtocolAddressData>() {
            @Override
            public void onSuccess(ProtocolAddressData data) {
                address[0] = data;
            }

            @Override
            public void onFailed(ProtocolAddressData data) {
            }
        });
        await(() -> address[0] != null);

        assertEquals("https://terms.example/tos", address[0].userAgreementUrl);
        assertEquals("https://terms.example/privacy", address[0].privacyPolicy);
    }

    /** J22: a signed-in user's cookie switch is read from and changed on the account server. */
    @Test
    public void cookieSwitchOfTheSignedInUser() throws Exception {
        write(data, "gsdk/misc/get_user_parameter.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"cookie_switch\":1}}");
        write(data, "gsdk/misc/update_user_parameter.json", "{\"code\":0,\"message\":\"success\"}");
        guestLogin();

        final CookieResult[] status = new CookieResult[2];
        Rocket.getInstance().queryCookieSwitchStatus(callback(status, 0));
        Rocket.getInstance().modifyCookieSwitchStatus(false, callback(status, 1));
        await(() -> status[0] != null && status[1] != null);

        assertTrue(status[0].status);
        assertFalse(status[1].status);
        assertTrue(server.requests("/gsdk/misc/update_user_parameter").get(0).body.contains("cookie_switch=0"));
    }

    /** J24: whether the signed-in user's identity is verified is asked of the account server. */
    @Test
    public void verifiedStateOfTheSignedInUser() throws Exception {
        write(data, "sdk/account/identity/info.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"is_verified\":true}}");
        guestLogin();
        // the account module keeps the signed-in state from its own thread
        await(LatestLoginInfoManager::getGsdkAccountIsLogin);
        final RealVerifyInfo[] info = new RealVerifyInfo[1];
        Rocket.getInstance().getComponent(IRealNameService.class).hasVerified(activity, new IRealNameCallback<RealVerifyInfo>() {
            @Override
            public void onSuccess(RealVerifyInfo result) {
                info[0] = result;
            }

            @Override
            public void onFailed(RealVerifyInfo result) {
                info[0] = result;
            }
        });
        await(() -> info[0] != null);

        assertTrue(String.valueOf(info[0].getGsdkError()), info[0].isVerify());
        assertTrue(server.requests("/sdk/account/identity/info").get(0).query.contains("tt-token-1"));
    }

    /** A guest sign-in through the SDK, answered by the account servers. */
    private void guestLogin() throws Exception {
        write(data, "sdk/account/visitor_login.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-1\",\"user_type\":1}}");
        write(data, "gsdk/account/login.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-1\",\"channel_uid\":\"5001\",\"sdk_open_id\":\"open-1\"}}");
        final Object[] login = new Object[1];
        Rocket.getInstance().guestLogin(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                login[0] = result;
            }

            @Override
            public void onFailed(UserInfoResult result) {
                login[0] = result;
            }
        });
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (screen != null) {
            Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
        }
        await(() -> login[0] != null);
    }

    /** J24: in Vietnam the identity check opens the certification page with the user's token. */
    @Test
    @Config(qualifiers = "vi-rVN")
    public void realNameOpensTheCertificationPage() {
        Rocket.getInstance().getComponent(IRealNameService.class).verifyWithUI(activity, null);

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra(WebViewService.K_URL).contains("/h5/certification"));
    }

    private static ICallback<CookieResult> callback(CookieResult[] into, int index) {
        return new ICallback<CookieResult>() {
            @Override
            public void onSuccess(CookieResult result) {
                into[index] = result;
            }

            @Override
            public void onFailed(CookieResult result) {
                into[index] = result;
            }
        };
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), done.getAsBoolean());
    }

    public static void write(File dir, String path, String json) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
