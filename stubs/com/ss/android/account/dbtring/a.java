// Stand-in for the passport's captcha hook: the app's verifier, which the passport asks to show a
// verification when a request needs one.
package com.ss.android.account.dbtring;

import android.content.Context;

public abstract class a {
    public abstract boolean init(Context context);

    public abstract void showVerifyDialog(int type, String decisionConf, b.a callback);
}
