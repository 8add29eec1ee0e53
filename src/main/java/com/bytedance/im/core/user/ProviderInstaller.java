/*
 * Installs a UserInfoProvider whose uid and sec uid come from the IMClient bridge and whose
 * enabled flag comes from the client config. Each value is read on every call, not captured at
 * install time.
 */
package com.bytedance.im.core.user;

import com.bytedance.im.core.client.IMClient;

public class ProviderInstaller {

    public static void install() {
        UserInfoProvider.setInstance(new UserInfoProvider() {
            @Override
            public long getUid() {
                return IMClient.getInstance().getBridge().getUid();
            }

            @Override
            public boolean isEnabled() {
                return IMClient.getInstance().getConfig().enabled;
            }

            @Override
            public String getSecUid() {
                return IMClient.getInstance().getBridge().getSecUid();
            }
        });
    }
}
