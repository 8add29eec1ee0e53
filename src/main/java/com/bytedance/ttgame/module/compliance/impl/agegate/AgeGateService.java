/*
 * Implements the age-gate service by sending each call to AgeGateWithUIManager (ageGate) or
 * AgeGateNoUIManager (all the others) and returning the delegate's value unchanged. Every method
 * is bracketed by onApiEnter and onApiExit on the shared monitor, which receive the module tag,
 * interface name, class name, method name, parameter type names and return type. judgeAgeGate
 * adapts the internal AgeGateCallback into AgeGateResult objects for the caller. onApiExit is not
 * in a finally block, so it runs only when the delegate returns normally. For callback-based
 * methods it runs when the call returns, which can come before the callback.
 */
package com.bytedance.ttgame.module.compliance.impl.agegate;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateResultCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;

import gsdk.impl.compliance.agegate.AgeGateNoUIManager;
import gsdk.impl.compliance.agegate.AgeGateWithUIManager;
import gsdk.impl.compliance.agegate.AgeGateCallback;

public class AgeGateService implements IAgeGateService {

    /**
     * One monitor per service instance, shared by every method, so each enter and exit pair
     * reports through the same object.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public void ageGate(Activity activity, IAgeGateCallback ageGateCallback) {
        // These strings describe this method's own signature by hand. If the method is renamed or
        // its parameters change, they must be changed to match in both the enter and the exit
        // call.
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "ageGate", new String[]{"android.app.Activity", "com.bytedance.ttgame" +
                ".module.compliance.api.agegate.IAgeGateCallback"}, "void");

        // The UI flow reports directly to ageGateCallback. This class neither wraps nor observes
        // the result.
        AgeGateWithUIManager.ageGateWithUI(activity, ageGateCallback);

        // Recorded as soon as ageGateWithUI returns, not when the age-gate flow delivers its
        // result.
        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "ageGate", new String[]{"android.app.Activity", "com.bytedance.ttgame" +
                ".module.compliance.api.agegate.IAgeGateCallback"}, "void");
    }

    @Override
    public int getAgeLimitWithDefaultStrategy(){
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getAgeLimitWithDefaultStrategy", new String[]{}, "int");

        // The delegate method is getAgeLimit, while the public name adds "WithDefaultStrategy".
        // The value passes through unchanged.
        int ageLimitWithDefaultStrategy = AgeGateNoUIManager.getAgeLimit();

        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getAgeLimitWithDefaultStrategy", new String[]{}, "int");

        return ageLimitWithDefaultStrategy;
    }

    @Override
    public boolean getCheckboxDefaultStatus() {
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getCheckboxDefaultStatus", new String[]{}, "boolean");

        // Value comes straight from AgeGateNoUIManager; the monitor calls around it do not alter
        // it.
        boolean checkboxDefaultStatus = AgeGateNoUIManager.getCheckboxDefaultStatus();

        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getCheckboxDefaultStatus", new String[]{}, "boolean");

        return checkboxDefaultStatus;
    }

    @Override
    public boolean getShouldShowAgeConfirmInfo() {
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getShouldShowAgeConfirmInfo", new String[]{}, "boolean");

        boolean shouldShowAgeConfirmInfo = AgeGateNoUIManager.getShouldShowAgeConfirmInfo();

        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getShouldShowAgeConfirmInfo", new String[]{}, "boolean");

        return shouldShowAgeConfirmInfo;
    }

    @Override
    public int getWindowTypeWithDefaultStrategy() {
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getWindowTypeWithDefaultStrategy", new String[]{}, "int");

        // Delegate is getWindowType; the int is returned as is.
        int windowTypeWithDefaultStrategy = AgeGateNoUIManager.getWindowType();

        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "getWindowTypeWithDefaultStrategy", new String[]{}, "int");

        return windowTypeWithDefaultStrategy;
    }

    @Override
    public void judgeAgeGate(final IAgeGateResultCallback<AgeGateResult> callback) {
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "judgeAgeGate", new String[]{"com.bytedance.ttgame.module.compliance.api" +
                ".agegate.IAgeGateResultCallback"}, "void");

        // The anonymous callback translates the manager's separate fields into one AgeGateResult,
        // so callers always receive the same result type on both paths.
        AgeGateNoUIManager.judgeAgeGate(false, new AgeGateCallback() {
            @Override
            public void onAgeGateResult(long birthday, int ageLimit, int ageGateType, boolean isOver18) {
                // Success always carries a new GSDKError with code 0 and message "success", so the
                // error is never null on this path.
                GSDKError gsdkError =  new GSDKError(0, "success");
                AgeGateResult ageGateResult = new AgeGateResult(gsdkError, birthday, ageLimit, ageGateType, isOver18);
                callback.onSuccess(ageGateResult);
            }

            @Override
            public void onAgeGateError(GSDKError error) {
                // On error, birthday, ageLimit and ageGateType are 0 and isOver18 is false.
                // Callers must check the error instead of treating 0 as a real birthday.
                AgeGateResult ageGateResult = new AgeGateResult(error, 0, 0, 0, false);
                callback.onFailed(ageGateResult);
            }
        });

        // Logged when judgeAgeGate returns, which may be before onAgeGateResult or onAgeGateError
        // runs.
        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "judgeAgeGate", new String[]{"com.bytedance.ttgame.module.compliance.api" +
                ".agegate.IAgeGateResultCallback"}, "void");
    }

    @Override
    public void modifyAgeGateStatus(boolean status){
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "modifyAgeGateStatus", new String[]{"boolean"}, "void");

        // Passes null as the last argument, so the caller receives no report of whether the change
        // took effect.
        AgeGateNoUIManager.modifyAgeGate(status, false, null);

        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "modifyAgeGateStatus", new String[]{"boolean"}, "void");
    }

    @Override
    public boolean queryAgeGateStatus() {
        moduleApiMonitor.onApiEnter("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "queryAgeGateStatus", new String[]{}, "boolean");

        // The cast fixes the static type of the null argument, which decides the overload if more
        // than one getAgeGateStatus accepts null there.
        boolean ageGateStatus = AgeGateNoUIManager.getAgeGateStatus(false, (String) null);

        moduleApiMonitor.onApiExit("compliance:impl:agegate", "com.bytedance" +
                ".ttgame.module.compliance.api.agegate.IAgeGateService", "com.bytedance.ttgame.module.compliance.impl" +
                ".agegate.AgeGateService", "queryAgeGateStatus", new String[]{}, "boolean");

        return ageGateStatus;
    }
}
