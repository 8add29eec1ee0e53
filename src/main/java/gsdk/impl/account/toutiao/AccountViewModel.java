/*
 * Runs the account-login screen state. loadCurrentUser reads the stored visitor accounts and keeps
 * the first one as currentUserData. It then sets switchFlag, which through switchMap starts a
 * repository visitorLogin whose result appears on mergedResult. loginAccount builds request
 * parameters from the SDK config and the build flavor, logs in through a new LoginRepository, and
 * posts each result into resourceLiveData. In the CN flavor, a successful response carrying code
 * -32006 shows a dialog instead: confirming upgrades the visitor, cancelling repeats loginAccount
 * with fixed arguments. Every observer here is attached with observeForever, so none is bound to a
 * lifecycle.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.channel.account.ui.SingleLiveEvent;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.ui.BaseDialogCancelable;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class AccountViewModel extends ViewModel {
    /**
     * Visitor account picked by loadCurrentUser, null when none is stored; loadAccount reads it
     * each time switchFlag changes.
     */
    private UserInfoData currentUserData;
    /**
     * Trigger for mergedResult; its Boolean becomes the first argument of visitorLogin.
     */
    private MutableLiveData<Boolean> switchFlag = new MutableLiveData<>();
    private SingleLiveEvent<UserInfoResponse> userInfoLiveEvent = new SingleLiveEvent<>();

    private SingleLiveEvent<Boolean> successEvent = new SingleLiveEvent<>();

    private SingleLiveEvent<UserInfoResponse> accountInfoEvent = new SingleLiveEvent<>();
    private LoginDataSource accountRepository;
    /**
     * Set only by the repository constructor; with the no-argument constructor it stays null and
     * getMergedResult returns null.
     */
    private MediatorSingleLiveEvent<Resource<UserInfoResponse>> mergedResult;
    /**
     * Receives every loginAccount outcome, including the upgrade result after the bind dialog;
     * values arrive through postValue, so they may come from any thread.
     */
    private MutableLiveData<Resource<UserInfoResponse>> resourceLiveData = new MutableLiveData<>();

    public SingleLiveEvent<UserInfoResponse> getUserInfoLiveEvent() {
        return userInfoLiveEvent;
    }

    public LiveData<Resource<UserInfoResponse>> getMergedResult() {
        return this.mergedResult;
    }

    public LiveData<Resource<UserInfoResponse>> getResourceLiveData() {
        return this.resourceLiveData;
    }

    public LiveData<Resource<VisitorStatusResponse>> getVisitorStatus() {
        // Returns null when the no-argument constructor built this model, so callers must handle
        // null.
        return accountRepository != null ? accountRepository.getVisitorStatus() : null;
    }

    public SingleLiveEvent<UserInfoResponse> getAccountInfoEvent() {
        return accountInfoEvent;
    }

    public SingleLiveEvent<Boolean> getSuccessEvent() {
        return successEvent;
    }

    /**
     * Leaves accountRepository and mergedResult null; switchFlag then has no switchMap attached.
     */
    public AccountViewModel() {
    }

    public AccountViewModel(LoginDataSource repository) {
        this.accountRepository = repository;
        // Each value set on switchFlag starts a new visitorLogin call with the current
        // currentUserData, so currentUserData must be assigned before switchFlag changes.
        mergedResult = SingleEventTransformations.switchMap(switchFlag, input -> loadAccount(input));
    }

    /**
     * Dereferences accountRepository, which is non-null here because switchMap is set up only in
     * the repository constructor.
     */
    private LiveData loadAccount(Boolean input) {
        return accountRepository.visitorLogin(input, currentUserData);
    }

    /**
     * Fetches all stored visitor accounts asynchronously, picks index 0 as current (null for a
     * null or empty list), and only then sets switchFlag. A list of two accounts therefore logs in
     * with the first.
     */
    public void loadCurrentUser(boolean flag) {

        MultiVisitorManager.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
            @Override
            public Unit invoke(List<UserInfoData> userInfoData) {
                if (userInfoData == null || userInfoData.isEmpty()) {
                    currentUserData = null;
                } else {
                    currentUserData = userInfoData.get(0);
                }

                // LiveData.setValue must be called on the main thread, so this callback has to run
                // there.
                switchFlag.setValue(flag);
                return null;
            }
        });
    }

    /**
     * @param ifNeedCheckReceipt CN中指定是否需要检查游客是否已经被绑定过
     */
    @SuppressWarnings("unchecked")
    public void loginAccount(final @NotNull Activity activity, int ifNeedCheckReceipt,
                             int checkUserType, final String loginSource) {
        // CN sends ifNeedCheckReceipt as is_check_visitor and leaves out checkUserType. Other
        // flavors send it as is_check_bind, together with user_type.
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_id",
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        params.put("ui_flag",
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
        if(FlavorUtilKt.isCnFlavor()) {
            params.put("is_check_visitor", ifNeedCheckReceipt);
        }else {
            params.put("is_check_bind", ifNeedCheckReceipt);
            params.put("user_type", checkUserType);
        }

        // The CN path inspects one response code before forwarding; the other path forwards every
        // result unchanged.
        if (FlavorUtilKt.isCnFlavor()) {
            LiveData<Resource<UserInfoResponse>> loginResult = new LoginRepository().cnLogin(params);
            loginResult.observeForever(new Observer<Resource<UserInfoResponse>>() {
                @Override
                public void onChanged(Resource<UserInfoResponse> resource) {
                    // Only a SUCCESS Resource whose body has code -32006 opens the dialog.
                    // Everything else, including loading and error states, goes straight to
                    // resourceLiveData. In the dialog branch nothing is posted until the user
                    // picks an option.
                    if (resource != null && resource.status == Resource.Status.SUCCESS &&
                            resource.data != null && resource.data.code == -32006) {
                        AccountEventReporter.reportGuestBound(ModuleManager.INSTANCE.getService(
                                ITTAccountErrorHandleService.class).convertError(resource.data), loginSource);

                        // Confirm runs loadUserAfterBind and cancel runs retryVisitorLogin; the
                        // dialog-shown event is reported after show is called.
                        new BaseDialogCancelable(activity).show(
                            activity.getString(R.string.gsdk_account_bind_guest_account_tip),
                            activity.getString(R.string.gsdk_account_to_link),
                            activity.getString(R.string.gsdk_account_cancel),
                            () -> {
                                loadUserAfterBind(checkUserType);
                            },
                            () -> {
                                retryVisitorLogin(activity, loginSource);
                            });
                        AccountEventReporter.reportBindDialogShow();
                    } else {
                        resourceLiveData.postValue(resource);
                    }
                }

                // Reports result 1 when the body says success, 2 with the body's code and message
                // when it does not, and 2 with "3000" when there is no SUCCESS Resource with a
                // body. In every case the Resource is then posted; loginType is the enclosing
                // checkUserType.
                private void loadUserAfterBind(int loginType) {
                    AccountEventReporter.reportBindDialogClick();
                    LiveData<Resource<UserInfoResponse>> result = new LoginRepository().upgradeVisitor();
                    result.observeForever(new Observer<Resource<UserInfoResponse>>() {
                        @Override
                        public void onChanged(Resource<UserInfoResponse> userInfoResponseResource) {
                            if (userInfoResponseResource != null &&
                                    userInfoResponseResource.status == Resource.Status.SUCCESS &&
                                    userInfoResponseResource.data != null) {
                                if (userInfoResponseResource.data.isSuccess()) {
                                    AccountEventReporter.reportBindLoginResult(1, null, null, loginType);
                                } else {
                                    AccountEventReporter.reportBindLoginResult(2, String.valueOf(
                                            userInfoResponseResource.data.code),
                                            userInfoResponseResource.data.message,
                                            loginType);
                                }
                            } else {
                                AccountEventReporter.reportBindLoginResult(2, "3000", null, loginType);
                            }
                            resourceLiveData.postValue(userInfoResponseResource);
                        }
                    });
                    // Choice 1 is reported right after the upgrade request starts, before its
                    // result arrives.
                    AccountEventReporter.reportBindDialogChoice(1);
                }

                // Repeats the whole loginAccount flow with 0 for ifNeedCheckReceipt and 2 for
                // checkUserType, each run with a fresh LoginRepository and observer.
                private void retryVisitorLogin(Activity activity, String loginSource) {
                    AccountEventReporter.reportBindDialogClick();
                    loginAccount(activity, 0, 2, loginSource);
                    // Choice 2 is reported after the repeated login has been started.
                    AccountEventReporter.reportBindDialogChoice(2);
                }
            });
        } else {
            LiveData<Resource<UserInfoResponse>> loginResult = new LoginRepository().login(params);
            loginResult.observeForever(new Observer<Resource<UserInfoResponse>>() {
                @Override
                public void onChanged(Resource<UserInfoResponse> resource) {
                    resourceLiveData.postValue(resource);
                }
            });
        }
    }
}
