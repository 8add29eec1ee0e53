/*
 * Shows the main login panel: a horizontal list of login platforms, a quick-play button for
 * visitor login, a logo, and back and close buttons. onCreate puts the shared platform order in
 * AccountConstants.AuthConfig.sort into the cloud "login_list" order, then builds the platform
 * list and its adapter. onViewCreated wires the views and observers, creates a fragment-scoped
 * AccountViewModel over a LoginRepository, and loads history accounts into userInfoList. Quick
 * play runs only after both the protocol and age-gate preference flags are set; otherwise it opens
 * the compliance screen and resumes when the activity-scoped success event fires. Login results
 * reach the hosting activity by setting the user info event on the activity-scoped
 * AccountViewModel.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.muticheckboxfragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.rocketapi.account.internal.VisitorStatusInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.utils.LoginPanelManager;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.impl.account.toutiao.AccountEventReporter;
import gsdk.impl.account.toutiao.AccountDialogHelper;
import gsdk.impl.account.toutiao.AccountErrorHelper;
import gsdk.impl.account.toutiao.AccountImageLoader;
import gsdk.impl.account.toutiao.AccountListViewModel;
import gsdk.impl.account.toutiao.AccountLogoutManager;
import gsdk.impl.account.toutiao.AccountViewModel;
import gsdk.impl.account.toutiao.AccountViewModelFactory;
import gsdk.impl.account.toutiao.AuthServiceHolder;
import gsdk.impl.account.toutiao.BindReporter;
import gsdk.impl.account.toutiao.LoginFacade;
import gsdk.impl.account.toutiao.LoginHelper;
import gsdk.impl.account.toutiao.LoginMainHelper;
import gsdk.impl.account.toutiao.LoginMethodAdapter;
import gsdk.impl.account.toutiao.LoginPlatform;
import gsdk.impl.account.toutiao.LoginRepository;
import gsdk.impl.account.toutiao.MultiVisitorManager;
import gsdk.impl.account.toutiao.PreferenceUtil;
import gsdk.impl.account.toutiao.SwitchAccountRepository;
import gsdk.impl.account.toutiao.SwitchAccountViewModelFactory;
import gsdk.impl.account.toutiao.UserInfoCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MutiCheckBoxLoginMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key read in onCreate; when its boolean is true, the back arrow is shown in
     * onViewCreated.
     */
    public static String keyNeedShowBack = "is_need_shou_back";
    /**
     * Static, so it is shared by every instance of this fragment. onCreate sets it only from a
     * non-empty "source" argument, and onViewCreated reports it with the panel-show event and then
     * resets it to "".
     */
    public static String source = "";

    private static final String TAG = "LoginMainFragment";

    /**
     * Fragment-scoped view model built with AccountViewModelFactory in onViewCreated. It supplies
     * the merged login result and the visitor status; the activity-scoped AccountViewModel fetched
     * elsewhere is a separate instance.
     */
    private AccountViewModel loginViewModel;

    private Button fastGameButton;

    private ImageView backImage;
    private ImageView closeImage;
    private ImageView logoImage;

    /**
     * Platforms in display order. The success-event observer indexes this list with the adapter's
     * selected position, so it must stay in the same order as the adapter's items.
     */
    private List<LoginPlatform> authTypes;

    private boolean needShowBack;

    private RecyclerView loginRecyclerView;
    private LoginMethodAdapter loginAdapter;

    private AccountListViewModel loginStateHolder;

    private UserInfoData currentUserInfo;

    /**
     * First history entry whose userId matched the bound user in handleBindResponse; the
     * history-login failure callback reads its userType for the error dialog.
     */
    private UserInfoData matchedUserInfo;

    /**
     * Set to true when quick play is blocked by compliance. On the next success event the observer
     * reruns checkProtocolAndLogin, and every event resets it to false.
     */
    private boolean waitingForClick;
    private Boolean flagValue= false;
    private ViewModelProvider.Factory viewModelFactory;
    private ViewModelProvider.Factory listViewModelFactory;
    /**
     * Created in onViewCreated. handleLoginResult uses it to save the user after a successful
     * login, so it must exist before any merged result is delivered.
     */
    private LoginRepository dataStore;

    /**
     * Filled by the asynchronous history fetch in onViewCreated. If it is still empty when a
     * bound-visitor response arrives, handleBindResponse falls back to platform auth login.
     */
    private List<Object> userInfoList = new ArrayList();

    /**
     * Stored as loginWay on the user saved after a successful quick-play login.
     */
    private int valueOne = 1;
    private int valueTwo = 2;
    private int valueThree = 3;
    private int valueFour = 4;

    @Override
    public void onClick(View v) {
        // Only the back and close views are handled; the quick-play button has its own lambda
        // listener.
        int id = v.getId();
        if (id == R.id.img_back) {
            try {
                // findNavController throws when the view has no NavController. The exception is
                // caught, so the back click is still reported.
                NavController navController = Navigation.findNavController(v);
                navController.navigateUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AccountEventReporter.reportButtonClick("back", "home");
        } else if (id == R.id.img_close) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Closing sends a response with a fixed error code to the activity-scoped event so
                // the activity receives a result. This is skipped when the activity is missing or
                // finishing, but the quit click is reported either way.
                UserInfoResponse errorResponse = new UserInfoResponse();
                errorResponse.code = -102801;
                AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
                accountViewModel.getUserInfoLiveEvent().setValue(errorResponse);
            }
            AccountEventReporter.reportButtonClick("quit", "home");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            needShowBack = getArguments().getBoolean(keyNeedShowBack, false);
            // A missing or empty "source" argument leaves the static value as it was.
            if(!TextUtils.isEmpty(getArguments().getString("source"))) {
                source = getArguments().getString("source");
            }
        }

        // Must run before createAuthTypeList, which reads the reordered
        // AccountConstants.AuthConfig.sort.
        sortLoginPlatforms();
        authTypes = createAuthTypeList();

        // With no secure service registered, hasRight stays true and visitor login is allowed.
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        boolean hasRight = true;
        if (secureService != null) {
            hasRight = secureService.canShowVisitor();
        }

        // Created in onCreate rather than onCreateView, so the same adapter and its selection
        // survive view recreation.
        loginAdapter = new LoginMethodAdapter(authTypes, hasRight);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_login_main_muti_check_box, container, false);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks activations from this panel with the source "home".
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("home");

        fastGameButton = view.findViewById(R.id.btn_fast_game);
        backImage = view.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        if (needShowBack) {
            backImage.setVisibility(View.VISIBLE);
            // For right-to-left languages the back arrow is swapped for the mirrored icon, loaded
            // through the app context's resources when they are available.
            if (RTLUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage())) {
                if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null && ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources() != null) {
                    Drawable drawable = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getDrawable(R.drawable.icon_back_rtl);
                    backImage.setImageDrawable(drawable);
                }
            }
        } else {
            backImage.setVisibility(View.GONE);
        }

        logoImage = (ImageView)view.findViewById(R.id.img_logo);
        // Logo URL comes from cloud config; it is passed to AccountImageLoader together with the
        // bundled logo drawable.
        String systemUrl = (String) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("logo_url");

        AccountImageLoader.loadImage(getActivity(), logoImage, systemUrl, R.drawable.logo);
        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        // INVISIBLE, not GONE, keeps the close button's space in the layout when the panel may not
        // be closed.
        closeImage.setVisibility(LoginPanelManager.isCanBeClosed() ? View.VISIBLE : View.INVISIBLE);
        fastGameButton.setOnClickListener(v -> {
            checkProtocolAndLogin(v);
        });

        loginRecyclerView = view.findViewById(R.id.rv_login);
        loginRecyclerView.setHasFixedSize(true);
        loginRecyclerView.setAdapter(loginAdapter);
        loginRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Hides quick play when the secure service denies visitor login, by the same rule as in
        // onCreate. It must run after loginRecyclerView is assigned because it pads that list.
        updateFastGameLayout(ModuleManager.INSTANCE.getService(ISecureService.class) == null || ModuleManager.INSTANCE.getService(ISecureService.class).canShowVisitor());
        // Registers with getViewLifecycleOwner, so it must run here after the view exists and not
        // in onCreate.
        observeLoginState();

        dataStore = new LoginRepository();

        viewModelFactory = new AccountViewModelFactory(dataStore);

        // Scoped to this fragment, not the activity, so the merged result is delivered only to
        // this fragment's handleLoginResult.
        loginViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(AccountViewModel.class);

        //Observing complete event of login
        loginViewModel.getMergedResult().observe(getViewLifecycleOwner(),
                this::handleLoginResult);

        //登录列表展示数据
        SwitchAccountRepository listDataStore = new SwitchAccountRepository();
        listViewModelFactory = new SwitchAccountViewModelFactory(listDataStore);

        // The history fetch is asynchronous. Each callback clears the list first, so entries from
        // an earlier view do not survive, and a null or empty success leaves it empty. The raw
        // ICallback methods cast the result to a List before dispatching.
        LoginHelper.INSTANCE.fetchHistoryAccounts(new ICallback() {
            public void handleSuccess(List<UserInfoData> object ) {
                userInfoList.clear();
                 if (object != null && !object.isEmpty()) {
                     userInfoList.addAll(object);
                }
            }

            public void handleFailure(List<UserInfoData> object) {
                userInfoList.clear();
            }

            @Override
            public void onFailed(Object object) {
                handleFailure((List) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((List) object);
            }
        });

        // The panel-show event carries the source captured in onCreate. Resetting it afterwards
        // means a later show without a source argument reports "".
        AccountEventReporter.reportLoginPanelShow(0, "home", source);
        source = "";
    }

    /**
     * Caps the visible platforms at four. For example, a sort of six names gives the platforms for
     * the first three plus LoginPlatform.More, while four or fewer names are all passed to
     * getAvailablePlatforms. A null or empty sort is passed on unchanged.
     */
    private List<LoginPlatform> createAuthTypeList() {
        List<LoginPlatform> tempList;
        if (AccountConstants.AuthConfig.sort != null && AccountConstants.AuthConfig.sort.size() > 0) {
            List<String> configList = AccountConstants.AuthConfig.sort;
            // Four or fewer configured names fit without the More entry.
            if(configList.size() <= 4){
                tempList = LoginPlatform.getAvailablePlatforms(configList);
            } else {
                tempList = LoginPlatform.getAvailablePlatforms(configList.subList(0, 3));
                tempList.add(LoginPlatform.More);
            }
        }else{
            tempList = LoginPlatform.getAvailablePlatforms(AccountConstants.AuthConfig.sort);
        }
        return tempList;
    }

    private void sortLoginPlatforms() {
        // Cloud value is cast unchecked to a list of integer user types. A null value leaves the
        // order unchanged.
        List<Integer> loginListValue = (List<Integer>) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("login_list");
        List<String> loginListStr = new ArrayList<>();
        List<String> androidLoginListStr = AccountConstants.AuthConfig.sort;
        if (loginListValue != null && androidLoginListStr != null) {
            if (androidLoginListStr != null && androidLoginListStr.size() > 0) {
                // Each cloud user type is mapped to a platform name. Names absent from the
                // configured sort are dropped, so loginListStr keeps only configured platforms, in
                // cloud order.
                for (Integer item : loginListValue) {
                    String loginType = LoginPlatformUtil.getPlatformNameByUserType(item);

                    if (androidLoginListStr.contains(loginType)) {
                        loginListStr.add(LoginPlatformUtil.getPlatformNameByUserType((int) item));
                    }
                }
            }
        }

        if (androidLoginListStr != null && !androidLoginListStr.isEmpty()) {
            for (int i = 0; i < loginListStr.size(); i++) {
                String loginPlatform = loginListStr.get(i);
                if (androidLoginListStr.contains(loginPlatform)) {
                    // Moves each cloud-listed platform to index i, in place on the shared list.
                    // Example: sort [A,B,C,D] and cloud names [C,A]. At i=0, C is removed and
                    // inserted at 0, giving [C,A,B,D]. At i=1, A is removed from index 1 and
                    // reinserted there, so the result stays [C,A,B,D]. Platforms the cloud does
                    // not list keep their relative order after the listed ones.
                    androidLoginListStr.add(i, androidLoginListStr.remove(androidLoginListStr.indexOf(loginPlatform)));
                }
            }
            AccountConstants.AuthConfig.sort = androidLoginListStr;
        }
    }

    /**
     * Observer of the fragment view model's merged result. A SUCCESS status with a successful
     * response saves the user and posts it to the activity. Any other SUCCESS goes through
     * handleLoginError, and an ERROR is turned into a network error response. Other statuses fall
     * through the switch untouched.
     */
    private void handleLoginResult(Resource<UserInfoResponse> loginResult) {
        long startTime = System.currentTimeMillis();
        // Skips results delivered after the fragment has detached.
        if (getContext() == null || getActivity() == null || loginResult == null) {
            return;
        }

        switch (loginResult.status) {
            case SUCCESS:
                UserInfoResponse userInfoResponse = loginResult.data;

                if (userInfoResponse != null && userInfoResponse.isSuccess()) {
                    // The reported login time is the span between this method's entry and this
                    // point.
                    long endTime = System.currentTimeMillis();
                    if (getActivity() == null) {
                        return;
                    }
                    //save the user information
                    UserInfoData userInfoData = userInfoResponse.data;
                    if (userInfoData != null) {
                        // Marks the saved user as logged in by the quick-play way; multiBindStatus
                        // is copied to the shared AuthConfig for later bind checks.
                        userInfoData.loginWay = valueOne;
                        AccountConstants.AuthConfig.multiBindStatus = userInfoData.multiBindStatus;
                    }
                    dataStore.saveUserInfo(userInfoData);

                    MultiVisitorManager.setLastLoginVisitorClientUuidFromUser(userInfoData);

                    // Enables auto login for the next start only on this successful path; every
                    // failure path below sets it to false.
                    SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    AccountEventReporter.reportLoginSuccess(null, null, LoginPlatformUtil.getPlatformNameByUserType(1), "normal");
                    BindReporter.reportLoginTime(userInfoData != null ? userInfoData.userId : -1L, endTime - startTime);
                    AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
                     // Posting to the activity-scoped event hands the logged-in user to the
                     // hosting activity.
                     accountViewModel.getUserInfoLiveEvent().setValue(loginResult.data);
                } else {
                    // A response that arrived but is not successful is converted to a GSDKError
                    // for reporting, then routed through handleLoginError, which may start a bind
                    // flow.
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    GSDKError error = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(loginResult.data);
                    AccountEventReporter.reportLoginFail(error.getExtraErrorCode(), error.getExtraErrorMessage(), "normal");
                    AccountEventReporter.reportLoginError(error, loginResult.logId);
                    handleLoginError(loginResult.data);
                }
                break;

            case ERROR:
                if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                // A transport failure has no response body, so one is built from the throwable and
                // request URL and then converted and reported. It is posted straight to the
                // activity, bypassing handleLoginError.
                userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError().createUserInfoResponse(loginResult.throwable, loginResult.requestUrl);
                GSDKError error = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                AccountEventReporter.reportLoginFail(error.getExtraErrorCode(), error.getExtraErrorMessage(), "normal");
                AccountEventReporter.reportNetworkError(error, userInfoResponse.throwable, userInfoResponse.requestUrl);
                BindReporter.reportLoginError(error.getExtraErrorCode(), error.getExtraErrorMessage(), "login_error");
                //notice the error;
                AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
                accountViewModel.getUserInfoLiveEvent().setValue(userInfoResponse);
                break;
        }
    }

    /**
     * Opens the compliance screen with source "home" and the current time as "from_login". If
     * navigation throws, the exception is printed and waitingForClick stays set.
     */
    private void navigateToCompliance(View view) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("source", "home");
            bundle.putLong("from_login", System.currentTimeMillis());
            NavController navController = Navigation.findNavController(view);
            navController.navigate(R.id.action_login_main_to_compliance_muti_check_box, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles code -1007, where the visitor is already bound to another user. If a history account
     * has the same userId, only the first match is logged in from history. Otherwise auth login
     * starts for the bound user type, and the response is reported as "auth_login". A response
     * without data is ignored.
     */
    private void handleBindResponse(UserInfoResponse userInfoResponse) {
        UserInfoData userInfo = userInfoResponse.data;
        if (userInfo == null) {
            return;
        }
        currentUserInfo = userInfo;
        if (userInfoList != null && userInfoList.size() > 0) {
            for (Object item : userInfoList) {
                if (item instanceof UserInfoData) {
                    UserInfoData temp = (UserInfoData) item;
                    if (temp.userId == userInfo.userId) {
                        matchedUserInfo = temp;
                        // The history login result is posted to the activity in both cases. On
                        // failure, a network-type error code also shows an error dialog for the
                        // matched user's type.
                        LoginFacade.INSTANCE.loginFromHistory(temp.userId, new ICallback() {
                            public void handleSuccess(UserInfoResponse object ) {
                                AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
                                accountViewModel.getUserInfoLiveEvent().setValue(object);
                            }

                            public void handleFailure(UserInfoResponse object ) {
                                int errorCode = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(object).getExtraErrorCode();
                                if (AccountErrorHelper.isNetworkError(errorCode)) {
                                    AccountDialogHelper.showErrorDialog(getActivity(), matchedUserInfo.userType);
                                }
                                AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
                                accountViewModel.getUserInfoLiveEvent().setValue(object);
                            }

                            @Override
                            public void onFailed(Object object) {
                                handleFailure((UserInfoResponse) object);
                            }

                            @Override
                            public void onSuccess(Object object) {
                                handleSuccess((UserInfoResponse) object);
                            }
                        });
                        // Stops after the first matching history entry so the platform auth login
                        // below does not also run.
                        return;
                    }
                }
            }
            loginWithPlatform(userInfo);
            if (userInfoResponse != null) {
                BindReporter.reportLoginError(userInfoResponse.code, userInfoResponse.message, "auth_login");
            }
        } else {
            loginWithPlatform(userInfo);
            if (userInfoResponse != null) {
                BindReporter.reportLoginError(userInfoResponse.code, userInfoResponse.message, "auth_login");
            }
        }
    }

    /**
     * Observer callback for the visitor status request started by quick play. A status with code 0
     * and data either starts visitor login or, when the visitor is bound, builds a -1007 response
     * for handleLoginError. Any other code dismisses loading, disables auto login, toasts the
     * server message and reports it.
     */
    private void handleVisitorStatus(Resource<VisitorStatusResponse> visitorStatus) {
        if (visitorStatus == null) {
            return;
        }
        switch (visitorStatus.status) {
            case SUCCESS:
                VisitorStatusResponse response = visitorStatus.data;
                if (response != null && response.code == 0) {
                    VisitorStatusInfo item = response.data;
                    if (item != null) {
                        if (item.bindStatus) {
                            SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            UserInfoResponse userInfoResponse = new UserInfoResponse();
                            // Builds the same bound-visitor response handleLoginError expects,
                            // carrying the bound user id and type for handleBindResponse.
                            // Long.parseLong throws NumberFormatException on a non-numeric
                            // bindUserId.
                            userInfoResponse.code = -1007;
                            userInfoResponse.message = response.message;
                            UserInfoData userInfoData = new UserInfoData();
                            userInfoData.userId = Long.parseLong(item.bindUserId);
                            userInfoData.userType = item.bindType;
                            userInfoResponse.data = userInfoData;
                            handleLoginError(userInfoResponse);
                        } else {
                            // Unbound visitor: visitor login starts with the fragment-scoped
                            // loginViewModel.
                            LoginMainHelper.startVisitorLogin(getActivity(), loginViewModel);
                        }
                    }
                } else {
                    if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                    }
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), response.message);
                    }
                    if (response != null) {
                        BindReporter.reportLoginError(response.code, response.message, "");
                    }
                }
                break;
            case ERROR:
                if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }
                // A certificate-date error message gets its own toast; any other request failure
                // shows the generic network error toast.
                if (visitorStatus != null && CertDateInvalidUtlis.isCertDateInvalid(visitorStatus.message)) {
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                } else {
                    AccountErrorHelper.showNetworkErrorToast(getActivity());
                }
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                break;
        }
    }

    private void observeLoginState() {
        if (getActivity() == null) {
            return;
        }
        // on a success event, resume the pending quick login or the selected platform login
        AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        // Observes the activity-scoped success event for the view's lifetime. A raw Observer is
        // used, so onChanged casts the value to Boolean before handling.
        accountViewModel.getSuccessEvent().observe(getViewLifecycleOwner(), new Observer() {
            public void handleSuccessEvent(@Nullable Boolean v) {
                if (v) {
                    // A pending quick play reruns checkProtocolAndLogin with the fragment's root
                    // view.
                    if (waitingForClick) {
                        checkProtocolAndLogin(getView());
                    } else {
                        // Otherwise a platform the user selected before compliance is logged in,
                        // found by the adapter's selected position in authTypes, with the item
                        // count and the "home" source.
                        if (loginAdapter != null && loginAdapter.getSelected() && loginAdapter.getSelectedPosition() != -1) {

                            LoginPlatform platform = authTypes.get(loginAdapter.getSelectedPosition());
                            platform.login(getView(), loginAdapter.getItemCount(), true, "home");
                        }
                    }
                }
                //成功或者取消，重置等待点击状态
                waitingForClick = false;
                // Clears the adapter selection after every event, so a later event cannot replay
                // an old choice.
                loginAdapter.setSelected(false);
                loginAdapter.setSelectedPosition(-1);
            }
            @Override
            public void onChanged( @Nullable Object object) {
                handleSuccessEvent((Boolean)object);
            }
        });
    }

    /**
     * Starts observing the fragment view model's visitor status, with the fragment itself, not its
     * view, as lifecycle owner. Each call registers a new anonymous Observer, and the activity
     * parameter is not read.
     */
    private void observeVisitorStatus(Activity activity) {
        LiveData<Resource<VisitorStatusResponse>> visitorStatusResponseLiveData = loginViewModel.getVisitorStatus();

        if (visitorStatusResponseLiveData != null) {
            visitorStatusResponseLiveData.observe(this, new Observer() {
                public void handleVisitorResource(@Nullable Resource<VisitorStatusResponse> v) {
                    handleVisitorStatus(v);
                }
                @Override
                public void onChanged( @Nullable Object object) {
                    handleVisitorResource((Resource<VisitorStatusResponse>)object);
                }
            });
        }
    }

    /**
     * Entry point for quick play. It records the login type "home" and the way as the name of user
     * type 1, then checks the two stored agreement flags. A missing flag reads as "false".
     */
    private void checkProtocolAndLogin(View view) {
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("home");
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1));
        if (Boolean.parseBoolean(PreferenceUtil.getValue("Login", "key_cb_agree_protocol", "false"))
                && Boolean.parseBoolean(PreferenceUtil.getValue("Login", "key_cb_agree_age_gate", "false"))) {
            // Loading is shown before the logout check. judgeLogout's failure callback dismisses
            // it, while on success the visitor status handlers dismiss it on their error paths.
            if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                ((IProgressDialog) getActivity()).showLoading();
            }
            AccountEventReporter.reportVisitorLogin(false);
            AccountLogoutManager.judgeLogout(new AccountLogoutManager.JudgeLogoutCallback() {
                @Override
                public void onSuccess() {
                    observeVisitorStatus(getActivity());
                }
                @Override
                public void onFailure() {
                    if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                    }
                }
            });
        } else {
            // Without both agreements, the flag makes the success-event observer rerun this method
            // once compliance reports success.
            waitingForClick = true;
            navigateToCompliance(view);
        }
    }

    /**
     * Code -1007 goes to handleBindResponse and is not posted here, because that flow posts its
     * own result. Any other code is reported as "login_error" and posted to the activity while it
     * is alive. A null response is ignored.
     */
    private void handleLoginError(UserInfoResponse response) {
        if (response == null) {
            return;
        }
        if (response.code != -1007) {
            if (response != null) {
                BindReporter.reportLoginError(response.code, response.message, "login_error");
            }
        } else {
            handleBindResponse(response);
        }
        if (response.code != -1007 && getActivity() != null && !getActivity().isFinishing()) {
            AccountViewModel accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
            accountViewModel.getUserInfoLiveEvent().setValue(response);
        }
    }

    private void loginWithPlatform(UserInfoData userInfoData) {
        AccountEventReporter.reportAuthLogin();
        // Starts auth login on the platform for the bound user's type. getContext is cast to
        // Activity here and to LoginActivity in the callbacks, so the host must be a
        // LoginActivity.
        AuthServiceHolder.getInstance().authLogin((Activity) getContext(), LoginPlatformUtil.getPlatformByUserType(userInfoData.userType), new UserInfoCallback(){
            @Override
            public void onSuccess(UserInfoResponse object) {
                // Skips delivery when the fragment has detached before the auth callback runs.
                if (getContext() == null) {
                    return;
                }
                AccountViewModel accountViewModel = ViewModelProviders.of((LoginActivity)getContext()).get(AccountViewModel.class);
                accountViewModel.getUserInfoLiveEvent().setValue(object);
                // Success enables auto login and an auth error disables it; in both cases the
                // response is posted to the activity.
                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            @Override
            public void onError(UserInfoResponse object) {
                if (getContext() == null) {
                    return;
                }
                AccountViewModel accountViewModel = ViewModelProviders.of((LoginActivity)getContext()).get(AccountViewModel.class);
                accountViewModel.getUserInfoLiveEvent().setValue(object);
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        },"normal", false);
    }

    private String getStringById(int id) {
        return (new StringBuffer().append(getString(id))).toString();
    }

    /**
     * Only hiding is handled. When visitor login is not allowed, the quick-play button is removed
     * and the list gets a 30dp top padding; a true argument leaves the inflated layout unchanged.
     */
    private void updateFastGameLayout(boolean visible) {
        if (!visible) {
            loginRecyclerView.setPadding(0, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 30.0F), 0, 0);
            fastGameButton.setVisibility(View.GONE);
        }
    }
}
