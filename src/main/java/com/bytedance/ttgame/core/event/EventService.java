/*
 * Sends named analytics events to a pluggable client and records entry and exit of each public
 * call with a ModuleApiMonitor. A client is registered through setEventClient, which initialises
 * it, and both onEvent overloads end in the three-argument form. That form rejects empty names,
 * adds the mgame_ prefix and a params_for_special tag to SDK events, and passes the result to the
 * client. Until a non-null client is set, each event is logged as an error and dropped.
 */
package com.bytedance.ttgame.core.event;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.event.IEventClient;
import com.bytedance.ttgame.main.event.IEventService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class EventService implements IEventService {

  /**
   * Null until setEventClient receives a non-null client, and set back to null if null is passed;
   * while null, no event reaches any client.
   */
  private IEventClient eventClient;
  private final IGLogService logService = ModuleManager.INSTANCE
      .getService(IGLogService.class);
  public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

  @Override
  public void onEvent(String event, JSONObject params) {
    // Every onApiEnter in this class is matched by an onApiExit with the same arguments, including
    // on the early return in the three-argument onEvent.
    moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "onEvent", new String[]{"java.lang.String","org.json.JSONObject"}, "void");
    // Passing false means game events keep their exact name and their params are not tagged.
    onEvent(false, event, params);
    moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "onEvent", new String[]{"java.lang.String","org.json.JSONObject"}, "void");
  }

  @Override
  public void setEventClient(IEventClient eventClient) {
    moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "setEventClient", new String[]{"com.bytedance.ttgame.main.event.IEventClient"}, "void");
    // The client is stored before init runs, and init runs on every non-null call, even if the
    // same instance is passed again.
    this.eventClient = eventClient;
    if (eventClient != null) {
      eventClient.init();
    }
    moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "setEventClient", new String[]{"com.bytedance.ttgame.main.event.IEventClient"}, "void");
  }

  @InternalApi
  @Override
  public void onEvent(boolean isSdkEvent, String event, JSONObject params) {
    moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "onEvent", new String[]{"boolean","java.lang.String","org.json.JSONObject"}, "void");
    boolean isSendMGamePrefixEvent = isSdkEvent;
    // A null or empty name returns here without calling the client, and exit is still recorded so
    // the monitor calls stay paired.
    if (TextUtils.isEmpty(event)) {
      logService.e("EventService", "onEvent meet empty event");
      moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "onEvent", new String[]{"boolean","java.lang.String","org.json.JSONObject"}, "void");
      return;
    }
    String eventSend = event;
    // Example: (true, "login") is sent as "mgame_login" and tagged; (true, "mgame_login") is sent
    // unchanged and untagged; (false, "login") is sent unchanged and untagged.
    if (isSendMGamePrefixEvent && !event.startsWith("mgame_")) {
      eventSend = "mgame_" + event;
      if (params != null) {
        try {
          // This writes into the caller's JSONObject and replaces any existing params_for_special;
          // the value depends only on the build flavor.
          params.put("params_for_special", FlavorUtilKt.isCnFlavor() ? "xuanwu" : "xuanwu_overseas");
        } catch (JSONException e) {
          if (logService != null) {
            logService.e("EventService", "onEvent meet JSONException: " + e.getLocalizedMessage());
          }
        }
      }
    }
    if (eventClient != null) {
      eventClient.sendEventData(eventSend, params);
    } else {
      if (logService != null) {
        logService.e("EventService", "EventClient must not be null, you need check it");
      }
    }
    moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.event.IEventService", "com.bytedance.ttgame.core.event.EventService", "onEvent", new String[]{"boolean","java.lang.String","org.json.JSONObject"}, "void");
  }
}
