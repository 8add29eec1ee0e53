// Stand-in for the UG service bus: the account event AccountLogoutEvent that AccountService listeners receive.
package com.ss.android.ug.bus.account.event;

public class AccountLogoutEvent {
}
