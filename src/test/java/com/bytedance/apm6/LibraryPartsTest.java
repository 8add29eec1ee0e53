package com.bytedance.apm6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.apm.npth.NpthMonitor;
import com.bytedance.apm.structure.BoundedQueue;
import com.bytedance.apm6.foundation.ActivityForegroundTracker;
import com.bytedance.apm6.service.lifecycle.ActivityLifecycleListener;
import com.bytedance.apm6.util.ApmContext;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.runtime.assembly.CrashAssembler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryPartsTest {

    @Test
    public void foregroundTrackerFollowsTheStartedActivities() {
        ApmContext.setContext(RuntimeEnvironment.getApplication());
        ActivityForegroundTracker tracker = new ActivityForegroundTracker();
        final List<String> heard = new ArrayList<>();
        tracker.register(new ActivityLifecycleListener() {
            public void onFront(Activity activity) {
                heard.add("front");
            }

            public void onBackground(Activity activity) {
                heard.add("background");
            }

            public void onActivityCreated(Activity activity) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResume(Activity activity) {
            }

            public void onActivityPause(Activity activity) {
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(tracker.isForeground());
        assertEquals(Activity.class.getCanonicalName(), tracker.getTopActivityClassName());
        controller.pause().stop();
        assertFalse(tracker.isForeground());
        assertEquals(Arrays.asList("front", "background"), heard);
    }

    @Test
    public void boundedQueueKeepsTheNewestItems() {
        BoundedQueue<Integer> queue = new BoundedQueue<>(2);
        queue.enqueue(1);
        queue.enqueue(2);
        queue.enqueue(3);
        assertEquals(Arrays.asList(2, 3), queue.toList());
    }

    @Test
    public void crashReportsCarryMemoryOnceTheMemoryMonitorRuns() throws Exception {
        NpthMonitor.startMonitor();
        JSONObject report = CrashAssembler.getInstance().assemblyCrash(CrashType.JAVA, new CrashEntity(new JSONObject())).getJson();
        assertTrue(report.getJSONObject("custom").has("java_heap_used_kb"));
    }
}
