package gsdk.impl.account.toutiao;

import androidx.lifecycle.ViewModel;

/**
 * Survives the recreation of the login screen, so a login without UI starts only once.
 */
public class LoginStateHelper extends ViewModel {
    private boolean loginStarted;

    public boolean isLoginStarted() {
        return loginStarted;
    }

    public void setLoginStarted(boolean loginStarted) {
        this.loginStarted = loginStarted;
    }
}
