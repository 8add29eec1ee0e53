/*
 * Runs IM message-repair work on a private handler thread and throttles it with stored timestamps.
 * checkAndRepair is the main entry: it starts the periodic inbox sync when the user is logged in
 * and polling is enabled, then, at most once per repair interval, posts a delayed repair of every
 * inbox type. repairConversation separately repairs one conversation's recent messages on the
 * default executor, behind its own checks and per-conversation throttle. The periodic task, its
 * interval override and the handler belong to a lazily created singleton, and stopRepair clears
 * pending work without creating that singleton.
 */
package com.bytedance.im.core.repair;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.im.core.config.ConfigSettings;
import com.bytedance.im.core.cache.MessageCache;
import com.bytedance.im.core.cache.inbox.InboxSyncManager;
import com.bytedance.im.core.base.executor.ExecutorFactory;
import com.bytedance.im.core.base.storage.CnStorageHelper;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.InboxUtils;
import com.bytedance.im.core.internal.utils.InboxCursorStore;
import com.bytedance.im.core.internal.utils.MessageInboxManager;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.repair.request.ConversationRepairRequest;
import com.bytedance.im.core.repair.request.InboxRepairRequest;

public class RepairManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RepairManager instance;
    /**
     * Set only by the constructor, so stopRepair can tell whether the singleton exists without
     * creating it and its thread.
     */
    public static boolean initialized = false;

    private Handler handler;
    private Runnable repairTask;
    private long intervalOverride;

    private RepairManager() {
        // Every runnable posted to handler, both the delayed inbox repair and the periodic sync,
        // runs on this one background thread in posting order.
        HandlerThread handlerThread = new HandlerThread("RepairManager-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        initialized = true;
    }

    /**
     * Skips the conversation if any check fails: empty id, repair disabled, pending ack types,
     * inbox manager not ready, unknown, dissolved or non-member conversation, or a repair too
     * recent.
     */
    public static void repairConversation(final String conversationId) {
        if (TextUtils.isEmpty(conversationId))
            return;
        if (!ConfigSettings.isRepairEnabled())
            return;
        if (MessageCache.hasAckTypes() || !MessageInboxManager.ready)
            return;

        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if(conversation == null || conversation.isDissolved() || !conversation.isMember()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastRepairTime = InboxCursorStore.getInstance().getConversationRepairTime(conversationId);
        // Throttle compared in milliseconds and inclusive: with an interval of 60000, a last
        // repair at 1000 and now 61000, the gap is exactly 60000, so the call is skipped.
        if(currentTime - lastRepairTime <= ConfigSettings.getConversationMsgRepairInterval()) {
            return;
        }
        // The time is stored before the work is queued, so a second call inside the interval is
        // rejected even if the first request has not run yet.
        InboxCursorStore.getInstance().setConversationRepairTime(conversationId, currentTime);

        ExecutorFactory.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Read on the executor thread together with the request, keeping storage access
                // off the caller's thread.
                long conversationLastVerifyTime = CnStorageHelper.getConversationLastVerifyTime(conversationId);
                ConversationRepairRequest request = new ConversationRepairRequest();
                request.repairConversation(conversationId, ConfigSettings.getConversationMsgRepairStart(), ConfigSettings.getConversationMsgRepairCount(), conversationLastVerifyTime);
            }
        });
    }

    public static RepairManager getInstance() {
        if (instance == null) {
            synchronized (RepairManager.class) {
                if (instance == null) {
                    instance = new RepairManager();
                }
            }
        }
        return instance;
    }

    public void repairConversations() {
        // Waits 2000 ms on the handler thread, then starts one InboxRepairRequest per inbox type;
        // a null type list does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] inboxTypes = InboxUtils.getInboxTypes();
                if (inboxTypes == null) {
                    return;
                }
                for(int inboxType : inboxTypes) {
                    InboxRepairRequest request = new InboxRepairRequest();
                    request.repairInbox(inboxType);
                }
            }
        }, 2000);
    }

    // Periodically syncs every inbox and reschedules itself
    private void scheduleRepair() {
        // Only one periodic chain may exist, so repeated startScheduled calls do not stack tasks;
        // cancelScheduled clears the field to allow a new chain.
        if (repairTask == null) {
            repairTask = new Runnable() {
                @Override
                public void run() {
                    int[] inboxTypes = InboxUtils.getInboxTypes();
                    if (inboxTypes == null) {
                        return;
                    }
                    for (int inboxType : inboxTypes) {
                        InboxSyncManager.getInstance().syncInbox(inboxType, 8);
                    }
                    // The delay is recomputed on every cycle, so a changed interval applies from
                    // the next run.
                    handler.postDelayed(repairTask, getIntervalSeconds() * 1000);
                }
            };
            // The first sync runs after one full interval, not at once.
            handler.postDelayed(repairTask, getIntervalSeconds() * 1000);
        }
    }

    public long getIntervalSeconds() {
        // An override above zero wins. Zero or a negative value falls back to the config default.
        // For example, an override of 30 gives a delay of 30 * 1000 = 30000 ms.
        return intervalOverride > 0 ? intervalOverride : ConfigSettings.getDefaultPollingMsgInterval();
    }

    public void stop() {
        cancelScheduled();
        // Also removes any pending repairConversations runnable, which cancelScheduled alone
        // leaves in place.
        handler.removeCallbacksAndMessages(null);
    }

    public void cancelScheduled() {
        if (repairTask != null) {
            handler.removeCallbacks(repairTask);
            repairTask = null;
            // Resetting the override means the next chain uses the config interval unless set
            // again.
            intervalOverride = 0;
        }
    }

    public void setIntervalSeconds(long intervalSeconds) {
        this.intervalOverride = intervalSeconds;
        // A pending task is reposted with the new delay, so the change applies now instead of
        // after the old wait. Without a task, the value is only stored for the next
        // scheduleRepair.
        if (repairTask != null) {
            handler.removeCallbacks(repairTask);
            handler.postDelayed(repairTask, getIntervalSeconds() * 1000);
        }
    }

    public static void startScheduled() {
        if (IMClient.getInstance().isLoggedIn() && ConfigSettings.isAutoPollingMsgEnabled()) {
            RepairManager.getInstance().scheduleRepair();
        }
    }

    public static void checkAndRepair() {
        // Polling is started even when repair is disabled, since that check comes later.
        startScheduled();
        if(!ConfigSettings.isRepairEnabled()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A global throttle stored apart from the per-conversation times, but using the same
        // interval setting.
        long lastRepairTime = InboxCursorStore.getInstance().getRepairTime();
        if(currentTime - lastRepairTime <= ConfigSettings.getConversationMsgRepairInterval()) {
            return;
        }
        InboxCursorStore.getInstance().setRepairTime(currentTime);
        RepairManager.getInstance().repairConversations();
    }

    public static void stopRepair() {
        // Avoids building the singleton and starting its thread just to stop it.
        if (initialized) {
            RepairManager.getInstance().stop();
        }
    }
}
