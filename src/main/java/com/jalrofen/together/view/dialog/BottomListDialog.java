/*
 * Shows a list of buttons, either in the Unity game menu or in a dialog anchored to the bottom of
 * the screen. showInGameMenuOrDialog chooses the path from UnityActivity.isForeground. In Unity it
 * opens the game menu and hands the items to its GameMenuFragment. Otherwise it builds this
 * dialog, adds the items and shows it, and onCreate passes them to a BottomListView whose close
 * action dismisses the dialog.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.game.menu.GameMenuFragment;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.view.BottomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表形式的Dialog
 */
public class BottomListDialog extends BaseDialog {

    /**
     * Must be filled before onCreate, which hands it to the view once; items added after that are
     * not passed on by this class.
     */
    private final List<ButtonItem> items = new ArrayList<>();

    public BottomListDialog(@NonNull Context context) {
        super(context, R.style.ThemeFullScreenDialog);
    }

    /**
     * 在Unity中时用游戏菜单显示列表项，否则显示当前Dialog
     */
    public static void showInGameMenuOrDialog(final Context context, final List<BottomListDialog.ButtonItem> ButtonItems){
        // In Unity the context argument is unused; a null activity or fragment means the items are
        // not shown at all.
        boolean inUnity = UnityActivity.isForeground;
        if(inUnity){
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            if(unityActivity != null){
                unityActivity.showGameMenu();
                GameMenuFragment gameMenuFragment = (GameMenuFragment) unityActivity.getGameMenuFragment();
                if(gameMenuFragment != null){
                    gameMenuFragment.showButtonList(ButtonItems);
                }
            }
        }else{
            // The dialog path needs a context that can host a dialog, usually an activity; a
            // finishing activity makes show abort.
            BottomListDialog dialog = new BottomListDialog(context);
            dialog.addItems(ButtonItems);
            dialog.show();
        }
    }

    /**
     * Items accumulate across calls, duplicates included; returns this so calls can be chained.
     */
    public BottomListDialog addItems(List<ButtonItem> newItems) {
        items.addAll(newItems);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomListView listView = new BottomListView(getContext());
        listView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        listView.setActionHandler(new BottomListView.ActionHandler() {
            @Override
            public void close() {
                 // Close from the list view dismisses through BaseDialog, which swallows dismiss
                 // errors.
                 dismiss();
            }
        });
        setContentView(listView);

        listView.setButtonItems(items);
        setCancelable(true);
        // Unlike the other dialogs in this package, a touch outside closes it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        // Anchored to the bottom, full width, with height wrapping the list.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * 列表项
     */
    public static class  ButtonItem {
        public String text;
        public boolean important;
        public boolean dismissOnClick;
        public View.OnClickListener listener;

        public ButtonItem(String text, boolean important, View.OnClickListener listener) {
            // The shorter constructor leaves dismissOnClick false.
            this(text, important, false, listener);
        }

        public ButtonItem(String text, boolean important, boolean dismissOnClick, View.OnClickListener listener) {
            this.text = text;
            this.important = important;
            this.listener = listener;
            this.dismissOnClick = dismissOnClick;
        }
    }
}
