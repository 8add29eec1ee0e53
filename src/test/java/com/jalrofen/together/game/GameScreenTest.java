package com.jalrofen.together.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.StartData;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.fragment.ExpressionEditFragment;
import com.jalrofen.together.fragment.HomeFragmentV2;
import com.jalrofen.together.fragment.MultiInteractionFragment;
import com.jalrofen.together.game.menu.BaseGameMenuFragment;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.UserVerifyInfo;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.room.UserPanel;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.view.adapter.InteractionAdapter;
import com.jalrofen.together.view.dialog.NoticeDialog;
import com.unity3d.player.UnityPlayer;

import loopback.LoopbackServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * #18: the game screen's native parts, reached as the game reaches them (its scripts' calls through
 * the Unity stand-in into the app's bridge) in a room the app entered: the game menu and the chat
 * report in it, its Room tab's players (#30), the expression menu's editor, and the user card. The
 * started app stays for the process, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.game")
public class GameScreenTest {
    private static File data;
    private static LoopbackServer server;

    /** The backends answer the SDK's start before the application starts. */
    @BeforeClass
    public static void startBackends() throws Exception {
        data = StartData.copyOfGuest("game");
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @Test
    public void gameMenuOpensOnTheRoomTabWithItsPlayersChangesTabsAndTakesTheChatReport() throws Exception {
        answer("platform/app/v2/worlds", "{\"code\":0,\"message\":\"\",\"data\":{\"info\":{\"world_id\":\"w1\",\"name\":\"Sky Garden\",\"cover\":\"\"}}}");
        answer("platform/server/v2/rooms", "{\"code\":0,\"message\":\"\",\"data\":{\"list\":[{\"link\":\"L1\",\"name\":\"Mine\",\"capacity\":10}]}}");
        // the game's server has Kai in room L1; the backend gives Kai's status
        answer("photon/rooms/L1", "{\"players\":[{\"openId\":\"o3\",\"name\":\"Kai\",\"headPortrait\":\"\",\"isRoomMaster\":true,\"enterTime\":1}]}");
        answer("platform/app/v2/users/info/batch", "{\"code\":0,\"message\":\"\",\"data\":[{\"user_basic\":{\"open_id\":\"o3\",\"user_id\":3,\"name\":\"Kai\","
                + "\"para_id\":\"p3\",\"status_sign\":{\"id\":\"s1\",\"image\":\"happy\",\"text\":\"Happy\"}}}]}");
        UnityActivity game = enterRoom();

        gameCalls("unity/openMenu", "{\"mirrorId\":0,\"worldId\":\"w1\"}");
        TextView worldName = game.findViewById(R.id.tv_world_name);
        waitFor(() -> worldName.getText().length() > 0);
        assertEquals("Sky Garden", worldName.getText().toString());
        RecyclerView players = game.findViewById(R.id.rv_users);
        waitFor(() -> players.getChildCount() == 2 && players.getChildAt(0).findViewById(R.id.fl_emoji).isShown());
        assertEquals("2/10", ((TextView) game.findViewById(R.id.tv_user_count)).getText().toString());
        assertEquals("Kai", ((TextView) players.getChildAt(0).findViewById(R.id.tv_room_user_name)).getText().toString());
        assertEquals("Me", ((TextView) players.getChildAt(1).findViewById(R.id.tv_room_user_name)).getText().toString());
        assertTrue(players.getChildAt(0).findViewById(R.id.fl_emoji).isShown());
        gameCalls("unity/playerJoin", "{\"openId\":\"o4\",\"name\":\"Lu\",\"isMicBan\":false,\"isRoomMaster\":false,\"isMicEnable\":true,\"enterTime\":2,\"headPortrait\":\"\"}");
        assertEquals("3/10", ((TextView) game.findViewById(R.id.tv_user_count)).getText().toString());
        assertEquals("Lu", ((TextView) players.getChildAt(2).findViewById(R.id.tv_room_user_name)).getText().toString());
        game.findViewById(R.id.iv_game_menu_home).performClick();
        settle();
        BaseGameMenuFragment menu = game.getGameMenuFragment();
        assertEquals(GameMenuState.HOME, menu.currentTabType);
        assertTrue(menu.getCurrentFragment().getTopFragment() instanceof HomeFragmentV2);

        gameCalls("unity/reportChat", "{\"openId\":\"o2\",\"msg\":\"bad words\"}");
        assertTrue(menu.getCurrentFragment().getTopFragment() instanceof ReportFragment);
        assertTrue(menu.getCurrentFragment().getTopFragment().isVisible());
    }

    @Test
    public void expressionMenuEditsAnExpressionAndTellsTheGame() throws Exception {
        UnityActivity game = enterRoom();
        gameCalls("unity/avatarLoad", "{\"avatarId\":\"av1\",\"state\":1,\"mainPlayer\":true,\"inGame\":true,\"controls\":[{\"name\":\"Grin\",\"type\":5,"
                + "\"editorData\":[{\"name\":\"grin_v\",\"value\":1,\"defaultValue\":0}],\"stepperData\":{\"minValue\":0,\"maxValue\":3}}]}");

        gameCalls("unity/openExpressionMenu", "{\"avatarId\":\"av1\"}");
        ((RecyclerView) game.findViewById(R.id.expression_list)).getChildAt(0).performClick();
        settle();
        game.findViewById(R.id.plus_btn).performClick();
        assertEquals("2", ((TextView) game.findViewById(R.id.step_num_text)).getText().toString());
        UnityPlayer.clearSentMessages();
        game.findViewById(R.id.confirm_btn).performClick();
        settle();

        StringBuilder sent = new StringBuilder();
        for (UnityPlayer.Message message : UnityPlayer.getSentMessages()) {
            sent.append(message.message);
        }
        assertTrue(sent.toString(), sent.indexOf("SetExpressionEditorAction") >= 0 && sent.indexOf("\"action\":3") >= 0 && sent.indexOf("Grin") >= 0);
    }

    @Test
    public void ownExpressionEditorIsMadeAnewByTheSystemAfterARotation() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExpressionEditFragment(true)).commitNow();
        host.recreate();
        View editor = host.get().getSupportFragmentManager().getFragments().get(0).requireView();
        assertEquals(0xFF252529, ((ColorDrawable) editor.getBackground()).getColor()); // the own avatar's dark editor
    }

    @Test
    public void interactionTabIsMadeAnewByTheSystemAfterARotationForTheSameUser() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MultiInteractionFragment(false, "o2", true)).commitNow();
        host.recreate();
        RecyclerView grid = host.get().getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rcv_interaction);
        InteractionAdapter adapter = (InteractionAdapter) grid.getAdapter();
        assertEquals("o2", adapter.getTargetId()); // still aimed at the user whose card opened it
        assertFalse(adapter.getOwned());
    }

    @Test
    public void userCardShowsThePlayerTheGameTappedOn() throws Exception {
        enterRoom();

        gameCalls("unity/openUserPannel", "{\"x\":100,\"y\":300,\"userId\":\"o2\",\"tryOnAvatarId\":\"\",\"operating\":false,\"scene\":0}");
        assertTrue(UserPanel.current.isShowing());
        TextView name = UserPanel.current.getContentView().findViewById(R.id.text_user_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Nia", name.getText().toString());
    }

    /** The system runs low on memory in the game: the game's graphics are lowered and the player is told. */
    @Test
    public void lowMemoryInTheGameLowersItsGraphics() throws Exception {
        UnityActivity game = enterRoom();
        UnityPlayer.clearSentMessages();
        game.onLowMemory();
        settle();

        assertEquals(game.getString(R.string.low_memory_warning),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTv)).getText().toString());
        StringBuilder sent = new StringBuilder();
        for (UnityPlayer.Message message : UnityPlayer.getSentMessages()) {
            sent.append(message.message);
        }
        assertTrue(sent.toString(), sent.indexOf("SetPerformanceSettings") >= 0);
    }

    /** Another player asks to try on the user's avatar: the notice shows who asks, and Close answers the game. */
    @Test
    public void avatarTryOnRequestShowsThePlayerAndTheCloseIsAnswered() throws Exception {
        enterRoom();
        UnityPlayer.clearSentMessages();
        gameCalls("unity/AvatarCloneRequest", "{\"avatarId\":\"av1\",\"userId\":\"o5\",\"player\":\"Zed\",\"headPortrait\":\"http://portraits/zed.png\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Zed", ((TextView) notice.findViewById(R.id.notice_nickname)).getText().toString());
        assertFalse(notice.findViewById(R.id.notice_title).isShown());

        notice.findViewById(R.id.notice_negative).performClick();
        settle();
        StringBuilder sent = new StringBuilder();
        for (UnityPlayer.Message message : UnityPlayer.getSentMessages()) {
            sent.append(message.message);
        }
        assertTrue(sent.toString(), sent.indexOf("AvatarCloneAgree") >= 0 && sent.indexOf("\"result\":1") >= 0);
    }

    /**
     * The user card's report shows both targets as rows; Submit waits for a reason, then the report
     * of the player's profile reaches the server.
     */
    @Test
    public void userCardReportWaitsForAReasonThenSendsIt() throws Exception {
        answer("platform/app/v2/report/user_profile", "{\"code\":0,\"message\":\"\",\"data\":{}}");
        View report = openUserReport();
        RecyclerView reasons = report.findViewById(R.id.rcl_report_reason);
        waitFor(() -> reasons.getChildCount() > 0);
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.rcl_report_type)).getChildCount());
        View submit = report.findViewById(R.id.btn_submit);
        assertFalse(submit.isEnabled());
        reasons.getChildAt(0).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> !server.requests("/platform/app/v2/report/user_profile").isEmpty());
        String sent = server.requests("/platform/app/v2/report/user_profile").get(0).body;
        assertTrue(sent, sent.contains("\"target_user\":\"o2\"") && sent.contains("\"reason\":3"));
    }

    /** A reason picked for one report target is not kept when the user picks the other target. */
    @Test
    public void switchingTheReportTargetAsksForTheReasonAgain() throws Exception {
        View report = openUserReport();
        RecyclerView reasons = report.findViewById(R.id.rcl_report_reason);
        waitFor(() -> reasons.getChildCount() > 0);
        View submit = report.findViewById(R.id.btn_submit);
        reasons.getChildAt(0).performClick();
        assertTrue(submit.isEnabled());
        ((RecyclerView) report.findViewById(R.id.rcl_report_type)).getChildAt(1).performClick();
        settle();
        assertFalse(submit.isEnabled());
    }

    /** In a room, the player o2's card opens the report screen; the server offers one reason. */
    private static View openUserReport() throws Exception {
        answer("platform/app/v2/report/reason", "{\"code\":0,\"message\":\"\",\"data\":{\"total\":1,\"reason\":[{\"code\":3,\"detail\":\"Cheating\","
                + "\"option\":\"{\\\"action\\\":{\\\"action_type\\\":\\\"submit\\\"}}\"}]}}");
        UnityActivity game = enterRoom();
        gameCalls("unity/openUserPannel", "{\"x\":100,\"y\":300,\"userId\":\"o2\",\"tryOnAvatarId\":\"\",\"operating\":false,\"scene\":0}");
        UserPanel.current.getContentView().findViewById(R.id.btn_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_report).performClick();
        settle();

        return game.getGameMenuFragment().getCurrentFragment().getTopFragment().requireView();
    }

    /** The signed-in user creates a room in world w1: the app opens the game screen, and the game starts. */
    private static UnityActivity enterRoom() throws Exception {
        for (int i = 0; i < 300 && !HamletApplication.gsdkInitialized; i++) {
            settle();
        }
        UserSession.setVerifyInfo(new Gson().fromJson("{\"open_id\":\"o1\",\"user_id\":1,\"user_token\":\"t1\"}", UserVerifyInfo.class));
        UserSession.setUserInfo(new Gson().fromJson("{\"user_basic\":{\"open_id\":\"o1\",\"user_id\":1,\"name\":\"Me\",\"para_id\":\"p1\",\"head_portrait\":\"\"}}", UserInfo.class));
        answer("platform/app/settings", "{\"code\":0,\"message\":\"\",\"data\":{\"settings\":{\"unity_asset_update\":{\"version\":\"1.0.0\",\"assets\":{}}}}}");
        answer("platform/server/v2/rooms/new", "{\"code\":0,\"message\":\"\",\"data\":{\"room_link\":\"L1\"}}");
        answer("platform/server/v2/rooms/enter", "{\"code\":0,\"message\":\"\",\"data\":{\"room_link\":\"L1\",\"world_id\":\"w1\",\"room_token\":\"t\"}}");
        // the signed-in user's applied avatar, and the player o2 the card shows (one answer for both)
        answer("platform/app/v2/users/info", "{\"code\":0,\"message\":\"\",\"data\":{\"user_basic\":{\"open_id\":\"o2\",\"user_id\":2,\"name\":\"Nia\","
                + "\"para_id\":\"p2\",\"head_portrait\":\"\"},\"user_interaction\":{\"followee\":true},\"room\":{},\"applied_avatar\":{\"avatar_id\":\"av1\"}}}");
        answer("gms_survey_user/list", "{\"ec\":0,\"em\":\"\",\"data\":{\"survey_info\":[],\"unfinished_count\":0}}");
        // the game's assets stand at the version the settings name: no upgrade before entering
        PreferenceUtil.getCommonPreferences().edit().putString("localVersion", "1.0.0").commit();
        Robolectric.buildActivity(Activity.class).setup();
        GameController.INSTANCE.createRoomForWorld("w1", "World", "Mine", "public", RoomCreateType.APP);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        UnityActivity game = Robolectric.buildActivity(UnityActivity.class, next).setup().get();
        gameCalls("unity/UnityInitEnd", "{}");
        return game;
    }

    /** A call of the game's scripts into the app. */
    private static void gameCalls(String target, String param) throws InterruptedException {
        UnityPlayer.sendToNative("{\"source\":1,\"type\":0,\"target\":\"" + target + "\",\"callback_id\":1,\"param\":" + param + "}");
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    /** Lets the main thread run what the network threads post back, until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    private static void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
