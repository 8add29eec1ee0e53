package com.jalrofen.together.view.dialog;

import android.content.Context;

import com.jalrofen.together.net.ServerPingManager;
import com.jalrofen.together.net.ServerPingModel;
import com.jalrofen.together.view.CreateRoomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the game servers with their ping; picking one makes it the server new rooms are created
 * on and refreshes the create-room panel that opened the list.
 */
public class LevelPickerDialog {

    private final Context context;
    private final CreateRoomView owner;

    public LevelPickerDialog(Context context, CreateRoomView owner) {
        this.context = context;
        this.owner = owner;
    }

    public void show() {
        ServerPingModel current = ServerPingManager.INSTANCE.getCurrentServer();
        List<BottomListDialog.ButtonItem> items = new ArrayList<>();
        for (final ServerPingModel server : ServerPingManager.INSTANCE.getServers().values()) {
            String text = context.getString(server.getLabelRes()) + "  " + server.getPing() + "ms";
            items.add(new BottomListDialog.ButtonItem(text, false, server.equals(current), v -> {
                ServerPingManager.INSTANCE.setCurrentServer(server);
                owner.refreshLevelInfo();
            }));
        }
        BottomListDialog.showInGameMenuOrDialog(context, items);
    }
}
