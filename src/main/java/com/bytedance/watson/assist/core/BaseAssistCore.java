/*
 * Base for assist components, holding the context and config that subclasses use; start does
 * nothing unless overridden.
 */
package com.bytedance.watson.assist.core;

import android.content.Context;

import com.bytedance.watson.assist.api.AssistConfig;

public abstract class BaseAssistCore {
  protected AssistConfig apiConfig;
  protected Context context;

  public BaseAssistCore(Context context, AssistConfig apiConfig) {
    this.context = context;
    this.apiConfig = apiConfig;
  }

  public void start() {
  }
}
