/*
 * Supplies app identity values (app id, name, channel, version name and codes) from an SdkConfig
 * and from the package info of the held Context. Channel lookups try a channel read from the
 * installed package first, then config.channel_data, then config.channel. The A/B getters return 0
 * or null, and getDeviceId returns an empty string.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.reader_apk.ChannelReader;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;

public class AppInfoProvider implements com.ss.android.common.a {
  private final Context context;
  private SdkConfig config;

  public AppInfoProvider(Context context, SdkConfig config) {
    this.context = context;
    this.config = config;
  }

  @Override
  public int getAid() {
    // Parses appId as an integer, passing 1807 to NumberUtils.getInteger as the fallback value.
    return NumberUtils.getInteger(config.appId, 1807);
  }

  @Override
  public String getAppName() {
    return config.appName;
  }

  @Override
  public long getAbFlag() {
    return 0;
  }

  @Override
  public String getAbClient() {
    return null;
  }

  @Override
  public String getAbFeature() {
    return null;
  }

  @Override
  public String getAbGroup() {
    return null;
  }

  @Override
  public String getAbVersion() {
    return null;
  }

  @Override
  public String getChannel() {
    // The first non-empty source wins: the packaged channel, then channel_data, then channel. When
    // all three are empty, the literal default string is returned.
    String channel = ChannelReader.getChannel(context);
    if (!TextUtils.isEmpty(channel)) {
      return channel;
    }
    if (!TextUtils.isEmpty(config.channel_data)) {
      return config.channel_data;
    }
    if (StringUtil.isNullOrEmpty(config.channel)) {
      return "GooglePlay";
    }
    return config.channel;
  }

  @Override
  public Context getContext() {
    return context;
  }

  public String getDeviceId() {
    return "";
  }

  public String getFeedbackAppKey() {
    return null;
  }

  public String getManifestVersion() {
    return AppInfoUtil.getAppVersionName(context);
  }

  @Override
  public int getManifestVersionCode() {
    return AppInfoUtil.getAppVersionCode(context);
  }

  public String getStringAppName() {
    return AppInfoUtil.getAppName(context);
  }


  @Override
  public String getTweakedChannel() {
    // Uses the same lookup order as getChannel but has no default, so it returns null when the
    // packaged channel, channel_data and channel are all empty.
    String channel = ChannelReader.getChannel(context);
    if (!TextUtils.isEmpty(channel)) {
      return channel;
    }
    if (!TextUtils.isEmpty(config.channel_data)) {
      return config.channel_data;
    }
    if (StringUtil.isNullOrEmpty(config.channel)) {
      return null;
    }
    return config.channel;
  }

  @Override
  public int getUpdateVersionCode() {
    // A configured 0 means unset. For example, updateVersionCode 0 with a manifest versionCode of
    // 42 returns 42, while a configured 57 is returned as is.
    int code = config.updateVersionCode;

    if (code == 0) {
      return AppInfoUtil.getAppVersionCode(context);
    }

    return code;
  }

  @Override
  public String getVersion() {
    return AppInfoUtil.getAppVersionName(context);
  }

  @Override
  public int getVersionCode() {
    return AppInfoUtil.getAppVersionCode(context);
  }
}
