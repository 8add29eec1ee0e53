// Stand-in for the push service manager: the badge service is the launcher badge stand-in.
package com.bytedance.android.service.manager;

import android.content.Context;

import com.ss.android.newmedia.redbadge.RedBadgeException;
import com.ss.android.newmedia.redbadge.RedBadgerManager;

public class PushServiceManager {
    private static final PushServiceManager INSTANCE = new PushServiceManager();

    public static PushServiceManager get() {
        return INSTANCE;
    }

    public IRedBadgeExternalService getIRedBadgeExternalService() {
        return new IRedBadgeExternalService();
    }

    public static class IRedBadgeExternalService {
        public void applyCount(Context context, int count) {
            try {
                RedBadgerManager.inst().applyCount(context, count);
            } catch (RedBadgeException ignored) {
                // launcher without badges
            }
        }

        public void removeCount(Context context) {
            applyCount(context, 0);
        }
    }
}
