/*
 * Keeps a single Unity player for the whole app and hands it to whichever activity asks for it.
 * The first call to prepareForActivity creates the player over an application-context
 * MutableContextWrapper and ties app foreground and background events to its resume and pause.
 * Each later call repoints UnityPlayer.currentActivity and detaches the player from its old
 * parent. Quit and unload events from the player go through the dispatch bridges to every
 * registered listener, under the class lock. setWrapperBaseContext needs prepareForActivity to
 * have run first, because it uses player without a null check.
 */
package com.jalrofen.together.view;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.util.AppStateHelper;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ReflectUtil;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerHolder {
    private static final String TAG = CommonUtil.addAppPrefix("UnityPlayerHolder");

    /**
     * The one shared player. It is null until the first prepareForActivity, and the same instance
     * is returned on every later call.
     */
    public static HamletUnityPlayer player;

    /**
     * Add, remove and both notify methods hold the class lock. Listeners run in registration
     * order, the same listener can be added more than once, and null entries are skipped on
     * dispatch.
     */
    private static List<IUnityPlayerLifecycleEvents> lifecycleListeners = new ArrayList<>();

    static String getTag() {
        return TAG;
    }

    /**
     * The anonymous lifecycle callback built in prepareForActivity calls this and dispatchQuitted
     * to reach the synchronized notify methods.
     */
    static void dispatchUnloaded() {
        notifyUnloaded();
    }

    static void dispatchQuitted() {
        notifyQuitted();
    }

    public static synchronized void addLifecycleListener(IUnityPlayerLifecycleEvents listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * If activity A loses focus after activity B has taken the player, A no longer matches
     * currentActivity, so the player is not told it lost focus. A focus gain is always passed on
     * when a player exists.
     */
    public static void handleWindowFocusChanged(Activity activity, boolean hasFocus) {
        // There is only one UnityPlayer, so this static value can be trusted.
        Activity playerActivity = UnityPlayer.currentActivity;
        HamletLogUtil.d(TAG, "handleActivityWindowFocusChanged, activity:" + activity + ", hasFocus:" + hasFocus + ", playerActivity:" + playerActivity);
        if (!hasFocus && playerActivity != activity) {
            HamletLogUtil.d(TAG, "UnityPlayer already removed from this activity, no need change its windowFocusChanged to false");
            return;
        }
        if (player != null) {
            player.windowFocusChanged(hasFocus);
        }
    }

    private synchronized static void notifyQuitted() {
        for (IUnityPlayerLifecycleEvents listener : lifecycleListeners) {
            if (listener != null) {
                listener.onUnityPlayerQuitted();
            }
        }
    }

    private synchronized static void notifyUnloaded() {
        for (IUnityPlayerLifecycleEvents listener : lifecycleListeners) {
            if (listener != null) {
                listener.onUnityPlayerUnloaded();
            }
        }
    }

    /**
     * Only the first call builds the player and registers the app-state listener, so one listener
     * serves every activity. Each call points currentActivity at the caller and pulls the player
     * out of its previous layout, so the caller can add it to its own view tree.
     */
    public static UnityPlayer prepareForActivity(Activity activity) {
        if (player == null) {
            HamletLogUtil.d(TAG, "prepareUnityPlayerForActivity, create new UnityPlayer");
            // The wrapper lets setWrapperBaseContext swap the underlying context later without
            // rebuilding the player.
            player = new HamletUnityPlayer(new MutableContextWrapper(HamletApplication.getInstance().getApplicationContext()), new IUnityPlayerLifecycleEvents() {
                @Override
                public void onUnityPlayerQuitted() {
                    HamletLogUtil.d(getTag(), "onUnityPlayerQuitted");
                    dispatchQuitted();
                }

                @Override
                public void onUnityPlayerUnloaded() {
                    HamletLogUtil.d(getTag(), "onUnityPlayerUnloaded");
                    dispatchUnloaded();
                }
            });
            AppStateHelper.addListener(new AppStateHelper.AppStateListener() {
                @Override
                public void onForeground() {
                    if (player != null) {
                        player.resume();
                    }
                }

                @Override
                public void onBackground() {
                    if (player != null) {
                        player.pause();
                    }
                }
            });
        }
        // Set on every call, before any detach, because handleWindowFocusChanged compares against
        // this value to tell whether an activity still owns the player.
        UnityPlayer.currentActivity = activity;

        ViewParent parent = player.getParent();
        // A player that has never been attached has no parent, and then nothing is removed.
        if (parent instanceof ViewGroup) {
            HamletLogUtil.d(TAG, "prepareUnityPlayerForActivity, remove UnityPlayer from parent");
            ((ViewGroup) parent).removeView(player);
        }
        return player;
    }

    public synchronized static void removeLifecycleListener(IUnityPlayerLifecycleEvents listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * The wrapper's base is updated first, while the player's context is still that wrapper. After
     * that the player's own mContext field is overwritten.
     */
    public static void setContext(Context context) {
        setWrapperBaseContext(context);
        setPlayerContext(context);
    }

    /**
     * Casts the player's context to the wrapper created in prepareForActivity, so a player must
     * already exist.
     */
    public static void setWrapperBaseContext(Context context) {
        ((MutableContextWrapper) player.getContext()).setBaseContext(context);
    }

    /**
     * Writes the field named mContext by reflection. Any Throwable, such as a missing field or a
     * denied access, is logged and swallowed, so callers never see a failure. With no player this
     * only logs.
     */
    public static void setPlayerContext(Context context) {
        try {
            HamletLogUtil.d(TAG, "setUnityPlayerContext:" + context);
            if (player != null) {
                ReflectUtil.findField(player, "mContext").set(player, context);
            }
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG, "setUnityPlayerContext", t);
        }
    }

}
