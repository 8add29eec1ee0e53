package com.bytedance.geckox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrofen.together.R;
import com.jalrofen.together.StartData;
import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.model.UserVerifyInfo;
import com.jalrofen.together.session.UserSession;

import dev.b3nedikt.restring.Restring;
import loopback.LoopbackServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's remote language packs: once the SDK has started, the application asks the Gecko CDN
 * for its language channels, installs the pack it is offered and hands the strings to restring;
 * the screens show them, in the texts their layouts name and in those their code reads. It starts
 * the application from the manifest: a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.geckox.start")
public class LanguagePackTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        File data = StartData.copyOfGuest("language");
        byte[] pack = GeckoClientTest.zip("{\"world_tab_all\":\"Every world\",\"world_list_empty\":\"No worlds yet\"}");
        write(data, "pkg/en.json", pack);
        write(data, "gecko/update/check.json", ("{\"status\":0,\"data\":{\"packages\":{\"together-gecko-release\":[{\"channel\":\"10231__58704__en\","
                + "\"version\":3,\"package_type\":0,\"package\":{\"id\":3,\"url_list\":[\"https://cdn.together.example/pkg/en\"],\"md5\":\""
                + GeckoClientTest.md5(pack) + "\"}}]}}}").getBytes(StandardCharsets.UTF_8));
        write(data, "platform/app/v2/worlds/recommend/tab_list.json",
                "{\"code\":0,\"message\":\"\",\"data\":{\"tabs\":[{\"name\":\"Games\",\"tab_id\":\"t1\",\"starling_key\":\"k\"}]}}".getBytes(StandardCharsets.UTF_8));
        write(data, "gms_survey_user/list.json", "{\"ec\":0,\"em\":\"\",\"data\":{\"survey_info\":[],\"unfinished_count\":0}}".getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void theStartInstallsTheLanguagePackItIsOfferedAndTheScreensShowIt() throws Exception {
        for (int i = 0; i < 200 && Restring.getString(R.string.world_tab_all) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests("/gecko/update/check").size());

        UserVerifyInfo user = new UserVerifyInfo();
        user.open_id = "o1";
        UserSession.setVerifyInfo(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 500 && MainActivity.worldTabList.getTabs().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.changeTab(1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 500 && !(shown.contains("Every world") && shown.contains("No worlds yet")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(main.getSupportFragmentManager().findFragmentByTag("world").requireView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("Every world") && shown.contains("No worlds yet"));
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static void write(File dir, String path, byte[] body) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }
}
