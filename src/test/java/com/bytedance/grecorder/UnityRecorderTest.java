package com.bytedance.grecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.bytedance.grecorder.adapter.unity.UnityRecorderAdapter;
import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.api.RecordStateListener;
import com.bytedance.grecorder.base.settings.SettingsManager;
import com.bytedance.grecorder.base.storage.StorageManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityRecorderTest {
    private static boolean initialized;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The SDK is initialised once per process, after the settings of an earlier run were cached. */
    @Before
    public void initOnce() throws Exception {
        UnityPlayer.clearSentMessages();
        if (initialized) return;
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("grecorder_settings", Context.MODE_PRIVATE).edit()
                .putString("settings", "{\"recorder_applicable_config\":{\"is_open_audio\":false}}").commit();
        assertEquals(1, GRecorder.init(context, null));
        assertEquals(0, GRecorder.init(context, new JSONObject().put("did", "device-7").put("game_name", "together")));
        initialized = true;
    }

    @Test
    public void initKeepsItsParametersAndAppliesCachedSettings() throws Exception {
        assertEquals(2, GRecorder.init(RuntimeEnvironment.getApplication(), new JSONObject().put("did", "other")));
        assertEquals("device-7", GRecorder.getDid());
        assertEquals("together", GRecorder.getGameName());
        assertFalse(SettingsManager.inst().getSettings().isOpenAudio());
    }

    @Test
    public void startGoesThroughUnityOrNeedsAnEncoder() {
        UnityRecorderAdapter adapter = UnityRecorderAdapter.getInstance();
        List<Integer> errors = new ArrayList<>();
        adapter.getRecorder().setRecorderListener(new RecordStateListener() {
            @Override public void onStart() { }
            @Override public void onStop() { }
            @Override public void onError(int code, String formatError) { errors.add(code); }
            @Override public void onResume() { }
        });

        // An older Unity is recorded directly, which needs the encoder the host sets first.
        adapter.setUnityVersion(5);
        adapter.startRecord();
        assertEquals(List.of(2600), errors);

        // From version 6 the game side starts the recording.
        adapter.setUnityVersion(6);
        adapter.startRecord();
        assertEquals("ByteREC/StartRecord", last());
    }

    @Test
    public void screenshotIsAskedOfUnity() {
        UnityRecorderAdapter.getInstance().screenShot();
        assertEquals("ByteREC/NativeTakeShoot", last());
    }

    @Test
    public void screenshotLimitHoldsForFilesSavedInTheSameSecond() throws Exception {
        List<File> shots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File shot = folder.newFile("ScreenShot" + i + ".jpg");
            shot.setLastModified(1700000000000L);
            shots.add(shot);
        }
        new StorageManager.FileCountLimiter(1).onFileUpdate(shots);

        int left = 0;
        for (File shot : shots) {
            left += shot.exists() ? 1 : 0;
        }
        assertEquals(1, left);
    }

    private static String last() {
        List<UnityPlayer.Message> sent = UnityPlayer.getSentMessages();
        UnityPlayer.Message message = sent.get(sent.size() - 1);
        return message.gameObject + "/" + message.method;
    }
}
