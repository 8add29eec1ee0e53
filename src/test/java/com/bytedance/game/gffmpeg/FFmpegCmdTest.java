package com.bytedance.game.gffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Without the FFmpeg library each queued command fails on its own and the queue moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FFmpegCmdTest {

    private static class Recorder implements FFmpegCmd.OnCmdExecListener {
        final List<Integer> failures = new ArrayList<>();

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onSuccess() {
            failures.add(0);
        }

        @Override
        public void onFailure(int code, String msg) {
            failures.add(code);
        }
    }

    @Test
    public void commandsFailOneByOneWithoutTheNativeLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder first = new Recorder();
        Recorder second = new Recorder();

        FFmpegCmd.execCmd(null, new CmdList("ffmpeg -i in.mp4 -y out.mp4"), first, 4, 4);
        FFmpegCmd.concat(app, Arrays.asList("/a.mp4", "/b.mp4"), "/out.mp4", second, 4, 4);

        assertFalse(GameFFmpegManager.isLibraryLoaded());
        assertEquals(Arrays.asList(-999), first.failures);
        assertEquals(Arrays.asList(-999), second.failures);
        assertEquals(0, FFmpegCmd.sFFmpegCMDQueue.size());
    }
}
