package com.bytedance.ttgame.warship.dispatch;

import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;

/**
 * Receives the data models and method errors sent out by EnderDataDispatcherManger.
 */
public interface IEnderDataModelDispatcher {
    void onNotify(TransDataModel dataModel);
    void onNotifyMethodError(MethodError error);
}
