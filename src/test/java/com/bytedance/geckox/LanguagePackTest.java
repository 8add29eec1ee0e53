package com.bytedance.geckox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrofen.together.R;
import com.jalrofen.together.StartData;

import dev.b3nedikt.restring.Restring;
import loopback.LoopbackServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's remote language packs: once the SDK has started, the application asks the Gecko CDN
 * for its language channels, installs the pack it is offered and hands the strings to restring.
 * It starts the application from the manifest: a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.geckox.start")
public class LanguagePackTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        File data = StartData.copyOfGuest("language");
        byte[] pack = GeckoClientTest.zip("{\"world_tab_all\":\"Every world\"}");
        write(data, "pkg/en.json", pack);
        write(data, "gecko/update/check.json", ("{\"status\":0,\"data\":{\"packages\":{\"together-gecko-release\":[{\"channel\":\"10231__58704__en\","
                + "\"version\":3,\"package_type\":0,\"package\":{\"id\":3,\"url_list\":[\"https://cdn.together.example/pkg/en\"],\"md5\":\""
                + GeckoClientTest.md5(pack) + "\"}}]}}}").getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void theStartInstallsTheLanguagePackItIsOffered() throws Exception {
        for (int i = 0; i < 200 && Restring.getString(R.string.world_tab_all) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Every world", String.valueOf(Restring.getString(R.string.world_tab_all)));
        assertEquals(1, server.requests("/gecko/update/check").size());
    }

    private static void write(File dir, String path, byte[] body) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }
}
