/*
 * Collects a boot task for each registered module, orders the tasks, and runs them on chosen
 * threads when lifecycle triggers fire. config must come first: it supplies the executors and the
 * downgrade flag, and it builds the SubModuleContext that every task constructor receives.
 * loadBootTasks parses the optional per-module JSON flags into configMap, loads each module's Task
 * class by reflection with its subtasks into bootTasks, and sorts them topologically into
 * sortedTasks. onTrigger maps each trigger code to a one-shot flag and hands every sorted task
 * that code. Other modules read the parsed flags and record init results through the public
 * getters.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.ttgame.library.module_manager.Component;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务管理工具，用于初始化所有底层服务
 */
@Keep
public class BootManager {
    private final static String TAG = "BootManager";
    private BootConfig config = null;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BootManager sInstance;

    // 所有业务任务
    private final Map<Class<?>, BootTask> bootTasks = new ConcurrentHashMap<>();
    // 按执行顺序排好序的业务任务
    private final ArrayList<BootTask> sortedTasks = new ArrayList<>();

    // 是否初始化
    private final AtomicBoolean sdkInitTrigger = new AtomicBoolean(false);
    /**
     * Each trigger flag is one-shot: compareAndSet in onTrigger lets only the first call with its
     * code run tasks.
     */
    private final AtomicBoolean afterMainTrigger = new AtomicBoolean(false);
    private final AtomicBoolean afterDidGetTrigger = new AtomicBoolean(false);
    private final AtomicBoolean attachBaseContextTrigger = new AtomicBoolean(false);
    private final AtomicBoolean afterDidAndIidGetTrigger = new AtomicBoolean(false);
    private final AtomicBoolean afterModuleInitTrigger = new AtomicBoolean(false);

    /**
     * Null until config runs, and fillTasks passes it to task constructors, so tasks built before
     * config receive null.
     */
    private SubModuleContext moduleContext = null;

    /**
     * Set only by setLimitSubProcessName and never cleared.
     */
    private boolean subProcessLimitFlag = false;
    private String subProcessName = "";

    private boolean initConfigOn = false;
    private Map<String, HashMap<String, Object>> configMap;
    private JSONArray jsonConfig;

    /**
     * Holds what modules report through saveModuleInitStatus. isModuleInit reads a missing name as
     * initialized.
     */
    private Map<String, Boolean> initStatus = new ConcurrentHashMap<>();

    private BootManager() {
    }

    public static BootManager getInstance() {
        if (sInstance == null) {
            synchronized (BootManager.class) {
                if (sInstance == null) {
                    sInstance = new BootManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Throws when config was never set. runTask needs it for every executor, but not for a
     * main-thread task already on the main thread.
     */
    private BootConfig getConfig() {
        if (config == null) {
            throw new IllegalArgumentException("must set config before call getInstance");
        }
        return config;
    }

    /**
     * Add boot task
     *
     * @param task boot task
     */
    public void addTask(@NotNull Class<?> task) {
        // Swallows any failure, such as a class with no SubModuleContext constructor or one that
        // is not a BootTask, and logs only the class name.
        try {
            fillTasks(task);
        } catch (Throwable t) {
            Log.e(TAG, "add boot task failed " + task.getName());
        }
    }

    /**
     * Registers a prebuilt instance under an explicit key. ConcurrentHashMap rejects a null key or
     * value, and that error is caught and logged.
     */
    void addTask(Class<?> clazz, BootTask task) {
        try {
            bootTasks.put(clazz, task);
        } catch (Throwable t) {
            Log.e(TAG, "add task failed," + t.toString());
        }
    }

    private void fillTasks(Class<?> clazz) throws Throwable {
        // Needs a public constructor taking SubModuleContext. A class that is not a BootTask fails
        // the cast, and the error goes to the caller.
        BootTask bizTask = (BootTask) clazz.getConstructor(SubModuleContext.class).newInstance(moduleContext);
        addTask(clazz, bizTask);
        if (bizTask.subTasks() != null) {
            for (BootTask t : Objects.requireNonNull(bizTask.subTasks())) {
                // Subtasks are keyed by their runtime class, so two subtasks of one class keep
                // only the later.
                addTask(t.getClass(), t);
            }
        }
    }

    /**
     * 传入启动器配置
     *
     * @param bootConfig 配置
     */
    public void config(BootConfig bootConfig, boolean initConfigOn, JSONArray jsonConfig) {
        // A later call replaces the config and builds a new context, but tasks already built keep
        // the old one.
        config = bootConfig;
        this.initConfigOn = initConfigOn;
        this.jsonConfig = jsonConfig;
        moduleContext = new SubModuleContext(config.getContext(), config.getSdkConfig());
    }

    /**
     * With no config the normal trigger path is taken.
     */
    private boolean isDowngrade() {
        if (config == null) {
            return false;
        }
        return config.isDowngrade();
    }


    /**
     * Fallback for one component: each impl key names a package, so implName "x" gives
     * "com.bytedance.ttgame.module.x.Task". Failures are only logged.
     */
    private void loadBootTasksFormImpls(Component component) {
        for (String implName : component.getImpls().keySet()) {
            try {
                String taskClass = "com.bytedance.ttgame.module." + implName + ".Task";
                Class clazz = Class.forName(taskClass);
                fillTasks(clazz);
            } catch (Throwable e) {
                Log.v(TAG, "load boot task from impls failed " + implName);
            }
        }
    }

    /**
     * 加载调用方中的Task对象
     */
    public void loadBootTasks() {
        long start = SystemClock.uptimeMillis();
        List<Component> components = ModuleManager.INSTANCE.getAllComponents();
        // With no components, parsing and loading are skipped, but sort still runs for any tasks
        // added through addTask.
        if (components.size() == 0) {
            Log.e(TAG, "can not find any modules, please check !!");
        } else {
            try {
                // 存储initflag、otherflags字段相关配置
                if (initConfigOn) {
                    if (jsonConfig != null) {
                        // Built anew on each parse. Entries with an empty or missing moduleName
                        // are skipped, and a repeated moduleName keeps the later entry. initflag
                        // defaults to true, and otherflags is null when it is missing or is not an
                        // object.
                        configMap = new ConcurrentHashMap<>();
                        for (int i = 0; i < jsonConfig.length(); i++) {
                            JSONObject jsonObject = jsonConfig.getJSONObject(i);
                            boolean flag = jsonObject.optBoolean("initflag", true);
                            String moduleName = jsonObject.optString("moduleName", "");
                            JSONObject otherflags = jsonObject.optJSONObject("otherflags");
                            if (!TextUtils.isEmpty(moduleName)) {
                                HashMap<String, Object> initflag = new HashMap<>();
                                initflag.put("moduleName", moduleName);
                                initflag.put("initflag", flag);
                                initflag.put("otherflags", otherflags);
                                configMap.put(moduleName, initflag);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A bad element, such as one that is not an object, stops parsing, but entries
                // stored before it stay.
                Log.e(TAG, "config parse error, please check !!");
            }

            //组装task类路径
            for (Component component : components) {
                try {
                    // Each component name picks a package, so component "foo" loads
                    // "com.bytedance.ttgame.module.foo.Task".
                    String taskClass = "com.bytedance.ttgame.module." + component.getName() + ".Task";
                    Class clazz = Class.forName(taskClass);
                    fillTasks(clazz);
                } catch (Throwable e) {
                    Log.v(TAG, "load boot task failed " + component.getName());
                    // Only the component named "adattribution" falls back to loading a task per
                    // impl when its own Task class cannot be loaded.
                    if (component.getName().equals("adattribution")) {
                        loadBootTasksFormImpls(component);
                    }
                }
            }
        }

        // sort only appends to sortedTasks, so a second call lists every task again and the sizes
        // no longer match.
        sort();

        Log.d(TAG, "loadBootTasks finished and cost " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * 生命周期销毁时
     */
    public void onRelease() {
        Log.e(TAG, "onRelease");
        // Equal sizes stand in for a finished sort. Otherwise tasks are released in the map's
        // order.
        if (sortedTasks.size() == bootTasks.size()) {
            for (BootTask bootTask : sortedTasks) {
                bootTask.release();
            }
        } else {
            for (BootTask bootTask : bootTasks.values()) {
                bootTask.release();
            }
        }
    }

    /**
     * 任务分发器
     *
     * @param triggerType type {@link TriggerType}
     */
    public void onTrigger(@TriggerType int triggerType) {
        Log.d(TAG, "onTrigger " + triggerType);
        // In downgrade, trigger 1 calls doInit on every task on the calling thread, ignoring
        // runOn. It never sets sdkInitTrigger, so this repeats on each trigger-1 call while
        // downgraded.
        if (isDowngrade() && triggerType == 1) {
            Log.e(TAG, "enter downgrade mode and init all tasks");
            if (sortedTasks.size() == bootTasks.size()) {
                for (BootTask bootTask : sortedTasks) {
                    bootTask.doInit();
                }
            } else {
                for (BootTask bootTask : bootTasks.values()) {
                    bootTask.doInit();
                }
            }
        } else if (triggerType == 4 && afterMainTrigger.compareAndSet(false, true)) {
            tryTriggerMainActivityTasks();
        } else if (triggerType == 1 && sdkInitTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        } else if (triggerType == 2 && afterDidGetTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
            tryTriggerMainActivityTasks();
        } else if (triggerType == 8 && attachBaseContextTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        } else if (triggerType == 16 && afterDidAndIidGetTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        } else if (triggerType == 32 && afterModuleInitTrigger.compareAndSet(false, true)) {
            // Unknown codes, and codes whose flag is already set, only get logged.
            runTask(triggerType);
        }
    }

    /**
     * Has no guard of its own; each caller's one-shot flag limits how often it is reached.
     */
    private void tryTriggerMainActivityTasks() {
        // 如果激活和主页面activity都执行了，那么就可以触发主页面相关任务了
        if (afterDidGetTrigger.get() && afterMainTrigger.get()) {
            runTask(4);
        }
    }

    /**
     * If sorting throws, addAll never runs, sortedTasks stays empty, and no trigger runs any task.
     */
    private void sort() {
        if (bootTasks.size() > 0) {
            try {
                DirectedGraph graph = new DirectedGraph();
                graph.buildGraph(bootTasks);
                sortedTasks.addAll(graph.topologicalSort());
            } catch (Throwable t) {
                Log.e(TAG, "sorted tasks failed, " + t.toString());
            }
        }
    }

    /**
     * @param type {@link TriggerType} 触发的事件
     */
    private void runTask(@TriggerType int type) {
        // Checked once before the loop and used for every task.
        boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        for (BootTask bootTask : sortedTasks) {
            // runOn 0 runs inline when on the main thread and is otherwise posted to the main
            // executor. 1 goes to the serial executor and 3 to the idle executor. Any other value
            // is skipped.
            switch (bootTask.runOn()) {
                case 0:
                    if (isMain) {
                        bootTask.clearFlagAndTryStart(type);
                    } else {
                        getConfig().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                bootTask.clearFlagAndTryStart(type);
                            }
                        });
                    }
                    break;
                case 1:
                    getConfig().getSerialExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            bootTask.clearFlagAndTryStart(type);
                        }
                    });
                    break;
                case 3:
                    getConfig().getIdleExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            bootTask.clearFlagAndTryStart(type);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Null when no config is set.
     */
    IBootTaskMonitor getBootTaskMonitor() {
        return null != config ? config.getTaskMonitor() : null;
    }

    /**
     * 获取boot init相关配置
     *
     * @param moduleName
     * @return HashMap<String, Object>
     */
    public HashMap<String, Object> getMoudleConfig(String moduleName) {
        // Null when the flag is off, nothing was parsed, or the module has no entry.
        if (initConfigOn && configMap != null) {
            return configMap.get(moduleName);
        } else {
            return null;
        }
    }

    /**
     * 获取子进程名称
     *
     * @return 进程名
     */
    public String getSubProcessName() {
        return subProcessName;
    }

    /**
     * 根据服务名称获取服务
     *
     * @param taskName 服务名称
     * @return 服务
     */
    public BootTask getTask(Class<?> taskName) {
        return bootTasks.get(taskName);
    }

    /**
     * 功能flag开关
     *
     * @param moduleName
     * @param functionName
     * @return Boolean
     */
    public boolean isFeatureOn(String moduleName, String functionName) {
        // Defaults to true. It returns false only when the module's otherflags holds false for the
        // key. With otherflags {"share":false}, "share" gives false and "pay" gives true.
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(functionName)) {
            HashMap<String, Object> configMap = getMoudleConfig(moduleName);
            if (configMap != null && configMap.containsKey("otherflags")) {
                // The cast holds because parsing stores only a JSONObject or null here.
                JSONObject jsonObject = (JSONObject) configMap.get("otherflags");
                if (jsonObject != null) {
                    return jsonObject.optBoolean(functionName, true);
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 模块init是否返回
     *
     * @param moduleName
     * @return Boolean
     */
    public boolean isModuleInit(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return true;
        }
        // Names never saved count as initialized.
        return initStatus.containsKey(moduleName) ? initStatus.get(moduleName) : true;
    }

    /**
     * 是否限制子进程
     *
     * @return true or false
     */
    public boolean isSubProcessLimitFlag() {
        return subProcessLimitFlag;
    }

    /**
     * 模块init开关
     *
     * @param moduleName
     * @return Boolean
     */
    public boolean shouldInit(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return true;
        }
        // Parsed entries always hold a Boolean initflag, so only an explicit false blocks init.
        HashMap<String, Object> configMap = getMoudleConfig(moduleName);
        if (configMap != null && configMap.containsKey("initflag")) {
            return (boolean) configMap.get("initflag");
        } else {
            return true;
        }
    }


    /**
     * 服务方法调用时，确保初始化任务完成
     */
    public void waitTasks(@NonNull BootTaskType task) {
        try {
            // Waits on each listed class in order. An unregistered class makes getTask return
            // null, and the error is caught and logged, so the remaining waits are skipped.
            Class<? extends BootTask>[] classes = task.value();
            if (classes.length > 0) {
                for (Class<? extends BootTask> clazz : classes) {
                    BootManager.getInstance().getTask(clazz).waitInit();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "服务方法调用时，确保初始化任务完成出错 " + e.toString());
        }
    }

    /**
     * 保存模块初始化状态
     *
     * @param moduleName
     * @param flag
     */
    public void saveModuleInitStatus(String moduleName, boolean flag) {
        // Empty or null names are ignored, and a repeated save overwrites the earlier value.
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        initStatus.put(moduleName, flag);
    }

    /**
     * 是否限制子进程初始化
     *
     * @param subProcessName
     */
    public void setLimitSubProcessName(String subProcessName) {
        // Nothing here clears the limit flag again.
        this.subProcessName = subProcessName;
        subProcessLimitFlag = true;
    }

}
