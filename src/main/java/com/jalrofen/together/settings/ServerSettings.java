/*
 * Holds server-provided settings in a static JSONObject shared by all callers. When that object is
 * empty, the getters load it from SharedPreferences under sp_key_settings. For a missing key they
 * return the caller's default or an empty JSON value. requestSettings replaces it with the
 * settings object from the reportDeviceInfo response, saves that to preferences, and reports the
 * result through SettingsCallback.
 */
package com.jalrofen.together.settings;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerSettings {

  private static final String TAG = CommonUtil.addAppPrefix("Settings");

  static String getTag() {
    return TAG;
  }

  // hamlet settings fetched from server
  @NonNull
  public static JSONObject settings = new JSONObject();

  private static void loadSettings() {
    // An empty object triggers a reload on every getter call, so a missing or unparsable saved
    // value is retried each time. Once the object is filled, the in-memory copy takes precedence
    // over preferences.
    if (settings.length() != 0) {
      return;
    }

    try {
      SharedPreferences preferences = PreferenceUtil.getCommonPreferences();
      settings = new JSONObject(preferences.getString("sp_key_settings", ""));
      HamletLogUtil.d(TAG, "checkSettings hamletSettings: " + settings);
    } catch (Exception e) {
      HamletLogUtil.eWithThrowable(TAG, "checkSettings Exception", e);
    }
  }

  public interface SettingsCallback {
    void onSettingsLoaded();

    void onSettingsFailed();
  }

  public static int getInt(String key, int defaultValue) {
    loadSettings();
    return settings.optInt(key, defaultValue);
  }

  @NonNull
  public static JSONArray getJsonArray(String key) {
    loadSettings();

    JSONArray res = settings.optJSONArray(key);
    return res != null ? res : new JSONArray();
  }

  @NonNull
  public static JSONObject getJsonObject(String key) {
    loadSettings();

    JSONObject res = settings.optJSONObject(key);
    return res != null ? res : new JSONObject();
  }

  public static void requestSettings(SettingsCallback callback) {
    HamletApi.reportDeviceInfo(new ResultCallback<Object>() {
      @Override
      public void onFailure(@Nullable Object response, int errCode, String errMsg) {
        HamletLogUtil.e(getTag(), "requestSettings onFailure");
        callback.onSettingsFailed();
      }

      @Override
      public void onSuccess(@Nullable Object data, int errCode, String errMsg) {
        if (data != null) {
          try {
            // Cleared first, so if parsing below throws, settings is left empty rather than stale,
            // and the next getter reloads from preferences.
            settings = new JSONObject();
            JSONObject rootObj = new JSONObject(Objects.requireNonNull(JsonUtil.encodeJson(data)));
            // A response without a settings object throws here and is reported as a failure.
            settings = Objects.requireNonNull(rootObj.optJSONObject("settings"));

            SharedPreferences.Editor edit =
                PreferenceUtil.getCommonPreferences().edit();
            edit.putString("sp_key_settings", settings.toString());
            // commit writes synchronously on the callback's thread. Its result is ignored, so the
            // in-memory settings is already replaced even if the write fails.
            edit.commit();

            HamletLogUtil.d(getTag(), "hamletSettings: " + settings);
            callback.onSettingsLoaded();
          } catch (Exception e) {
            HamletLogUtil.eWithThrowable(getTag(), "requestSettings Exception", e);
            callback.onSettingsFailed();
          }
        } else {
          HamletLogUtil.e(getTag(), "requestSettings data == null");
          callback.onSettingsFailed();
        }
      }
    });
  }
}
