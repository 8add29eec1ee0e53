package com.bytedance.game.replay.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.Parcel;
import android.view.Surface;

import com.bytedance.game.geditor.api.GMediaPreview;
import com.bytedance.game.geditor.api.GVideoEncodeSetting;
import com.bytedance.game.geditor.api.source.visual.GTextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayPreviewTest {

    @Test
    public void tokenOpensOnePlayerWhosePreviewServiceReportsTheEmptyEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreviewInfo info = new PreviewInfo();
        info.setting = new GVideoEncodeSetting(720, 1280, 0, 30, 5);
        String token = ReplayPreviewBridge.generateToken(info);

        ReplayNativePlayer player = new ReplayNativePlayer(token, app);
        // The token's preview info is handed over once.
        assertThrows(RuntimeException.class, () -> new ReplayNativePlayer(token, app));

        AtomicInteger status = new AtomicInteger(-1);
        player.prepare(1.0, new Surface(new SurfaceTexture(1)), result -> { },
                (s, msg) -> status.set(s), time -> { });
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.hasExtra("key_bundle")) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.bytedance.game.replay.preview.PreviewService", start.getAction());
        Robolectric.buildService(PreviewService.class, start).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10_000;
        while (status.get() == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(GMediaPreview.PlayStatus.FAILED.ordinal(), status.get());
    }

    @Test
    public void textStickerWithAnOffsetForEachLineReachesThePreviewProcess() {
        Application app = RuntimeEnvironment.getApplication();
        PreviewInfo info = new PreviewInfo();
        info.setting = new GVideoEncodeSetting(720, 1280, 0, 30, 5);
        GTextSticker sticker = new GTextSticker(0.0, 2.0, "");
        sticker.getTextList().addAll(Arrays.asList("one", "two"));
        sticker.getTextOffsetList().addAll(Arrays.asList(new GTextSticker.TextOffset(10, 20), new GTextSticker.TextOffset(30, 40)));
        info.stickerList.add(sticker);
        ReplayNativePlayer player = new ReplayNativePlayer(ReplayPreviewBridge.generateToken(info), app);

        player.prepare(1.0, new Surface(new SurfaceTexture(1)), result -> { }, (s, msg) -> { }, time -> { });
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.hasExtra("key_bundle")) {
            start = shadowOf(app).getNextStartedService();
        }
        // The start intent's preview info crosses to the preview process in a parcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(start.getSerializableExtra(PreviewService.KEY_PREVIEW_INFO));
        parcel.setDataPosition(0);
        PreviewInfo sent = parcel.readSerializable(PreviewInfo.class.getClassLoader(), PreviewInfo.class);

        assertEquals(new GTextSticker.TextOffset(30, 40), ((GTextSticker) sent.stickerList.get(0)).getTextOffsetList().get(1));
    }

    @Test
    public void aSeekBeforeTheServiceAnswersGetsAnErrorResult() {
        Application app = RuntimeEnvironment.getApplication();
        PreviewInfo info = new PreviewInfo();
        info.setting = new GVideoEncodeSetting(720, 1280, 0, 30, 5);
        ReplayNativePlayer player = new ReplayNativePlayer(ReplayPreviewBridge.generateToken(info), app);

        AtomicReference<String> result = new AtomicReference<>();
        player.seek(1.0, result::set);

        assertEquals(-1, GsonUtil.getInstance().fromJson(result.get(), PreviewSeekInfo.class).errorCode);
    }
}
