/*
 * Keeps a static set of dispatchers and sends each data model or method error to all of them,
 * synchronously on the caller's thread.
 */
package com.bytedance.ttgame.warship.dispatch;

import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;

import java.util.HashSet;
import java.util.Set;

public class EnderDataDispatcherManger {
    /**
     * A HashSet ignores duplicate registrations, and its delivery order is not defined; it holds
     * each dispatcher until it is unregistered.
     */
    private static Set<IEnderDataModelDispatcher> mSets = new HashSet<>();

    public static void notifyDataChange(TransDataModel model) {
        for (IEnderDataModelDispatcher dispatcher : mSets) {
            dispatcher.onNotify(model);
        }
    }

    public static void notifyMethodError(MethodError error) {
        for (IEnderDataModelDispatcher dispatcher : mSets) {
            dispatcher.onNotifyMethodError(error);
        }
    }

    public static void registerDispatcher(IEnderDataModelDispatcher dispatcher) {
        mSets.add(dispatcher);
    }

    public static void unRegisterDispatcher(IEnderDataModelDispatcher dispatcher) {
        mSets.remove(dispatcher);
    }
}
