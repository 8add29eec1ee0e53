/*
 * Applies data-clean rules delivered through the remote config named gsdk_data_clean. Each rule
 * writes or removes one key, either in a named SharedPreferences file or in the cache service.
 * init registers a listener with the cache service. On each update, the listener compares the
 * config's versions field with the last version stored in the gsdk_data_clean preferences and runs
 * the rules only when it differs. The private helpers perform the writes and removals and skip
 * work on empty names or null values.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据清理
 */
public class DataCleanManager {
  // 远程配置名及其字段名
  private static String cacheName = "gsdk_data_clean";
  /**
   * Field names read from the config body and from each rule. versionsKey is also the preference
   * key under which the last handled version is stored.
   */
  private static String settingFlagKey = "settingflag";
  private static String rulesKey = "rules";
  private static String typeKey = "type";
  private static String operateKey = "operate";
  private static String filenameKey = "filename";
  private static String keyKey = "key";
  private static String valueKey = "value";
  private static String versionsKey = "versions";

  static String getVersionsKey() {
    return versionsKey;
  }

  private static DataCleanManager instance;

  private DataCleanManager() {

  }

  public static DataCleanManager getInstance() {
    if (instance == null) {
      instance = new DataCleanManager();
    }
    return instance;
  }

  public void init(Context context) {
    ICacheService cacheService =
      ModuleManager.INSTANCE.getService(ICacheService.class);
    // Without a cache service there is no remote config to listen to, so init returns and no rules
    // will ever run.
    if (cacheService == null) {
      return;
    }

    cacheService.addRemoteUpdateListener(cacheName, new IRemoteConfigListener() {
      @Override
      public void onUpdate() {
        try {
          SharedPreferences pref =
            context.getSharedPreferences("gsdk_data_clean", Context.MODE_PRIVATE);
          // A missing stored version reads as "0", so the first config carrying any version other
          // than "0" or "-1" is applied.
          String curVersion = pref.getString(versionsKey, "0");
          JSONObject body = cacheService.optJsonObject(cacheName);
          // 开关总控
          if (body != null) {
            boolean settingFlag = body.optBoolean(settingFlagKey, false);
            String rulesVersion = body.optString(versionsKey, "-1");
            // A config without a versions field yields "-1" and is ignored entirely, leaving the
            // stored version untouched.
            if("-1".equals(rulesVersion)) {
              return;
            }

            // 如果新版本没有变化，则不处理
            if (rulesVersion.equals(curVersion)) {
              return;
            }

            // The version is stored before the switch and the rules are checked, so each version
            // is handled at most once. If settingflag is false, or if a rule throws partway, that
            // version is not retried. For example, with "3" stored, a config carrying "4" stores
            // "4" and runs its rules; a later update still carrying "4" returns early.
            pref.edit().putString(versionsKey, rulesVersion).apply();

            if (settingFlag) {
              JSONArray array = body.optJSONArray(rulesKey);
              if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                  JSONObject dataCleanItem = array.getJSONObject(i);
                  // 规则匹配
                  int type = dataCleanItem.optInt(typeKey, -1);// 类型
                  int operate = dataCleanItem.optInt(operateKey, -1);// 操作
                  // Type 1 targets SharedPreferences and needs both filename and key. Type 2
                  // targets the cache service and needs only key. Other types, and operate values
                  // other than 1 (write) or 2 (remove), are skipped without error.
                  if (type == 1) {
                    // shared_preference的处理
                    String fileName = dataCleanItem.optString(filenameKey, "");
                    String key = dataCleanItem.optString(keyKey, "");
                    if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
                      if (operate == 1) {
                        // 写入数据
                        Object value = dataCleanItem.opt(valueKey);
                        putPrefValue(context, fileName, key, value);
                      } else if (operate == 2) {
                        // 清除key值
                        removePrefValue(context, fileName, key);
                      }
                    }
                  } else if (type == 2) {
                    // 缓存服务的处理
                    String key = dataCleanItem.optString(keyKey, "");
                    String fileName = dataCleanItem.optString(filenameKey, "");
                    if (!TextUtils.isEmpty(key)) {
                      if (operate == 1) {
                        // 写入数据
                        Object value = dataCleanItem.opt(valueKey);
                        putCacheValue(key, value, fileName);
                      } else if (operate == 2) {
                        // 清除key值
                        removeCacheValue(key, fileName);
                      }
                    }

                  }

                }
              }
            }
          }

        } catch (Exception e) {
          // 配置解析失败时忽略
        }
      }
    }, false);
  }

  /**
   * Removes one key from a private SharedPreferences file with an asynchronous apply. A null
   * context or an empty file or key name does nothing.
   */
  private void removePrefValue(Context context, String file, String key) {
    if (context == null || TextUtils.isEmpty(file) || TextUtils.isEmpty(key)) {
      return;
    }
    SharedPreferences pref =
      context.getSharedPreferences(file, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.remove(key);
    editor.apply();
  }


  private void removeCacheValue(String key, String file) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    ICacheService iCacheService =
      ModuleManager.INSTANCE.getService(ICacheService.class);
    // An empty filename falls back to the gsdk_cache_repo store, the same default putCacheValue
    // uses.
    if (TextUtils.isEmpty(file)) {
      file = "gsdk_cache_repo";// 默认
    }

    if (iCacheService != null) {
      iCacheService.remove(file, key);
    }
  }

  private void putCacheValue(String key, Object value, String file) {
    // A rule with no value field gives a null value, so nothing is written.
    if (TextUtils.isEmpty(key) || value == null) {
      return;
    }
    ICacheService iCacheService =
      ModuleManager.INSTANCE.getService(ICacheService.class);
    if (iCacheService == null) {
      return;
    }
    if (TextUtils.isEmpty(file)) {
      file = "gsdk_cache_repo";// 默认
    }
    // Only Integer, String and decimal numbers (Float or Double, stored as float) are written.
    // Other JSON values such as Long or Boolean are dropped without a write.
    if (value instanceof Integer) {
      iCacheService.putInt(file, key, (int) value);
    } else if (value instanceof String) {
      iCacheService.putString(file, key, (String) value);
    } else if (value instanceof Float || value instanceof Double) {
      iCacheService.putFloat(file, key, ((Number) value).floatValue());
    }
  }

  /**
   * Writes one value to a private SharedPreferences file using the same type rules as
   * putCacheValue: Integer, String, or Float/Double stored as float. Any other type leaves the
   * file unchanged.
   */
  private void putPrefValue(Context context, String file, String key,
                            Object value) {
    if (TextUtils.isEmpty(file) || TextUtils.isEmpty(key) || value == null) {
      return;
    }

    SharedPreferences pref =
      context.getSharedPreferences(file, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    if (value instanceof Integer) {
      editor.putInt(key, (int) value);
      editor.apply();
    } else if (value instanceof String) {
      editor.putString(key, (String) value);
      editor.apply();
    } else if (value instanceof Float || value instanceof Double) {
      editor.putFloat(key, ((Number) value).floatValue());
      editor.apply();
    }
  }
}
