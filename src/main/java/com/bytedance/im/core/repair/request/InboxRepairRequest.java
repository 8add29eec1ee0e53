package com.bytedance.im.core.repair.request;

import com.bytedance.im.core.cache.inbox.InboxSyncManager;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.IMError;

/**
 * Checks one inbox against the server and syncs it when the server holds messages the device has
 * not pulled.
 */
public class InboxRepairRequest {

    public void repairInbox(final int inboxType) {
        InboxSyncManager.getInstance().queryInboxes(new int[]{inboxType}, new Callback<int[]>() {
            @Override
            public void onSuccess(int[] result) {
                if (result != null && result.length > 0 && result[0] != -1) {
                    InboxSyncManager.getInstance().syncInbox(inboxType, 8);
                }
            }

            @Override
            public void onError(IMError error) {
                IMLog.warn("InboxRepairRequest failed:" + error);
            }
        });
    }
}
