// Stand-in for the UG service bus: the account event AccountSwitchEvent that AccountService listeners receive.
package com.ss.android.ug.bus.account.event;

public class AccountSwitchEvent {
}
