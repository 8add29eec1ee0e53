/*
 * Carries logging settings for GLog: encryption flag, level, public key, Context, debug flag, log
 * directory and the enableI18n switch. Because the constructor is private, instances come from
 * Builder.build, which copies each builder field into a fresh config through the setters. The
 * public setters can still change a config after it is built. GLog.init reads enableI18n, and
 * GLogImpl.init reads every other setting.
 */
package com.bytedance.ttgame.glog.api;

import android.content.Context;

public class GLogConfig {

  private boolean encrypt;
  private int level;
  private String pubKey;
  private Context context;
  private boolean debug;
  private String logDirPath;
  private boolean enableI18n;
  
  public Context getContext() {
    return this.context;
  }

  public int getLevel() {
    return this.level;
  }

  public String getLogDirPath() {
        return logDirPath;
    }
  public String getPubKey() {
    return this.pubKey;
  }

  public boolean isDebug() {
    return this.debug;
  }
  
  public boolean isEnableI18n() {
        return enableI18n;
  }
  public boolean isEncrypt() {
    return this.encrypt;
  }
  public void setContext(final Context context) {
    this.context = context;
  }
  public void setDebug(final boolean debug) {
    this.debug = debug;
  }
  
  public void setEnableI18n(boolean enableI18n) {
        this.enableI18n = enableI18n;
  }

  public void setEncrypt(final boolean encrypt) {
    this.encrypt = encrypt;
  }

  public void setLevel(final int level) {
    this.level = level;
  }

  public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
  }
  public void setPubKey(final String pubKey) {
    this.pubKey = pubKey;
  }

  private GLogConfig() {
  }

  /**
   * Defaults are encryption on, level 3 (the value GLogImpl.log routes to d), debug on, enableI18n
   * on, and a null logDirPath, which GLogImpl.init later replaces with the default log directory.
   */
  public static class Builder {
    private boolean encrypt = true;
    private int level = 3;
    private String pubKey = "fecbb32b759120b672045f74edc41d159b6a426ffc863b9e0be9ad4be12824546f549959b838993a430344f15197221e87bd362298814c75f5068148b980306f";
    private Context context;
    private boolean debug = true;
    private String logDirPath;
    private boolean enableI18n = true;

    /**
     * A null context is rejected with RuntimeException before anything is stored; otherwise the
     * application context is preferred, and the passed context is kept only when
     * getApplicationContext yields null.
     */
    public Builder(final Context context) {
      if (context == null) {
        throw new RuntimeException("context must not be null");
      }
      this.context = context.getApplicationContext();
      if (this.context == null) {
        this.context = context;
      }
    }

    /**
     * Each call makes a new config, so later builder changes do not reach configs already built;
     * the Context and strings are shared references rather than copies.
     */
    public GLogConfig build() {
      final GLogConfig config = new GLogConfig();
      config.setContext(this.context);
      config.setLogDirPath(logDirPath);
      config.setEncrypt(this.encrypt);
      config.setLevel(this.level);
      config.setPubKey(this.pubKey);
      config.setDebug(this.debug);
      config.setEnableI18n(enableI18n);
      return config;
    }
    public Builder setDebug(final boolean debug) {
      this.debug = debug;
      return this;
    }
    
    public Builder setEnableI18n(boolean enableI18n) {
            this.enableI18n = enableI18n;
            return this;
    }
    public Builder setEncrypt(final boolean encrypt) {
      this.encrypt = encrypt;
      return this;
    }

    public Builder setLevel(final int level) {
      this.level = level;
      return this;
    }

    public Builder setLogDirPath(final String logDirPath) {
      this.logDirPath = logDirPath;
      return this;
    }

    public Builder setPubKey(final String pubKey) {
      this.pubKey = pubKey;
      return this;
    }
  }
}
