// Stand-in for the game's scripts that run in the Unity engine, as far as the app's calls need them.
// When the player is created the game starts: it starts the SDK's engine plugin (its messages go to
// the game object "GBridge"), then reports its init to the app's bridge (unityDidInit, then
// unity/UnityInitEnd). It answers the app's calls that wait for an answer from what each call carries
// and what the run gives it:
// - GameUpgrade {version, assets: {name: url}}: when the version is newer than the game's assets (the
//   shipped bin/Data/filelist.json, or the last upgrade), each asset is downloaded into the game's
//   bundle cache (files/bundles) and unity/upgrade reports status 2 with the progress, then 3
//   (upgraded); 4 when no upgrade is needed; 5 with the error when a download fails.
// - GetBundleCacheSize, CleanBundleCache: the bytes in the bundle cache; emptying it.
// - GetPunServerPing: the regions the name server gives ({"region": "url"} at photon/regions of the
//   loopback server; none without the "loopback.server" setting), each timed with one request:
//   {"pings": {"region": ms}}.
// - GameStart {mirrorId, openId, nickName, headPortrait, ...}: the room the signed-in player enters,
//   kept with the time of entering until GameOver.
// - GetRoomUsersInfo: the room's players, {"list": [{openId, name, headPortrait, isRoomMaster, isMicBan,
//   isMicEnable, enterTime}]}: the players the game's server has in the room ({"players": [player]} at
//   photon/rooms/<mirrorId> of the loopback server; none where it gives none), then the player who
//   entered, who is the master when none of the others is.
// Other calls are taken without an answer. URLs go to the loopback server when the "loopback.server"
// setting holds its base URL. The scripts run on one thread of their own, as on the engine's thread.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

final class GameScripts {
    private static final String TAG = "GameScripts";
    private static final ExecutorService engineThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "UnityMain");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicLong callbackIds = new AtomicLong();
    private static volatile Context context;
    private static JSONObject room;
    private static long enteredAt;

    private GameScripts() {
    }

    /** The game's first scene. */
    static void start(Context playerContext) {
        context = playerContext.getApplicationContext();
        engineThread.execute(() -> {
            try {
                Class.forName("com.bytedance.ttgame.module.main.bridge.EnginePlugin")
                        .getMethod("start", Context.class, String.class).invoke(null, context, "GBridge");
            } catch (Throwable t) {
                Log.e(TAG, "SDK plugin not started", t);
            }
            UnityPlayer.sendToNativeSync(call("unityDidInit", new JSONObject()));
            UnityPlayer.sendToNative(call("unity/UnityInitEnd", new JSONObject()));
        });
    }

    /** A message sent to a game object; the app's calls reach the object UNBridge. */
    static void receive(UnityPlayer.Message message) {
        if (context == null || !"UNBridge".equals(message.gameObject)) {
            return;
        }
        engineThread.execute(() -> {
            try {
                JSONObject msg = new JSONObject(message.message);
                if (msg.optInt("source") == 2 && msg.optInt("type") == 0) {
                    handleCall(msg.optString("target"), msg.optJSONObject("param"), msg.optLong("callback_id"));
                }
            } catch (JSONException | RuntimeException e) {
                Log.e(TAG, "message not handled: " + message, e);
            }
        });
    }

    private static void handleCall(String target, JSONObject param, long callbackId) throws JSONException {
        File bundles = new File(context.getFilesDir(), "bundles");
        switch (target) {
            case "GameUpgrade":
                JSONObject assets = param.optJSONObject("assets");
                upgrade(bundles, param.optString("version"), assets == null ? new JSONObject() : assets);
                break;
            case "GetBundleCacheSize":
                answer(target, callbackId, new JSONObject().put("size", size(bundles)));
                break;
            case "CleanBundleCache":
                delete(bundles);
                answer(target, callbackId, new JSONObject());
                break;
            case "GetPunServerPing":
                try {
                    answer(target, callbackId, new JSONObject().put("pings", pingRegions()));
                } catch (IOException e) {
                    fail(target, callbackId, -1, e.toString());
                }
                break;
            case "GameStart":
                room = param;
                enteredAt = System.currentTimeMillis();
                break;
            case "GameOver":
                room = null;
                break;
            case "GetRoomUsersInfo":
                try {
                    answer(target, callbackId, new JSONObject().put("list", roomPlayers()));
                } catch (IOException e) {
                    fail(target, callbackId, -1, e.toString());
                }
                break;
            default:
                break;
        }
    }

    private static JSONArray roomPlayers() throws IOException, JSONException {
        JSONArray players = new JSONArray();
        if (room == null) {
            return players;
        }
        String server = System.getProperty("loopback.server");
        if (server != null) {
            HttpURLConnection gameServer = open(server + "/photon/rooms/" + room.optString("mirrorId"));
            try (InputStream in = gameServer.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JSONArray others = body.trim().isEmpty() ? null : new JSONObject(body).optJSONArray("players");
                for (int i = 0; others != null && i < others.length(); i++) {
                    players.put(others.getJSONObject(i));
                }
            } finally {
                gameServer.disconnect();
            }
        }
        boolean masterHere = false;
        for (int i = 0; i < players.length(); i++) {
            masterHere |= players.getJSONObject(i).optBoolean("isRoomMaster");
        }
        return players.put(new JSONObject().put("openId", room.optString("openId")).put("name", room.optString("nickName"))
                .put("headPortrait", room.optString("headPortrait")).put("isRoomMaster", !masterHere)
                .put("isMicBan", false).put("isMicEnable", false).put("enterTime", enteredAt));
    }

    private static void upgrade(File bundles, String version, JSONObject assets) throws JSONException {
        if (!isNewer(version, assetVersion(bundles))) {
            upgradeStatus(4, 0, 0, 0, 0, 0, "");
            return;
        }
        List<String> names = new ArrayList<>();
        List<HttpURLConnection> connections = new ArrayList<>();
        try {
            long total = 0;
            for (Iterator<String> it = assets.keys(); it.hasNext(); ) {
                String name = it.next();
                HttpURLConnection connection = open(assets.getString(name));
                names.add(name);
                connections.add(connection);
                if (connection.getResponseCode() / 100 != 2) {
                    upgradeStatus(5, 0, 0, 0, 0, connection.getResponseCode(), "HTTP " + connection.getResponseCode() + " for " + name);
                    return;
                }
                total += Math.max(0, connection.getContentLengthLong());
            }
            bundles.mkdirs();
            long done = 0;
            long startNanos = System.nanoTime();
            byte[] buffer = new byte[8192];
            for (int i = 0; i < names.size(); i++) {
                try (InputStream in = connections.get(i).getInputStream();
                     OutputStream out = new FileOutputStream(new File(bundles, names.get(i)))) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                    }
                }
                double seconds = Math.max(1e-3, (System.nanoTime() - startNanos) / 1e9);
                upgradeStatus(2, total == 0 ? 1 : (double) done / total, total, done, (long) (done / seconds), 0, "");
            }
            Files.write(new File(bundles, "version").toPath(), version.getBytes(StandardCharsets.UTF_8));
            upgradeStatus(3, 1, total, done, 0, 0, "");
        } catch (IOException e) {
            upgradeStatus(5, 0, 0, 0, 0, -1, e.toString());
        } finally {
            for (HttpURLConnection connection : connections) {
                connection.disconnect();
            }
        }
    }

    /** The version of the last upgrade, else that of the assets shipped with the game. */
    private static String assetVersion(File bundles) {
        try {
            File upgraded = new File(bundles, "version");
            if (upgraded.isFile()) {
                return new String(Files.readAllBytes(upgraded.toPath()), StandardCharsets.UTF_8);
            }
            try (InputStream in = context.getAssets().open("bin/Data/filelist.json")) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("version", "0.0.0");
            }
        } catch (IOException | JSONException e) {
            return "0.0.0";
        }
    }

    private static boolean isNewer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject pingRegions() throws IOException, JSONException {
        String nameServerUrl = System.getProperty("loopback.server");
        if (nameServerUrl == null) {
            throw new IOException("no name server");
        }
        JSONObject regions;
        HttpURLConnection nameServer = open(nameServerUrl + "/photon/regions");
        try (InputStream in = nameServer.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (body.trim().isEmpty()) {
                throw new IOException("the name server gave no regions");
            }
            regions = new JSONObject(body);
        } finally {
            nameServer.disconnect();
        }
        JSONObject pings = new JSONObject();
        for (Iterator<String> it = regions.keys(); it.hasNext(); ) {
            String region = it.next();
            long startNanos = System.nanoTime();
            HttpURLConnection connection = open(regions.getString(region));
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
            pings.put(region, (System.nanoTime() - startNanos) / 1_000_000);
        }
        return pings;
    }

    private static HttpURLConnection open(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("loopback.server");
        if (server != null && !server.isEmpty()) {
            URL base = new URL(server);
            target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
        }
        return (HttpURLConnection) target.openConnection();
    }

    private static long size(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                size += size(child);
            }
            return size;
        }
        return file.length();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    private static void upgradeStatus(int status, double progress, long total, long done, long speed,
                                      int errorCode, String errorMessage) throws JSONException {
        UnityPlayer.sendToNative(call("unity/upgrade", new JSONObject().put("status", status).put("progress", progress)
                .put("totalQuantity", total).put("downloadQuantity", done).put("downloadSpeed", speed)
                .put("errorCode", errorCode).put("errorMessage", errorMessage)));
    }

    /** A call of the game on the app's bridge. */
    private static String call(String target, JSONObject param) {
        try {
            return new JSONObject().put("source", 1).put("type", 0).put("target", target)
                    .put("callback_id", callbackIds.incrementAndGet()).put("param", param).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(String target, long callbackId, JSONObject data) throws JSONException {
        UnityPlayer.sendToNative(new JSONObject().put("source", 2).put("type", 0).put("target", target)
                .put("callback_id", callbackId).put("code", 0).put("data", data).toString());
    }

    private static void fail(String target, long callbackId, int code, String message) throws JSONException {
        UnityPlayer.sendToNative(new JSONObject().put("source", 2).put("type", 0).put("target", target)
                .put("callback_id", callbackId).put("code", code).put("failMsg", message).toString());
    }
}
