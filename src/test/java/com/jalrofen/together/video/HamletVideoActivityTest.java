package com.jalrofen.together.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.jalrofen.together.R;

import loopback.LoopbackServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;

/**
 * A chat video opened outside the game: its screen hands the video of its arguments to the player,
 * which plays it. The screen also hosts the app's game player, so the app (and its SDK) starts, against
 * the loopback server, in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.video.app")
public class HamletVideoActivityTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        server = LoopbackServer.start(Files.createTempDirectory("video").toFile()).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void videoOfTheArgumentsPlaysInThePlayer() {
        Bundle args = new Bundle();
        args.putString("uri", "file:///sdcard/clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HamletVideoActivity.class).putExtra("fragment_args", args);
        HamletVideoActivity activity = Robolectric.buildActivity(HamletVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup player = activity.findViewById(R.id.videoPlayer);
        VideoView video = null;
        for (int i = 0; video == null; i++) {
            if (player.getChildAt(i) instanceof VideoView) {
                video = (VideoView) player.getChildAt(i);
            }
        }
        assertEquals("file:///sdcard/clip.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
