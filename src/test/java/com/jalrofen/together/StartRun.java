package com.jalrofen.together;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

/**
 * The program's start, as Android would run it: the application from the manifest, then the
 * launcher activity and each screen it opens in turn. Each screen's visible texts are printed and
 * a PNG of it is saved. The backends answer from the loopback server with the files of a data
 * folder.
 *
 * <pre>
 * mvn -o -B test -Dtest=StartRun -Dstart.data=src/test/resources/start/guest -Dstart.out=target/start
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final int MAX_SCREENS = 6;

    private static final File out = new File(System.getProperty("start.out", "target/start"));
    private static LoopbackServer server;

    /** The backends answer before the application starts, as they would on a device. */
    @BeforeClass
    public static void startBackends() throws IOException {
        File data = new File(System.getProperty("start.data", "src/test/resources/start/guest"));
        out.mkdirs();
        server = LoopbackServer.start(data, new File(out, "requests.jsonl"), 0).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void run() throws Exception {
        try (PrintWriter report = new PrintWriter(new File(out, "screens.txt"), "UTF-8")) {
            Application app = RuntimeEnvironment.getApplication();
            // Android creates the manifest's providers (androidx.startup's) with the application; Robolectric does not
            Robolectric.buildContentProvider(androidx.startup.InitializationProvider.class).create();
            log(report, "application " + app.getClass().getName() + ", backends at " + server.baseUrl());

            Intent next = launcherIntent(app);
            for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
                Activity activity = start(next);
                settle();
                String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
                log(report, "== screen " + name);
                for (String text : visibleTexts(activity.getWindow().getDecorView())) {
                    log(report, "  " + text);
                }
                savePng(activity.getWindow().getDecorView(), new File(out, name + ".png"));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                    log(report, "  dialog:");
                    for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                        log(report, "    " + text);
                    }
                    savePng(dialog.getWindow().getDecorView(), new File(out, name + "-dialog.png"));
                }
                next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    log(report, "  opens " + next.getComponent());
                }
            }
            log(report, server.requests().size() + " requests reached the backends");
        }
    }

    private static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return main.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread run what the network threads post back, until nothing more arrives. */
    private static void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 5 && round < 100; round++) {
            Thread.sleep(100);
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet = idle ? quiet + 1 : 0;
        }
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePng(View view, File file) throws IOException {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void log(PrintWriter report, String line) {
        System.out.println(line);
        report.println(line);
        report.flush();
    }
}
