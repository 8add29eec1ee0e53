// Stand-in for the passport's bound-account record: the platform name and the nickname on it.
package com.ss.android.account.model2;

public class a {
    public final String mName;
    public final String mNickname;

    public a(String name, String nickname) {
        mName = name;
        mNickname = nickname;
    }
}
