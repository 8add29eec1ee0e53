package com.jalrofen.together;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource apk that aapt links is the one the app runs with, ids as the tree's tables pin them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void splashLayoutInflatesWithTheAppName() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(com.bytedance.ttgame.main.R.layout.activity_splash, null);
        TextView title = root.findViewById(R.id.title_view);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.progress_layout).getVisibility());
    }
}
