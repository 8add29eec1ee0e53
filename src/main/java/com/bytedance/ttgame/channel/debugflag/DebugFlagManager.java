/*
 * Holds process-wide, thread-safe flags for the debug, BOE, sandbox and RN-debug switches. init
 * loads them from DebugSwitchInfo preferences, and the start, stop and set methods change each
 * in-memory flag together with its persisted value. A single instance comes from the nested
 * Holder, and the static getters read its flags. Starting or stopping debug also swaps the Timber
 * logging tree and rewrites the event_send_host preference. startBoe and stopBoe create or delete
 * a marker file in the app's files directory, and both need init to have run because they use the
 * stored application context.
 */
package com.bytedance.ttgame.channel.debugflag;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.log.ReleaseTree;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class DebugFlagManager {

  /**
   * Name of the marker file that startBoe creates and stopBoe deletes in the files directory.
   */
  private static final String TTNET_BOE_FLAG = "ttnet_boe.flag";
  /**
   * Set only by init; startBoe and stopBoe dereference it without a null check.
   */
  private Context mContext;
  /**
   * AtomicBoolean lets the static getters read a flag from any thread without locking.
   */
  private final AtomicBoolean mIsDebugActive = new AtomicBoolean(false);
  private final AtomicBoolean mIsBoeActive = new AtomicBoolean(false);
  private final AtomicBoolean mIsSandBoxActive = new AtomicBoolean(false);
  private final AtomicBoolean mIsRnDebugActive = new AtomicBoolean(false);

  public static DebugFlagManager get() {
    return DebugFlagManager.Holder.INSTANCE;
  }


  public static boolean isBoeActive() {
    return get().mIsBoeActive.get();
  }

  public static boolean isRNDebugActive() {
    return get().mIsRnDebugActive.get();
  }

  public static boolean isSandBoxActive() {
    return get().mIsSandBoxActive.get();
  }

  /**
   * INSTANCE is built when Holder is first loaded, which is the first get() call, and JVM class
   * initialization makes that happen once.
   */
  static class Holder {
    private static DebugFlagManager INSTANCE = new DebugFlagManager();

    private Holder() {
    }
  }

  /**
   * Calling this again reloads all four flags from preferences. Only the application context is
   * kept, so an Activity passed in is not retained.
   */
  public void init(Context context) {
    mContext = context.getApplicationContext();
    mIsDebugActive.set(DebugSwitchInfo.isDebugFlagOpen(context));
    mIsBoeActive.set(DebugSwitchInfo.isBoeFlagOpen(context));
    mIsSandBoxActive.set(DebugSwitchInfo.isSandBoxFlagOpen(context));
    mIsRnDebugActive.set(DebugSwitchInfo.isRnDebugFlagOpen(context));
  }

  /**
   * A null context changes nothing. The header is stored only when enabling, so turning the flag
   * off leaves the earlier header in place. The applog_stats preferences are cleared with commit,
   * which writes synchronously, so the cache is gone before this returns.
   */
  public void setBoeflag(Context context, boolean flag, String debugHeader){
    if(context != null)
    {
      mIsBoeActive.set(flag);
      DebugSwitchInfo.setBoeFlagOpen(context, flag);
      if(flag)
      {
        DebugSwitchInfo.setBoeHeader(context, debugHeader);
      }

      // Clear AppLog cache data at the same time.
      SharedPreferences sharedPreferences = context.getSharedPreferences("applog_stats",
          Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.clear();
      editor.commit();
    }
  }

  public void startBoe() {
    // getFilesDir runs outside the try, so calling this before init throws instead of being
    // swallowed.
    final String filesDir = mContext.getFilesDir().getAbsolutePath();
    try {
      if (!TextUtils.isEmpty(filesDir)) {
        final File baseFile = new File(filesDir + "/" + TTNET_BOE_FLAG);
        Log.v("DebugFlagManager", "exit=" + baseFile.exists());
        // Creating the file only when it is missing makes repeated calls harmless; any I/O error
        // is printed and ignored.
        if (!baseFile.exists()) {
          baseFile.createNewFile();
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * There is no guard against debug already being active, so a repeated call runs every step
   * again.
   */
  public void startDebug(Context context) {
    if (context == null) {
      return;
    }
    mIsDebugActive.set(true);
    DebugSwitchInfo.setDebugFlagOpen(context, true);
    DebugSwitchInfo.setAppLogFlagOpen(context, true);

    // Uprooting before planting leaves exactly one tree, the debug tree, so log lines are not
    // written twice.
    if (Timber.treeCount() > 0) {
      Timber.uprootAll();
    }

    // MODE_MULTI_PROCESS is used so that other processes reading tt_game reload the changed
    // event_send_host.
    SharedPreferences sharedPreferences = context.getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS);
    sharedPreferences.edit().putString("event_send_host", "https://events.example").apply();

    IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
    Timber.plant(mainInternalService.newThreadAwareDebugTree());
  }

  /**
   * Acts only when the flag is off and the context is non-null; otherwise both the flag and the
   * stored value are left as they are.
   */
  public void startRnDebug(Context context){
    if(!mIsRnDebugActive.get()){
      if(context != null){
        mIsRnDebugActive.set(true);
        DebugSwitchInfo.setRnFlagOpen(context,true);
      }
    }
  }

  public void startSandBox(Context context){
    if(!mIsSandBoxActive.get()){
      if(context != null){
        mIsSandBoxActive.set(true);
        DebugSwitchInfo.setSandBoxFlagOpen(context, true);
      }
    }
  }

  /**
   * Mirror of startBoe: it also needs init first, and deleting a file that is already gone is
   * skipped.
   */
  public void stopBoe() {
    final String filesDir = mContext.getFilesDir().getAbsolutePath();
    try {
      if (!TextUtils.isEmpty(filesDir)) {
        final File baseFile = new File(filesDir + "/" + TTNET_BOE_FLAG);
        if (baseFile.exists()) {
          baseFile.delete();
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs in the reverse direction of startDebug: it removes all trees, then plants a single
   * ReleaseTree, and empties event_send_host instead of setting it.
   */
  public void stopDebug(Context context) {
    if (context == null) {
      return;
    }
    if (Timber.treeCount() > 0) {
      Timber.uprootAll();
    }

    mIsDebugActive.set(false);

    DebugSwitchInfo.setDebugFlagOpen(context, false);
    DebugSwitchInfo.setAppLogFlagOpen(context, false);

    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS);
    sharedPreferences.edit().putString("event_send_host", "").apply();

    Timber.plant(new ReleaseTree());
  }

  /**
   * Acts only when RN debug is on and the context is non-null.
   */
  public void stopRnDebug(Context context){
    if(mIsRnDebugActive.get()){
      if(context != null){
        mIsRnDebugActive.set(false);
        DebugSwitchInfo.setRnFlagOpen(context,false);
      }
    }
  }

  /**
   * Acts only when sandbox is on and the context is non-null.
   */
  public void stopSandBox(Context context){
    if(mIsSandBoxActive.get()){
      if(context != null){
        mIsSandBoxActive.set(false);
        DebugSwitchInfo.setSandBoxFlagOpen(context, false);
      }
    }
  }
}
