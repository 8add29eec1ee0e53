/*
 * Sender management: init, register all senders or register within the push service process,
 * refresh, change detection, update, and alias setting with an int enable flag.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

public interface PushSenderService {

    void tryUpdateSender(boolean fromOldVersion);

    void setAlias(Context context, String alias, int aliasEnable);

    void registerSenderInPushServiceProcess();

    boolean registerAllSender(Context context);

    void refreshSenders(Context context);

    void initSenders(Context context);

    boolean isSenderChanged(Context context);
}
