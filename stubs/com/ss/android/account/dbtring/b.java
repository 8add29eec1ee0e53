// Stand-in for the passport's captcha hook: the verifier reports back through this.
package com.ss.android.account.dbtring;

public interface b {
    interface a {
        void onSuccess();

        void onFail();
    }
}
