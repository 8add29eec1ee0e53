package com.jalrofen.together.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.R;
import com.jalrofen.together.StartData;
import com.jalrofen.together.fragment.CropImageEvent;
import com.jalrofen.together.fragment.CropImageFragment;

import loopback.LoopbackServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A new user's start: the splash signs the stored guest in again, the backend says no role is
 * created yet, and role creation runs its avatar, name, portrait and ID steps to the main screen.
 * The started SDK stays for the whole process, so this class gets a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.activity.createrole")
public class CreateRoleActivityTest {
    private static File data;
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        data = StartData.copyOfGuest("create-role");
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void aNewUserCreatesARoleStepByStepAndReachesMain() throws Exception {
        answer("sdk/account/visitor_login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5002,\"token\":\"tt-token-1\",\"user_type\":1}}");
        answer("sdk/account/second_login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5002,\"token\":\"tt-token-2\",\"user_type\":1}}");
        answer("gsdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-1\",\"channel_uid\":\"5002\"}}");
        answer("platform/app/v2/users/verify", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":43,\"open_id\":\"open-43\"}}");
        answer("platform/app/v2/users/info", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_basic\":{\"user_id\":43,\"open_id\":\"open-43\",\"is_created\":false}}}");
        answer("sdk/account/oversea_info", "{\"code\":0,\"message\":\"success\",\"data\":{}}");
        answer("sdk/account/account_code/create", "{\"code\":0,\"message\":\"success\",\"data\":{}}");
        answer("platform/app/v2/users/init", "{\"code\":0,\"message\":\"success\",\"data\":{}}");
        answer("platform/app/v2/user/upload/create", "{\"code\":0,\"message\":\"success\",\"data\":\"up-key-1\"}");
        answer("platform/upload/v1/upload", "{\"code\":0,\"message\":\"success\",\"data\":\"portrait/43.jpg\"}");
        answer("platform/app/v2/users/update_portrait", "{\"code\":0,\"message\":\"success\",\"data\":\"portrait/43.jpg\"}");
        answer("gms_survey_user/list", "{\"ec\":0,\"em\":\"\",\"data\":{\"survey_info\":[],\"unfinished_count\":0}}");
        guestLogin();

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitNextActivity();
        assertEquals(CreateRoleActivity.class.getName(), next.getComponent().getClassName());
        CreateRoleActivity role = Robolectric.buildActivity(CreateRoleActivity.class, next).setup().get();
        settle();

        // avatar: the second of the four presets
        role.findViewById(R.id.iv_avatar_2).performClick();
        assertEquals("Rowan.P", ((TextView) role.findViewById(R.id.create_role_author_name)).getText().toString());
        role.findViewById(R.id.create_role_next).performClick();
        await(() -> role.findViewById(R.id.create_role_input).isShown());
        assertTrue(server.requests("/platform/app/v2/users/init").get(0).body.contains("\"init_avatar\":\"preset_avatar_2\""));

        // name
        ((EditText) role.findViewById(R.id.create_role_input_edit)).setText("Mira");
        role.findViewById(R.id.create_role_next).performClick();
        await(() -> role.findViewById(R.id.create_role_camera).isShown());
        assertTrue(server.requests("/platform/app/v2/users/init").get(1).body.contains("\"nickname\":\"Mira\""));

        // portrait: picked from the gallery, cropped, uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        role.findViewById(R.id.create_role_camera).performClick();
        Intent pick = shadowOf(role).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(role).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        Intent cropScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CropImageFragment.class.getName(), cropScreen.getStringExtra("fragment_class_name"));
        // the cropper measures the GL texture size before it decodes (native EGL, not here): the
        // crop's result, the cropped file and its event, stand in for it
        String cropped = cropScreen.getBundleExtra("fragment_args").getString("output_file_path");
        Files.copy(new File(picture().getPath()).toPath(), new File(cropped).toPath());
        EventBus.getDefault().post(new CropImageEvent(cropped));
        await(() -> role.findViewById(R.id.create_role_next).isEnabled());
        role.findViewById(R.id.create_role_next).performClick();
        await(() -> !server.requests("/platform/app/v2/users/update_portrait").isEmpty());
        await(() -> role.findViewById(R.id.create_role_input_layout).isShown());

        // ID: the SDK account is created under it, then the role is finished with it
        ((EditText) role.findViewById(R.id.create_role_input_edit)).setText("mira_2024");
        role.findViewById(R.id.create_role_next).performClick();
        await(() -> role.findViewById(R.id.create_role_start).isShown());
        assertTrue(server.requests("/sdk/account/account_code/create").get(0).body.contains("mira_2024"));
        String finish = server.requests("/platform/app/v2/users/init").get(2).body;
        assertTrue(finish, finish.contains("\"para_id\":\"mira_2024\"") && finish.contains("\"finish\":true"));
        assertEquals("Welcome, Mira! Your role is ready.", ((TextView) role.findViewById(R.id.create_role_success_text)).getText().toString());

        role.findViewById(R.id.create_role_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picture in the app's files that the gallery hands back. */
    private static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A6FA5);
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return Uri.fromFile(file);
    }

    /** A guest login through the SDK, so that the start finds a user it can sign in again. */
    private static void guestLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(host, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult r) {
                result[0] = r;
            }

            @Override
            public void onFailed(UserInfoResult r) {
                result[0] = r;
            }
        });
        Intent screen = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
        Robolectric.buildActivity(type, screen).setup();
        await(() -> result[0] != null);
        assertTrue(Rocket.getInstance().isLogin());
    }

    private static Intent awaitNextActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("the splash opened no screen");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
