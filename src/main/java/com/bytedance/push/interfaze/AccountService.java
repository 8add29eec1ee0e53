/*
 * Account module on the UG bus that exposes the login-history uids and the sec uid. It lets
 * callers register bus listeners for account switch, login and logout events.
 */
package com.bytedance.push.interfaze;

import com.ss.android.ug.bus.UgBusCallbacks;
import com.ss.android.ug.bus.UgBusModule;
import com.ss.android.ug.bus.account.event.AccountLoginEvent;
import com.ss.android.ug.bus.account.event.AccountLogoutEvent;
import com.ss.android.ug.bus.account.event.AccountSwitchEvent;

import java.util.List;

public interface AccountService extends UgBusModule {
    List<String> getLoginHistoryUids();

    String getSecUid();

    void registerOnAccountSwitchListener(
            UgBusCallbacks.UgBusListener<AccountSwitchEvent> listener);

    void registerOnLoginListener(UgBusCallbacks.UgBusListener<AccountLoginEvent> listener);
    void registerOnLogoutListener(UgBusCallbacks.UgBusListener<AccountLogoutEvent> listener);
}
