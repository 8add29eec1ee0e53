/*
 * Collects the monitor's settings in a mutable object whose setters each return the same instance,
 * so calls can be chained before passing it to GPMMonitor.init. That init call reads the four
 * switches, three intervals, AID and region once and pushes them into native code, so changing
 * those afterwards has no effect unless init is called again. The uploader, scene notifier and
 * logger are instead looked up by GPMMonitor on every use, so replacing them later takes effect
 * immediately. Each new instance also creates its own default logger and single-thread executor.
 */
package com.bytedance.frameworks.gpm;

import android.util.Log;

import com.bytedance.frameworks.gpm.adapter.ILogger;
import com.bytedance.frameworks.gpm.adapter.ISceneNotifier;
import com.bytedance.frameworks.gpm.adapter.IUploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GPMConfig {
    /**
     * GPMMonitor.init sends ordinal() to native code, so the declaration order defines the
     * numbers: CHINA is 0, SINGAPORE 1, AMERICAN 2; reordering or inserting constants changes what
     * is sent.
     */
    public enum REGION {
        CHINA,
        SINGAPORE,
        AMERICAN
    }

    private REGION region = REGION.CHINA;
    private int aid = 0;
    private boolean fpsSwitch = true;
    private boolean cpuSwitch = true;
    private boolean memorySwitch = true;
    private boolean threadSwitch = true;
    private int cpuInterval = 1000;
    private int memoryInterval = 8000;
    private int threadInterval = 8000;
    /**
     * Stays null unless set; GPMMonitor.upload then logs "uploader is null" and drops the data.
     */
    private IUploader uploader = null;
    private ISceneNotifier sceneNotifier = null;
    /**
     * Field initializers run on every construction, so each GPMConfig gets a fresh logger and a
     * fresh executor even if setLogger or setWorker replaces them right after.
     */
    private ILogger logger = getDefaultLogger();
    private ExecutorService worker = getDefaultWorker();
    private boolean isTest;

    public GPMConfig() {
        this.isTest = false;
    }

    public GPMConfig setRegion(REGION region) {
        this.region = region;
        return this;
    }


    public GPMConfig setAID(int aid) {
        this.aid = aid;
        return this;
    }

    public int getAID() {
        return aid;
    }

    public GPMConfig setFPSSwitch(boolean swich) {
        fpsSwitch = swich;
        return this;
    }

    public boolean getFPSSwitch() {
        return fpsSwitch;
    }

    public GPMConfig setCPUSwitch(boolean swich) {
        cpuSwitch = swich;
        return this;
    }

    public boolean getCPUSwitch() {
        return cpuSwitch;
    }

    public GPMConfig setMemorySwitch(boolean swich) {
        memorySwitch = swich;
        return this;
    }

    public boolean getMemorySwitch() {
        return memorySwitch;
    }

    public GPMConfig setThreadSwitch(boolean swich) {
        threadSwitch = swich;
        return this;
    }

    public boolean getThreadSwitch() {
        return threadSwitch;
    }

    // ================================== interval

    public GPMConfig setCpuInterval(int interval) {
        // No range check is made; the value reaches native code unchanged through GPMMonitor.init,
        // as do the memory and thread intervals.
        cpuInterval = interval;
        return this;
    }

    public int getCpuInterval() {
        return cpuInterval;
    }


    public GPMConfig setMemoryInterval(int interval) {
        memoryInterval = interval;
        return this;
    }

    public int getMemoryInterval() {
        return memoryInterval;
    }

    public GPMConfig setThreadInterval(int interval) {
        threadInterval = interval;
        return this;
    }

    public int getThreadInterval() {
        return threadInterval;
    }

    // ================================== uploader
    public GPMConfig setUploader(IUploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public IUploader getUploader() {
        return uploader;
    }

    // ================================== sceneNotifier

    public GPMConfig setSceneNotifier(ISceneNotifier sceneNotifier) {
        this.sceneNotifier = sceneNotifier;
        return this;
    }

    public ISceneNotifier getSceneNotifier() {
        return sceneNotifier;
    }

    // ================================== log worker
    public GPMConfig setLogger(ILogger logger) {
        // Passing null makes GPMMonitor's logd, logw and loge drop messages silently.
        this.logger = logger;
        return this;
    }

    public ILogger getLogger() {
        return logger;
    }

    public GPMConfig setWorker(ExecutorService worker) {
        this.worker = worker;
        return this;
    }

    public ExecutorService getWorker() {
        return worker;
    }

    public REGION getRegion() {
        return region;
    }
    /**
     * Forwards each level to android.util.Log with the caller's tag, which GPMMonitor always
     * passes as "gpm".
     */
    private ILogger getDefaultLogger() {
        return new ILogger() {
            @Override
            public void d(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Log.e(tag, message);
            }
        };
    }

    /**
     * A single worker thread means tasks submitted to this default run one at a time in submission
     * order.
     */
    private ExecutorService getDefaultWorker() {
        return Executors.newSingleThreadExecutor();
    }

    // ======================================================= for test
    public GPMConfig setTest(boolean test) {
        // When true, GPMMonitor.init records global info is_test as 1 instead of 0, and
        // logSceneEnd runs RAMUtil.gcAndFinalize before each scene end.
        isTest = test;
        return this;
    }

    public boolean isTest() {
        return isTest;
    }


}
