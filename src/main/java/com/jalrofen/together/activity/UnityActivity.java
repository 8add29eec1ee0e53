package com.jalrofen.together.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.jalrofen.together.R;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.game.menu.BaseGameMenuFragment;
import com.jalrofen.together.game.menu.EmptyMenuFragment;
import com.jalrofen.together.game.menu.GameExpressionFragment;
import com.jalrofen.together.game.menu.GameMenuFragment;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.game.menu.TagIndexable;
import com.jalrofen.together.game.portal.PortalPanel;
import com.jalrofen.together.memory.MemoryDowngradeManager;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.TryOnAvatarBar;
import com.jalrofen.together.view.UnityPlayerHolder;
import com.jalrofen.together.view.dialog.MessageDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The game screen: hosts the one Unity player and, over it, the native menus (game menu, empty
 * menu, expression menu), the portal panel, the try-on bar, the loading mask and the photo-mode
 * close button. GameController starts it and keeps a weak reference to it.
 */
public class UnityActivity extends BaseActivity {
    private static final String TAG = CommonUtil.addAppPrefix("UnityActivity");

    /** True while this screen is resumed, i.e. the game is what the user sees. */
    public static boolean isForeground = false;

    public TryOnAvatarBar tryOnAvatarBar;
    public PortalPanel portalPanel;
    public GameExpressionFragment expressionFragment;

    private ViewGroup menuContainer;
    private View maskView;
    private View loadingView;
    private View closeButton;
    private UnityPlayer player;
    private BaseGameMenuFragment gameMenuFragment;
    private EmptyMenuFragment emptyMenuFragment;
    private boolean menuHorizontalLeft = false;
    private float uiScale = 1f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HamletLogUtil.d(TAG, "onCreate");
        setContentView(R.layout.activity_unity);
        ViewGroup unityContainer = findViewById(R.id.unity_container);
        menuContainer = findViewById(R.id.game_menu_container);
        maskView = findViewById(R.id.game_mask);
        loadingView = findViewById(R.id.game_loading);
        closeButton = findViewById(R.id.game_close_button);
        tryOnAvatarBar = findViewById(R.id.try_on_avatar_bar);
        portalPanel = findViewById(R.id.portal_panel);

        player = UnityPlayerHolder.prepareForActivity(this);
        UnityPlayerHolder.setContext(this);
        unityContainer.addView(player, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.requestFocus();

        closeButton.setOnClickListener(v -> {
            // Leaves photo mode: the game gets its UI back.
            UnityBridge.exitPhotographModel();
            setPhotographMode(false);
        });
        GameController.INSTANCE.setUnityActivityRef(new WeakReference<>(this));

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (menuContainer.getVisibility() == View.VISIBLE) {
                    setFragmentContainerVisible(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        player.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        player.pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayerHolder.handleWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        player.lowMemory();
        MemoryDowngradeManager.getInstance().tryDowngrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HamletLogUtil.d(TAG, "onDestroy");
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent != null) {
            parent.removeView(player);
        }
        WeakReference<UnityActivity> ref = GameController.INSTANCE.getUnityActivityRef();
        if (ref != null && ref.get() == this) {
            GameController.INSTANCE.setUnityActivityRef(null);
        }
    }

    public BaseGameMenuFragment getGameMenuFragment() {
        return gameMenuFragment;
    }

    /**
     * Shows the game menu on the given tab, pushing secondaryFragment (may be null) on that tab's
     * stack.
     */
    public void showMenuFragment(TagIndexable tab, @Nullable Fragment secondaryFragment) {
        closeEmptyMenu();
        if (gameMenuFragment == null) {
            gameMenuFragment = new GameMenuFragment(menuHorizontalLeft);
            addMenu(gameMenuFragment);
        } else {
            getSupportFragmentManager().beginTransaction().show(gameMenuFragment).commitAllowingStateLoss();
        }
        gameMenuFragment.changeTab(tab, secondaryFragment);
        setFragmentContainerVisible(true);
    }

    /** Opens the game menu where it was left (ROOM the first time). */
    public void showGameMenu() {
        showMenuFragment(gameMenuFragment == null ? GameMenuState.ROOM : gameMenuFragment.currentTabType, null);
    }

    /** Pushes a page on the game menu's current tab. */
    public void showInGameMenu(@Nullable Fragment fragment) {
        showMenuFragment(gameMenuFragment == null ? GameMenuState.ROOM : gameMenuFragment.currentTabType, fragment);
    }

    /** Shows one page on its own menu, without the game menu's tabs. */
    public void showEmptyMenu(Fragment fragment) {
        closeEmptyMenu();
        if (gameMenuFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(gameMenuFragment).commitAllowingStateLoss();
        }
        emptyMenuFragment = new EmptyMenuFragment(menuHorizontalLeft);
        addMenu(emptyMenuFragment);
        emptyMenuFragment.changeTab(emptyMenuFragment.currentTabType, fragment);
        setFragmentContainerVisible(true);
    }

    /**
     * Adds a menu and runs its first tab's transaction now, so pages can be pushed on it at once.
     */
    private void addMenu(BaseGameMenuFragment menu) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.game_menu_container, menu)
                .commitNowAllowingStateLoss();
        menu.getChildFragmentManager().executePendingTransactions();
    }

    public void closeEmptyMenu() {
        if (emptyMenuFragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(emptyMenuFragment).commitAllowingStateLoss();
        emptyMenuFragment = null;
        if (gameMenuFragment == null || gameMenuFragment.isHidden()) {
            setFragmentContainerVisible(false);
        }
    }

    /** The expression panel that the game opens ("unity/openExpressionMenu"). */
    public void showExpressionMenu() {
        if (expressionFragment == null) {
            expressionFragment = new GameExpressionFragment(menuHorizontalLeft);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.game_menu_container, expressionFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(expressionFragment).commitAllowingStateLoss();
        }
        if (gameMenuFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(gameMenuFragment).commitAllowingStateLoss();
        }
        setFragmentContainerVisible(true);
    }

    public void refreshExpressionMenu() {
        if (expressionFragment != null) {
            expressionFragment.scheduleExpressionRefresh();
        }
    }

    public GameExpressionFragment getExpressionFragment() {
        return expressionFragment;
    }

    public void setFragmentContainerVisible(boolean visible) {
        menuContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && expressionFragment != null && !expressionFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
        }
    }

    /** Which side the menus open on; applies to menus already open too. */
    public void setMenuAlignment(boolean horizontalLeft) {
        menuHorizontalLeft = horizontalLeft;
        if (gameMenuFragment != null) {
            gameMenuFragment.applyMenuSide(horizontalLeft);
        }
        if (emptyMenuFragment != null) {
            emptyMenuFragment.applyMenuSide(horizontalLeft);
        }
        if (expressionFragment != null) {
            expressionFragment.applyMenuSide(horizontalLeft);
        }
    }

    public void setMaskVisible(boolean visible) {
        maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getMaskVisible() {
        return maskView.getVisibility() == View.VISIBLE;
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Photo mode hides the native overlays and shows the button that leaves it. */
    public void setPhotographMode(boolean photographMode) {
        if (photographMode) {
            setFragmentContainerVisible(false);
            tryOnAvatarBar.setVisibility(View.GONE);
        }
        setCloseButtonVisible(photographMode);
    }

    /** Asks the game for its UI scale; the native menus are scaled to match. */
    public void requestUiScale() {
        UnityBridge.getUIScale(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(@Nullable JSONObject data, int code, String msg) {
                if (data == null || isFinishing()) {
                    return;
                }
                uiScale = (float) data.optDouble("scale", 1);
                runOnUiThread(() -> {
                    menuContainer.setPivotX(menuHorizontalLeft ? 0 : menuContainer.getWidth());
                    menuContainer.setScaleX(uiScale);
                    menuContainer.setScaleY(uiScale);
                });
            }

            @Override
            public void onFailure(@Nullable JSONObject data, int code, String msg) {
                HamletLogUtil.e(TAG, "requestUiScale failed:" + msg);
            }
        });
    }

    public float getUiScale() {
        return uiScale;
    }

    /** The game is over: every native overlay goes. */
    public void hideGameUi() {
        setFragmentContainerVisible(false);
        closeEmptyMenu();
        setCloseButtonVisible(false);
        setLoadingVisible(false);
        tryOnAvatarBar.setVisibility(View.GONE);
        if (portalPanel != null) {
            portalPanel.setVisibility(View.GONE);
        }
    }

    /** The game menu's quit button: asks first, then closes the game. */
    public void confirmExit() {
        if (isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(StarlingUtil.getContextString(this, R.string.exit_confirm));
        dialog.setPositiveListener(v -> {
            dialog.dismiss();
            GameController.INSTANCE.closeGame(0, 0, null, "");
        });
        dialog.show();
    }

    /** Leaves the game screen; the player stays alive for the next game. */
    public void exitGame() {
        if (gameMenuFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(gameMenuFragment).commitAllowingStateLoss();
            gameMenuFragment = null;
        }
        finish();
    }

    public void showMessage(@StringRes int resId) {
        ToastUtil.showToast(StarlingUtil.getContextString(this, resId));
    }

    /** A one-button notice over the game; cancelable lets a tap outside close it. */
    public void showNoticeDialog(@StringRes int messageId, @StringRes int buttonId, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(StarlingUtil.getContextString(this, messageId));
        dialog.setShowLeftButton(false);
        dialog.setRightText(StarlingUtil.getContextString(this, buttonId));
        dialog.setCancelable(cancelable);
        dialog.setPositiveListener(v -> dialog.dismiss());
        dialog.show();
    }
}
