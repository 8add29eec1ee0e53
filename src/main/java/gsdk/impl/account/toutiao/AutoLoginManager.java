/*
 * Runs the startup login. It fetches the stored history accounts; if the first one is present, it
 * replays a secondary login for that account. Otherwise it loads the visitor accounts and performs
 * a visitor login with the first of them, or with null. Both requests return LiveData watched by
 * an observer that detaches itself on the first SUCCESS or ERROR emission, so each request reaches
 * the caller's callback at most once. Success updates the shared login manager, both local stores
 * and the "is_auto_login" and "is_guest_entrance" preferences. Failure clears the stored user and
 * sets "is_auto_login" to false before calling onFailed.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Process-wide singleton, so every caller of getInstance shares the two repository fields below.
 */
public class AutoLoginManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AutoLoginManager instance;

    private AutoLoginManager() {
    }

    /**
     * The unsynchronized null check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static AutoLoginManager getInstance() {
        if (instance == null) {
            synchronized (AutoLoginManager.class) {
                if (instance == null) {
                    instance = new AutoLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Used here only to start the visitor login in showHomeLogin; successful results are saved
     * through fresh LoginRepository instances instead.
     */
    LoginRepository userInfoSaver = new LoginRepository();

    /**
     * Issues the secondary login that replays a stored history account.
     */
    SecondaryLoginRepository autoLoginRepository = new SecondaryLoginRepository();

    /**
     * The result arrives asynchronously on callback. startTimeMs is taken before the history
     * lookup, so the reported duration covers the lookup plus the login request.
     */
    public void tryAutoLogin(final ICallback<TTUserInfoResult> callback) {
        final long startTimeMs = System.currentTimeMillis();
        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        if (accountService == null) {
            return;
        }
        accountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                handleHistoryAccounts(data);
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> data) {
                handleHistoryAccountsError(data);
            }

            private void handleHistoryAccounts(@Nullable List<UserInfoData> data) {

                // Only the first entry of the history list is used; a null or empty list goes to
                // the visitor login branch.
                if(data != null && data.size() > 0){
                    // a history account exists: log in with it again
                    final UserInfoData historyAccount = data.get(0);
                    if (null == historyAccount)
                        return;
                    // Tags the session as an automatic login and records the platform name derived
                    // from the stored account's user type, before the login-start event is
                    // reported.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("auto");
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(historyAccount.userType));
                    AccountEventReporter.reportLoginStart(1, "", false);

                    // The request runs asynchronously; the observer below consumes the status
                    // updates this LiveData emits.
                    final LiveData<Resource<UserInfoResponse>> liveData = autoLoginRepository.secondLoginI18n(historyAccount);
                    Observer<Resource<UserInfoResponse>> observer = new Observer<Resource<UserInfoResponse>>() {
                        @Override
                        public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                            onAutoLoginResource(resource);
                        }

                        private void onAutoLoginResource(@Nullable Resource<UserInfoResponse> resource) {
                            // Only SUCCESS and ERROR are handled. Any other status falls to
                            // default and leaves the observer attached for the next emission.
                            switch (resource.status) {
                                case SUCCESS:
                                    // Detaching before handling means a later emission from the
                                    // same LiveData cannot deliver a second result to callback.
                                    liveData.removeObserver(this);
                                    if (resource.data != null) {
                                        UserInfoResponse response = resource.data;
                                        if (response.isSuccess()) {
                                            // success;
                                            UserInfoData userInfo = response.data;
                                            if (userInfo != null) {
                                                if (historyAccount != null) {
                                                    // Publishes the reply's multiBindStatus globally. It
                                                    // also copies ttUserId and isScLogin from the stored
                                                    // account, so the saved record keeps those values
                                                    // rather than whatever the reply holds.
                                                    AccountConstants.AuthConfig.multiBindStatus = userInfo.multiBindStatus;
                                                    userInfo.ttUserId = historyAccount.ttUserId;
                                                    userInfo.isScLogin = historyAccount.isScLogin;
                                                }
                                                response.data = userInfo;
                                                // The session is published to the login manager and
                                                // auto login is marked. The user info is then
                                                // persisted in both stores, and only after that is
                                                // the caller notified.
                                                TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfo));
                                                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                                new LoginRepository().saveUserInfo(userInfo);
                                                new UserInfoResultHelper().saveUserInfo(userInfo);
                                                // Even on success, the server code and message
                                                // travel to the caller wrapped in a GSDKError.
                                                GSDKError error = new GSDKError(resource.data.code, resource.data.message);
                                                TTUserInfoResult result = new UserInfoResultHelper().buildSuccessResult(error);
                                                callback.onSuccess(result);

                                                // Duration since tryAutoLogin started, reported
                                                // after the caller is notified. For example, a start
                                                // at 1000 ms and a finish at 1450 ms give 450.
                                                long intervalMs = System.currentTimeMillis() - startTimeMs;
                                                BindReporter.reportLoginSuccess(userInfo.userId, "auto_login", intervalMs);
                                                SpUtil.setSharedPreferences("is_guest_entrance", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                                            }
                                        } else {
                                            // error
                                            onAutoLoginResponseError(callback, resource.data);
                                            // Reports against the user id in the reply when it
                                            // carries user data, otherwise against the stored
                                            // account's id.
                                            if(resource.data.data != null)
                                                BindReporter.reportLoginFail(resource.data.data.userId, resource.data.code, resource.data.message, "auto_login");
                                            else
                                                BindReporter.reportLoginFail(historyAccount.userId, resource.data.code, resource.data.message, "auto_login");
                                        }
                                    } else {
                                        // A SUCCESS status with no body is handled like a server
                                        // rejection, using a freshly constructed response for the
                                        // code and message.
                                        onAutoLoginResponseError(callback, new UserInfoResponse());
                                    }
                                    break;
                                case ERROR:
                                    liveData.removeObserver(this);

                                    // Transport failures are turned from the Throwable into a
                                    // GSDKError by the shared network-error factory.
                                    GSDKError error = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                                            .getNetworkError()
                                            .createGSDKError(resource.throwable);

                                    // Unlike a server rejection, a transport failure goes through
                                    // onAutoLoginError and yields an empty result.
                                    onAutoLoginError(callback, error);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    // observeForever has no lifecycle owner to stop it, so removal relies on the
                    // observer detaching itself above.
                    liveData.observeForever(observer);
                }else{
                    // With no history account, the session is tagged as a home login before the
                    // visitor accounts are loaded.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("home");
                    AccountEventReporter.reportHomeLogin();
                    // no history account: visitor login
                    MultiVisitorManager.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
                        @Override
                        public Unit invoke(List<UserInfoData> userInfoData) {
                            // Continues on the async callback, passing the loaded visitor list
                            // along with the original callback and start time.
                            showHomeLogin(userInfoData, callback, startTimeMs);
                            return null;
                        }
                    });
                }
            }

            private void handleHistoryAccountsError(@Nullable List<UserInfoData> data) {
                // A failed history lookup ignores the list and reports a fixed error.
                GSDKError error = new GSDKError(-105030, "gethistory account error", -16001, "gethistory account error");
                onAutoLoginError(callback, error);

                // User id 0 is reported because no account is known at this point.
                BindReporter.reportLoginFail(0L, -16001, "gethistory account error", "gethistory_account");
            }
        });
    }

    /**
     * Takes the first visitor account if there is one; with a null or empty list, visitorLogin
     * receives null.
     */
    private void showHomeLogin(List<UserInfoData> allVisitorList, ICallback<TTUserInfoResult> callback, long startTimeMs){
        UserInfoData visitorUserInfo = null;
        if (allVisitorList != null && !allVisitorList.isEmpty()){
            visitorUserInfo = allVisitorList.get(0);
        }
        LiveData<Resource<UserInfoResponse>> liveData = userInfoSaver.visitorLogin(false, visitorUserInfo);
        // The observer keeps the LiveData so it can detach itself, plus the callback and start
        // time for reporting.
        Observer<Resource<UserInfoResponse>> observer = new LoginResourceObserver(liveData, callback, startTimeMs);
        liveData.observeForever(observer);
    }

    /**
     * Transport-failure path: clears the current user in the login manager and in the helper's
     * store, then hands the caller an empty result built from error.
     */
    private void onAutoLoginError(ICallback<TTUserInfoResult> callback, GSDKError error) {
        TTAccountLoginManager.getInstance().setUserInfo(null);
        new UserInfoResultHelper().saveUserInfo((UserInfoData) null);
        // error
        callback.onFailed(new UserInfoResultHelper().buildEmptyResult(error));
        // The flag is cleared after onFailed runs, so a listener reading "is_auto_login" inside
        // onFailed still sees the previous value.
        SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        onAutoLoginFinished(callback);
    }

    /**
     * Server-rejection path: the mapped code and message sit alongside the raw server code and
     * message. The failure is still built with buildSuccessResult rather than buildEmptyResult.
     */
    private void onAutoLoginResponseError(ICallback<TTUserInfoResult> callback, UserInfoResponse response) {
        TTAccountLoginManager.getInstance().setUserInfo(null);
        new UserInfoResultHelper().saveUserInfo((UserInfoData) null);
        // Stays null when response is null, so buildSuccessResult then receives a null error.
        GSDKError error = null;
        if (response != null) {
            error = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.message, response.code, response.message);
        }
        // error
        callback.onFailed(new UserInfoResultHelper().buildSuccessResult(error));
        SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        onAutoLoginFinished(callback);
    }

    private void onAutoLoginFinished(ICallback<TTUserInfoResult> callback) {

    }

    /**
     * 观察
     */
    class LoginResourceObserver implements Observer<Resource<UserInfoResponse>> {

        /**
         * Kept so the observer can remove itself from the LiveData it was registered on.
         */
        private LiveData<Resource<UserInfoResponse>> liveData;
        private ICallback<TTUserInfoResult> callback;
        /**
         * Start of tryAutoLogin, used to compute the visitor-login duration.
         */
        private long startTime;


        public LoginResourceObserver(LiveData<Resource<UserInfoResponse>> liveData, ICallback<TTUserInfoResult> callback, long startTime) {

            this.liveData = liveData;
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
            onResourceChanged(resource);
        }

        private void onResourceChanged(@Nullable Resource<UserInfoResponse> resource) {
            // Same terminal-status handling as the history-account observer, applied to the
            // visitor login; other statuses leave the observer attached.
            switch (resource.status) {
                case SUCCESS:
                    liveData.removeObserver(this);
                    if (resource.data != null) {
                        UserInfoResponse response = resource.data;
                        if(response != null){
                            if (response.isSuccess()) {
                                // success
                                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                new LoginRepository().saveUserInfo(response.data);
                                TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(response.data));
                                new UserInfoResultHelper().saveUserInfo(response.data);
                                GSDKError error = new GSDKError(response.code, response.message);
                                TTUserInfoResult result = new UserInfoResultHelper().buildSuccessResult(error);
                                callback.onSuccess(result);
                                // On this path onAutoLoginFinished also runs after a success,
                                // which the history-account path does not do.
                                onAutoLoginFinished(callback);
                                long intervalMs = System.currentTimeMillis() - startTime;
                                UserInfoData data = response.data;
                                if(data != null){
                                    // multiBindStatus and the success report need user data in the
                                    // reply, but "is_guest_entrance" is set either way.
                                    AccountConstants.AuthConfig.multiBindStatus = data.multiBindStatus;
                                    BindReporter.reportLoginSuccess(data.userId, "visitor_login", intervalMs);
                                }
                                SpUtil.setSharedPreferences("is_guest_entrance", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                            } else {
                                // error
                                onAutoLoginResponseError(callback, response);
                                // Falls back to user id 0 when the reply carries no user data,
                                // since no stored account exists on this path.
                                if(response.data != null)
                                    BindReporter.reportLoginFail(response.data.userId, response.code, response.message, "visitor_login");
                                else
                                    BindReporter.reportLoginFail(0L, response.code, response.message, "visitor_login");

                            }
                        }
                    }else {
                        // A SUCCESS status with no body is handled like a server rejection.
                        onAutoLoginResponseError(callback, new UserInfoResponse());
                    }
                    break;
                case ERROR:
                    liveData.removeObserver(this);

                    GSDKError error = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                            .getNetworkError()
                            .createGSDKError(resource.throwable);

                    onAutoLoginError(callback, error);
                    break;
                default:
                    break;
            }
        }
    }
}
