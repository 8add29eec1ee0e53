/*
 * Wraps a RecordService so that each IRecordService call is reported to the monitor that
 * RecordService exposes as moduleApiMonitor, both before and after the real work runs. Every
 * overridden method follows the same three steps: report entry, delegate with the arguments
 * unchanged, report exit, then return the delegate's result. Each report carries the same fixed
 * descriptor strings: a module key, the interface and implementation class names, the method name,
 * the parameter type names and the return type name. The wrapper holds no state of its own beyond
 * the single delegate it creates in its constructor.
 */
package com.bytedance.ttgame.module.screenrecord.recoder;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback;
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.IRecordService;
import com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult;
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig;
import com.bytedance.ttgame.module.screenrecord.api.RecordEventListener;
import com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback;

/**
 * Implements the same interface as the object it wraps, so callers can use it anywhere an
 * IRecordService is expected and get the monitor hooks without changing how they call the service.
 */
public class Proxy__RecordService implements IRecordService {
    /**
     * The one delegate for the wrapper's whole life. It is assigned only in the constructor, and
     * every method both forwards to it and reads the monitor from it.
     */
    private RecordService proxy;

    public Proxy__RecordService() {
        // The delegate is built eagerly, so its moduleApiMonitor must already be usable when the
        // first wrapped call arrives. The wrapper never checks it for null.
        this.proxy = new RecordService();
    }

    /**
     * Returns the inner RecordService typed as the interface. Calls made through this reference
     * skip the enter and exit reports entirely.
     */
    public IRecordService getProxy() {
        return proxy;
    }

    /**
     * A method with no parameters passes a fresh empty array as its parameter-type list, and its
     * primitive return type is named as the plain keyword "long".
     */
    @Override
    public long fetchCurrentRecordingTimestamp() {
        // Entry is reported before the delegate runs. If the delegate throws, the exception
        // propagates and the matching exit report is never sent.
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "fetchCurrentRecordingTimestamp", new String[0], "long");
        long result = this.proxy.fetchCurrentRecordingTimestamp();
        // The exit report repeats the exact descriptor strings of the entry report, so a monitor
        // can pair the two by value. Keep both lines identical when editing.
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "fetchCurrentRecordingTimestamp", new String[0], "long");
        // The result is held in a local so the exit report can be sent after the delegate returns
        // but before the value goes back to the caller.
        return result;
    }

    /**
     * The flag is forwarded unchanged. The descriptor lists the parameter as "boolean" and the
     * return as "void".
     */
    @Override
    public void forceDisableAudioInnerRecordHook(boolean disable) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "forceDisableAudioInnerRecordHook", new String[]{"boolean"}, "void");
        this.proxy.forceDisableAudioInnerRecordHook(disable);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "forceDisableAudioInnerRecordHook", new String[]{"boolean"}, "void");
    }

    /**
     * The string goes to the delegate with no null or empty check. Any validation, and the meaning
     * of the returned score, belongs to RecordService.
     */
    @Override
    public float getDeviceScore(String str) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getDeviceScore", new String[]{"java.lang.String"}, "float");
        float result = this.proxy.getDeviceScore(str);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getDeviceScore", new String[]{"java.lang.String"}, "float");
        return result;
    }

    /**
     * The first of two overloads sharing this name. In the monitor's reports, only the
     * parameter-type array tells them apart: here it is one entry, "java.lang.String".
     */
    @Override
    public RecordAudioResult getPureRecordAudio(String str) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", new String[]{"java.lang.String"}, "com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult");
        RecordAudioResult result = this.proxy.getPureRecordAudio(str);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", new String[]{"java.lang.String"}, "com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult");
        return result;
    }

    /**
     * The callback overload. Its descriptor has two parameter types and return "void", so the exit
     * report marks when this method returns, not when the callback is invoked.
     */
    @Override
    public void getPureRecordAudio(String str, GetRecordAudioCallback getRecordAudioCallback) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", new String[]{"java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback"}, "void");
        this.proxy.getPureRecordAudio(str, getRecordAudioCallback);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", new String[]{"java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback"}, "void");
    }

    /**
     * Synchronous video lookup. The returned RecordVideoResult is passed back as received,
     * including null if the delegate returns null.
     */
    @Override
    public RecordVideoResult getPureRecordVideo(String str) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", new String[]{"java.lang.String"}, "com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult");
        RecordVideoResult result = this.proxy.getPureRecordVideo(str);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", new String[]{"java.lang.String"}, "com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult");
        return result;
    }

    /**
     * The callback form of the video lookup. Its two-entry type array separates it from the
     * single-argument overload above.
     */
    @Override
    public void getPureRecordVideo(String str, GetRecordVideoCallback getRecordVideoCallback) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", new String[]{"java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"}, "void");
        this.proxy.getPureRecordVideo(str, getRecordVideoCallback);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", new String[]{"java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"}, "void");
    }

    /**
     * There is only a callback form of this lookup in the interface as implemented here. The
     * argument string and callback are handed on without inspection.
     */
    @Override
    public void getRecordSourceVideo(String str, GetRecordVideoCallback getRecordVideoCallback) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", new String[]{"java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"}, "void");
        this.proxy.getRecordSourceVideo(str, getRecordVideoCallback);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", new String[]{"java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"}, "void");
    }

    /**
     * The monitor is called even around init, so the hooks run before the delegate has received
     * any Context. The monitor therefore cannot depend on init having completed.
     */
    @Override
    public void init(Context context) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "init", new String[]{"android.content.Context"}, "void");
        // The Context is forwarded as given. Whether it is kept, or swapped for an application
        // context, is decided in RecordService.
        this.proxy.init(context);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "init", new String[]{"android.content.Context"}, "void");
    }

    /**
     * No result is cached. Every call reaches the delegate and produces a fresh pair of monitor
     * reports.
     */
    @Override
    public boolean isSupportAudioInnerRecord() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportAudioInnerRecord", new String[0], "boolean");
        boolean result = this.proxy.isSupportAudioInnerRecord();
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportAudioInnerRecord", new String[0], "boolean");
        return result;
    }

    /**
     * Same shape as the audio capability query. It is a separate method with its own descriptor
     * name, so the monitor counts the two queries independently.
     */
    @Override
    public boolean isSupportInnerRecord() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportInnerRecord", new String[0], "boolean");
        boolean result = this.proxy.isSupportInnerRecord();
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportInnerRecord", new String[0], "boolean");
        return result;
    }

    /**
     * The Activity is passed straight through. The descriptor names its type as
     * "android.app.Activity", matching the declared parameter.
     */
    @Override
    public boolean isSupported(Activity activity) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", new String[]{"android.app.Activity"}, "boolean");
        boolean result = this.proxy.isSupported(activity);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", new String[]{"android.app.Activity"}, "boolean");
        return result;
    }

    /**
     * Forwards both the Activity and the callback. Entry and exit bracket only the synchronous
     * call to prepare, so work the callback does later is not covered by these reports.
     */
    @Override
    public void prepare(Activity activity, ScreenRecordCallback screenRecordCallback) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "prepare", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback"}, "void");
        this.proxy.prepare(activity, screenRecordCallback);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "prepare", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback"}, "void");
    }

    /**
     * Forwards the enable flag. The descriptor pairs with the forceDisableAudioInnerRecordHook
     * descriptor only by method name, so the monitor sees them as distinct APIs.
     */
    @Override
    public void setEnableAudioInnerRecordHook(boolean enable) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setEnableAudioInnerRecordHook", new String[]{"boolean"}, "void");
        this.proxy.setEnableAudioInnerRecordHook(enable);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setEnableAudioInnerRecordHook", new String[]{"boolean"}, "void");
    }

    /**
     * The process name string is forwarded without trimming or checking.
     */
    @Override
    public void setMainProcessName(String str) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setMainProcessName", new String[]{"java.lang.String"}, "void");
        this.proxy.setMainProcessName(str);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setMainProcessName", new String[]{"java.lang.String"}, "void");
    }

    /**
     * The three bitrates are forwarded in the same order they arrive. For example, a call with
     * (4000, 2000, 1000) reaches the delegate as (4000, 2000, 1000) and is described as {"int",
     * "int", "int"}. Reordering the arguments here would silently change which value the delegate
     * receives for each slot.
     */
    @Override
    public void setRecordBitrate(int bitrate1, int bitrate2, int bitrate3) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordBitrate", new String[]{"int", "int", "int"}, "void");
        this.proxy.setRecordBitrate(bitrate1, bitrate2, bitrate3);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordBitrate", new String[]{"int", "int", "int"}, "void");
    }

    /**
     * No range check is done on the color space value. Any int, negative ones included, reaches
     * the delegate unchanged.
     */
    @Override
    public void setRecordColorSpace(int colorSpace) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordColorSpace", new String[]{"int"}, "void");
        this.proxy.setRecordColorSpace(colorSpace);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordColorSpace", new String[]{"int"}, "void");
    }

    /**
     * The listener reference is handed on as is. A null listener is not filtered here.
     */
    @Override
    public void setRecordEventListener(RecordEventListener recordEventListener) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordEventListener", new String[]{"com.bytedance.ttgame.module.screenrecord.api.RecordEventListener"}, "void");
        this.proxy.setRecordEventListener(recordEventListener);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordEventListener", new String[]{"com.bytedance.ttgame.module.screenrecord.api.RecordEventListener"}, "void");
    }

    /**
     * The boolean is forwarded directly. The wrapper keeps no copy of it, so reading the current
     * mode requires going to the delegate.
     */
    @Override
    public void setUsingInnerRecord(boolean usingInnerRecord) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setUsingInnerRecord", new String[]{"boolean"}, "void");
        this.proxy.setUsingInnerRecord(usingInnerRecord);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setUsingInnerRecord", new String[]{"boolean"}, "void");
    }

    /**
     * The long time and the config are forwarded unchanged. The String result, whatever the
     * delegate returns, is given back to the caller after the exit report.
     */
    @Override
    public String startScreenRecord(long time, RecordConfig recordConfig) {
        // The parameter-type array starts with "long", which separates this overload from the
        // config-only one in the monitor's reports.
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", new String[]{"long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"}, "java.lang.String");
        String result = this.proxy.startScreenRecord(time, recordConfig);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", new String[]{"long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"}, "java.lang.String");
        return result;
    }

    /**
     * The config-only start. Its descriptor has a single parameter type, so it is reported apart
     * from the timed overload.
     */
    @Override
    public String startScreenRecord(RecordConfig recordConfig) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", new String[]{"com.bytedance.ttgame.module.screenrecord.api.RecordConfig"}, "java.lang.String");
        String result = this.proxy.startScreenRecord(recordConfig);
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", new String[]{"com.bytedance.ttgame.module.screenrecord.api.RecordConfig"}, "java.lang.String");
        return result;
    }

    /**
     * Stop has no parameters and no result, so both reports carry an empty type array and "void".
     * Any exception thrown by the delegate still leaves the exit report unsent.
     */
    @Override
    public void stopScreenRecord() {
        this.proxy.moduleApiMonitor.onProxyApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "stopScreenRecord", new String[0], "void");
        this.proxy.stopScreenRecord();
        this.proxy.moduleApiMonitor.onProxyApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "stopScreenRecord", new String[0], "void");
    }
}
