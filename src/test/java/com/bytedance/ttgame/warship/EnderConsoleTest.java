package com.bytedance.ttgame.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrofen.together.annotation.BridgeMethod;
import com.jalrofen.together.annotation.BridgeParam;
import com.jalrofen.together.bridge.tunnel.BridgeModule;
import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.bytedance.ttgame.warship.activity.EnderHomeActivity;
import com.bytedance.ttgame.warship.fragment.EnderHomeFragment;
import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.ender.net.EnderNetManager;
import com.bytedance.ttgame.ender.trans.EnderDataDetailProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The console's job: an Ender client on the socket calls a bridge module registered through
 * EnderManager, gets the module's answer back, and the console lists the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnderConsoleTest {

    public static class EchoModule implements BridgeModule {
        private final String tunnel;

        public EchoModule(String tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public String getBridgeTunnel() {
            return tunnel;
        }

        @BridgeMethod(callName = "echo")
        public void echo(@BridgeParam("text") String text, @BridgeParam BridgeResponder responder) {
            responder.callResult(Collections.singletonMap("echoed", text));
        }
    }

    /** The engine handler and the connection count are static: what an earlier test in this sandbox left is gone. */
    @Before
    public void forgetEngineLooper() throws Exception {
        for (String name : new String[] {"engineHandler", "engineLooper"}) {
            java.lang.reflect.Field field = com.jalrofen.together.bridge.engine.EngineBridge.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A client of an earlier test may have been counted after it left, which would keep this connection from counting.
        java.lang.reflect.Field count = com.bytedance.ttgame.ender.EnderBridgeManager.class.getDeclaredField("sPreCount");
        count.setAccessible(true);
        count.set(null, 0);
    }

    @Test
    public void clientCallIsAnsweredAndListed() throws Exception {
        EnderManager.registerModule(EchoModule.class.getName());
        EnderHomeActivity activity = Robolectric.buildActivity(EnderHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        try (Socket client = new Socket("127.0.0.1", 9898)) {
            TextView status = activity.findViewById(R.id.tv_connect_status);
            waitFor(() -> activity.getString(R.string.ender_connected).contentEquals(status.getText()));

            byte[] call = ("{\"CallEnderType\":0,\"CallEnderID\":7,\"source\":1,\"type\":0,\"target\":\"echo\","
                    + "\"callback_id\":5,\"param\":{\"text\":\"hello ender\"}}").getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeInt(0);
            out.writeInt(call.length);
            out.write(call);
            out.flush();

            // The answer may come through the main looper, so it is read off the test thread.
            DataInputStream in = new DataInputStream(client.getInputStream());
            AtomicReference<String> answer = new AtomicReference<>();
            new Thread(() -> {
                try {
                    in.readInt();
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    answer.set(new String(bytes, StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            waitFor(() -> answer.get() != null);
            JSONObject reply = new JSONObject(answer.get());
            assertEquals(5, reply.optInt("callback_id"));
            assertTrue(reply.toString(), reply.toString().contains("hello ender"));

            BottomNavigationView nav = activity.findViewById(R.id.bottom_nv);
            nav.setSelectedItemId(R.id.ender_item_record);
            waitFor(() -> {
                RecyclerView list = activity.findViewById(R.id.rv_record);
                return list != null && list.getChildCount() == 2;
            });
        }
        RecyclerView list = activity.findViewById(R.id.rv_record);
        // Newest first: the answer sent back to the client, then the call it made.
        TextView firstKind = list.getChildAt(0).findViewById(R.id.tv_received);
        TextView secondTarget = list.getChildAt(1).findViewById(R.id.tv_target);
        assertEquals(activity.getString(R.string.ender_transfer_type_callback), firstKind.getText().toString());
        assertEquals("echo", secondTarget.getText().toString());
    }

    /** Recreated, as on a rotation, the console shows its home page once, not a new one over the restored one. */
    @Test
    public void recreatedConsoleShowsItsHomePageOnce() {
        ActivityController<EnderHomeActivity> controller = Robolectric.buildActivity(EnderHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof EnderHomeFragment).count());
    }

    @Test
    public void clientWithBadFrameIsDroppedAndClosed() throws Exception {
        EnderNetManager.initServerNet(9897);
        try (Socket client = new Socket("127.0.0.1", 9897)) {
            client.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeInt(0);
            out.writeInt(-1);
            out.flush();
            // The server ends the read and closes its side, so this read sees the end of stream.
            assertEquals(-1, client.getInputStream().read());
        }
    }

    /** Text such as a Windows path holds a backslash and 'u' that start no escape; it is listed as written. */
    @Test
    public void textWithABackslashUThatStartsNoEscapeIsPostedAsWritten() {
        EnderDataDetailProvider.setContentProvider((EnderDataDetailProvider.IContentProvider) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {EnderDataDetailProvider.IContentProvider.class}, (proxy, method, args) -> null));
        TransDataModel model = new TransDataModel();
        model.fullValue = "C:\\users";
        try {
            EnderDataDetailProvider.postDataModel(model);
        } finally {
            EnderDataDetailProvider.setContentProvider(null);
        }
        assertEquals("C:\\users", model.fullValue);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
