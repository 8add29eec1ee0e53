package com.bytedance.geckox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.listener.UIThreadGeckoUpdateListener;
import com.bytedance.geckox.loader.VersionedResLoader;
import com.bytedance.geckox.model.CheckRequestBodyModel;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeckoClientTest {
    private static final String KEY = "access-key";
    private static final String CHANNEL = "10231__58704__en";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private LoopbackServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("data");
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void answer(String path, byte[] body) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    static byte[] zip(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("lang.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The server's answer offering one package; patch is null or {"id":..,"url_list":..,"md5":..}. */
    private void offer(long version, byte[] full, String urls, String patch) throws Exception {
        answer("gecko/update/check", ("{\"status\":0,\"data\":{\"packages\":{\"" + KEY + "\":[{\"channel\":\"" + CHANNEL
                + "\",\"version\":" + version + ",\"package_type\":0,\"package\":{\"id\":" + version + ",\"url_list\":[" + urls
                + "],\"md5\":\"" + md5(full) + "\"}" + (patch == null ? "" : ",\"patch\":" + patch) + "}]}}}").getBytes(StandardCharsets.UTF_8));
    }

    /** As HamletApplication runs it after the SDK init. */
    private void runUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GeckoClient client = GeckoClient.create(new GeckoConfig.Builder(app)
                .allLocalAccessKeys(KEY).accessKey(KEY).appId(1234).host("https://gecko.example")
                .appVersion("1.0.0").deviceId("0").build());
        Map<String, List<CheckRequestBodyModel.TargetChannel>> channels =
                Collections.singletonMap(KEY, Collections.singletonList(new CheckRequestBodyModel.TargetChannel(CHANNEL)));
        events.clear();
        client.checkUpdateMulti(channels, new UIThreadGeckoUpdateListener(new GeckoUpdateListener() {
            @Override
            public void onCheckServerVersionFail(Throwable e) {
                events.add("check failed");
            }

            @Override
            public void onUpdateSuccess(String channel, long version) {
                events.add(channel + " " + version);
            }

            @Override
            public void onUpdateFailed(String channel, Throwable e) {
                events.add(channel + " failed");
            }

            @Override
            public void onUpdateFinish() {
                events.add("finish");
            }
        }));
        for (int i = 0; i < 1000 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String installed() throws Exception {
        VersionedResLoader loader = new VersionedResLoader(RuntimeEnvironment.getApplication(), KEY);
        try (InputStream in = loader.getInputStream(CHANNEL + "/lang.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            loader.release();
        }
    }

    @Test
    public void updateInstallsTheLanguagePackThatTheLoaderReads() throws Exception {
        byte[] pack = zip("{\"hello\":\"Hello\"}");
        // the first url answers 404: the next one is tried
        answer("pkg/gone", new byte[0]);
        Files.write(new File(data, "pkg/gone.status").toPath(), "404".getBytes(StandardCharsets.UTF_8));
        answer("pkg/en2", pack);
        offer(2, pack, "\"https://cdn.example/pkg/gone\",\"https://cdn.example/pkg/en2\"", null);

        runUpdate();

        assertEquals(java.util.Arrays.asList(CHANNEL + " 2", "finish"), events);
        assertEquals("{\"hello\":\"Hello\"}", installed());
        String check = server.requests("/gecko/update/check").get(0).body;
        assertTrue(check, check.contains("\"c\":\"" + CHANNEL + "\"") && check.contains("\"aid\":1234"));
        String stats = server.requests("/gecko/update/stats").get(0).body;
        assertTrue(stats, stats.contains("\"url\":\"https://cdn.example/pkg/gone\"") && stats.contains("\"unzip_success\":true"));
    }

    @Test
    public void aPatchAgainstTheInstalledPackageGivesTheNextVersion() throws Exception {
        byte[] v2 = zip("{\"hello\":\"Hello\"}");
        answer("pkg/en2", v2);
        offer(2, v2, "\"https://cdn.example/pkg/en2\"", null);
        runUpdate();

        byte[] v3 = zip("{\"hello\":\"Hello again\"}");
        byte[] patch = bsdiffReplacing(v3);
        answer("pkg/en3.patch", patch);
        offer(3, v3, "\"https://cdn.example/pkg/none\"", "{\"id\":33,\"url_list\":[\"https://cdn.example/pkg/en3.patch\"],\"md5\":\"" + md5(patch) + "\"}");
        runUpdate();

        assertEquals(java.util.Arrays.asList(CHANNEL + " 3", "finish"), events);
        assertEquals("{\"hello\":\"Hello again\"}", installed());
        assertTrue(server.requests("/gecko/update/check").get(1).body.contains("\"" + CHANNEL + "\":2"));
        assertTrue(server.requests("/pkg/none").isEmpty());
    }

    @Test
    public void failedCheckOrCorruptPackageInstallsNothing() throws Exception {
        runUpdate(); // no answer given: an empty body
        assertEquals(java.util.Arrays.asList("check failed", "finish"), events);

        answer("pkg/en2", zip("{}"));
        offer(2, zip("{\"other\":1}"), "\"https://cdn.example/pkg/en2\"", null);
        runUpdate();
        assertEquals(java.util.Arrays.asList(CHANNEL + " failed", "finish"), events);
        try {
            installed();
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    /** A bsdiff patch whose one control triple copies the whole new file from the extra block. */
    private static byte[] bsdiffReplacing(byte[] newFile) throws Exception {
        byte[] ctrl = bzip2(concat(le(0), le(newFile.length), le(0)));
        byte[] diff = bzip2(new byte[0]);
        byte[] extra = bzip2(newFile);
        return concat("BSDIFF40".getBytes(StandardCharsets.US_ASCII), le(ctrl.length), le(diff.length), le(newFile.length), ctrl, diff, extra);
    }

    private static byte[] le(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    private static byte[] bzip2(byte[] bytes) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(bytes);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
