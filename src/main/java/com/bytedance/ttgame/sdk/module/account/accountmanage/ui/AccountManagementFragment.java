/*
 * Shows the account-management screen: one row per available login platform with its bound state,
 * and taps start bind, change-bind, unbind or force-bind flows. The
 * AccountConstants.AuthConfig.multiBindStatus flag picks the mode: multi mode marks rows from the
 * user's connect_infos and lets several platforms be bound, unbound or force-rebound after a
 * conflict, while single mode marks at most one row from userType and swaps it through a
 * change-bind. A bind flow runs platform.authorize, sends the server request through the
 * activity-scoped AccountManagementViewModel, then observes its LiveData result to update rows,
 * persist user info and report analytics. Most flows end by posting a LoginStatusEvent on the
 * default EventBus. The items list, userInfo, boundIndex and the host activity's currentUserInfo
 * are shared, mutable state that every flow reads and rewrites.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.BindConflictTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.ChangeBindTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindAlertDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindTipDialog;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

import gsdk.impl.account.toutiao.AccountErrorHelper;
import gsdk.impl.account.toutiao.AccountEventReporter;
import gsdk.impl.account.toutiao.AccountManagementViewModel;
import gsdk.impl.account.toutiao.ArgKeys;
import gsdk.impl.account.toutiao.AuthSwitchHelper;
import gsdk.impl.account.toutiao.BindDialogCallback;
import gsdk.impl.account.toutiao.BindItem;
import gsdk.impl.account.toutiao.BindReporter;
import gsdk.impl.account.toutiao.ItemClickListener;
import gsdk.impl.account.toutiao.LoginPlatform;
import gsdk.impl.account.toutiao.LoginRepository;
import gsdk.impl.account.toutiao.MultiVisitorManager;
import gsdk.impl.account.toutiao.PlatformItemBinder;
import gsdk.impl.account.toutiao.TTAccountLoginManager;
import gsdk.impl.account.toutiao.UserInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Every step that touches the host goes through an instanceof check. An IProgressDialog host gets
 * loading spinners, and an AccountManagementActivity host has its currentUserInfo and login cache
 * kept in step. Any other host silently skips those steps.
 */
public class AccountManagementFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Row models in the same order as platforms, exactly one row per platform. The row index is
     * the position that click handlers and every bind or unbind path use, so the two lists must
     * stay aligned.
     */
    List<BindItem> items = new ArrayList<>();
    MultiTypeAdapter adapter;
    /**
     * Set from the fragment arguments in onCreate and replaced by the response data after a
     * successful bind or unbind. addPlatformItem, unbindPlatform and forceRebind read its fields
     * without a null check, so those paths need the arguments to supply it.
     */
    UserInfoData userInfo;
    AccountManagementViewModel viewModel;
    PlatformItemBinder platformBinder;
    private ImageView mImgClose;
    /**
     * Used only in single-bind mode: the position of the one bound row, or -1 when none is bound.
     * onItemClick uses it to choose between change-bind and a plain bind. Every change is pushed
     * into platformBinder through setBoundIndex so the binder sees the same value.
     */
    int boundIndex = -1;
    /**
     * Replaced wholesale by loadPlatformSort. It must be filled before addPlatformItems or
     * buildItems run, otherwise no rows are built.
     */
    private List<LoginPlatform> platforms = new ArrayList<>();
    private ItemClickListener itemClickListener;


    /**
     * Inflates without attaching to the container (false); the fragment machinery adds the view
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }


    /**
     * Without arguments, userInfo stays null. Only the serializable stored under
     * ArgKeys.KEY_USER_INFO is read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userInfo = (UserInfoData) getArguments().getSerializable(ArgKeys.KEY_USER_INFO);
        }
    }

    /**
     * Pairs with the reportPageShow call at the end of onViewCreated. The leave event is reported
     * before super.onDestroy tears the fragment down.
     */
    @Override
    public void onDestroy() {
        //离开账号管理页面
        AccountEventReporter.reportPageLeave();
        super.onDestroy();
    }

    /**
     * Order matters here: the click listener must exist before the binder is created, and the
     * binder must exist before buildItems, which calls platformBinder.setBoundIndex. The platform
     * sort must be loaded before rows are built from it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        initItemClickListener();
        // The binder is created while boundIndex is still -1. In single mode, buildItems later
        // pushes the real index through setBoundIndex.
        platformBinder = new PlatformItemBinder(itemClickListener, boundIndex);
        adapter.register(BindItem.class, platformBinder);
        // The list is handed to the adapter while still empty; rows are added to this same list
        // object further down.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //读取平台排序
        loadPlatformSort();

        // Multi mode derives bound rows from connect_infos, so several rows can be bound. Single
        // mode derives at most one bound row from userType.
        if (AccountConstants.AuthConfig.multiBindStatus) {
            addPlatformItems();
        } else {
            buildItems();
        }

        mImgClose = view.findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        if (getActivity() != null) {
            // viewModel stays null when there is no activity. The bind, unbind and force-bind
            // paths dereference it; only authorizeBind's success callback checks it.
            viewModel = ViewModelProviders.of(getActivity()).get(AccountManagementViewModel.class);
        }

        //账号管理页面展示
        AccountEventReporter.reportPageShow();
    }

    /**
     * Only the close button is handled. It reports the exit to login-status subscribers before the
     * activity is finished.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            if (getActivity() == null) {
                return;
            }
            TTUserInfoResult result = new TTUserInfoResult();
            // The exit is reported as a result carrying GSDKError -102801 with an empty message
            // and no user data. Event type 3 is the same type postLoginStatus posts.
            result.gsdkError = new GSDKError(-102801, "");

            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(result, 3);
            EventBus.getDefault().post(loginStatusEvent);
            // The event is posted before finish, so subscribers receive the exit result while the
            // activity still exists.
            getActivity().finish();
        }
    }

    /**
     * Maps userType to at most one platform, then builds one row per platform and marks the
     * matching row as bound. For example, with userType 6 and platforms [Gmail, Facebook, Line],
     * the switch picks Facebook, boundIndex becomes 1 and the rows are [false, true, false]. If
     * userInfo is null or userType is not in the switch, bindItem.platform stays null, no row
     * matches and boundIndex stays -1.
     */
    private void buildItems() {
        BindItem bindItem = new BindItem();
        if (userInfo != null) {
            switch (userInfo.userType) {
                case 5:
                    bindItem.platform = LoginPlatform.Gmail;
                    bindItem.bound = true;
                    break;
                case 6:
                    bindItem.platform = LoginPlatform.Facebook;
                    bindItem.bound = true;
                    break;
                case 7:
                    bindItem.platform = LoginPlatform.Twitter;
                    bindItem.bound = true;
                    break;
                case 8:
                    bindItem.platform = LoginPlatform.Line;
                    bindItem.bound = true;
                    break;
                case 9:
                    bindItem.platform = LoginPlatform.Kakao;
                    bindItem.bound = true;
                    break;
                case 10:
                    bindItem.platform = LoginPlatform.VK;
                    bindItem.bound = true;
                    break;
                case 19:
                    bindItem.platform = LoginPlatform.GooglePlay;
                    bindItem.bound = true;
                    break;
            }
        }

        // Only bindItem.platform takes part in the comparison below; bindItem itself is never
        // added to items.
        for (int i = 0; i < platforms.size(); i++) {
            if (platforms.get(i) == bindItem.platform) {
                boundIndex = i;
                platformBinder.setBoundIndex(boundIndex);
                items.add(new BindItem(platforms.get(i), true));
            } else {
                items.add(new BindItem(platforms.get(i), false));
            }
        }

    }

    /**
     * Must run before the PlatformItemBinder is created in onViewCreated, because the binder is
     * handed this field at construction.
     */
    private void initItemClickListener() {
        itemClickListener = (view, position) -> onItemClick(view, position);
    }

    /**
     * For an unbound row, the tap binds (multi mode) or binds or swaps (single mode). For a bound
     * row, the tap unbinds only in multi mode and only when cloud config allows it. In single
     * mode, tapping the bound row does nothing.
     */
    private void onItemClick(View view, final int position) {
        boolean isBound = items.get(position).bound;
        if (isBound) {
            if (AccountConstants.AuthConfig.multiBindStatus) {
                // Reads the cloud-control key "is_can_unbind" and unboxes the result. When the
                // value is false, the tap is ignored and no click event is reported.
                Boolean canUnbind = (Boolean) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("is_can_unbind");
                if (canUnbind) {
                    //云控接口为true, 可以解绑
                    AccountEventReporter.reportItemClick(isBound, LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform()));

                    TTUserInfo ttUserInfo = TTAccountLoginManager.getInstance().getUserInfo();
                    // Chooses between dialogs. A userType of 1, or more than one connect info,
                    // gets the tip dialog, whose confirm calls unbindPlatform. Any other case gets
                    // the alert dialog, whose only action reports the confirm event and does not
                    // unbind.
                    if (ttUserInfo.getUserType() == 1 || (ttUserInfo.getConnect_infos() != null && ttUserInfo.getConnect_infos().size() > 1)) {
                        showUnbindTipDialog(position);
                    } else {
                        showUnbindAlert(position);
                    }

                }
            }
        } else {
            //绑定
            AccountEventReporter.reportItemClick(isBound, LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform()));
            // In single mode, an existing bound row (boundIndex >= 0) turns the bind into a
            // change-bind, confirmed through a dialog first.
            if (AccountConstants.AuthConfig.multiBindStatus) {
                authorizeBind(view, position);
            } else {
                if (this.boundIndex >= 0) {
                    showChangeBindDialog(view, position);
                } else {
                    bindPlatform(view, position);
                }
            }
        }
    }

    /**
     * Builds one row per platform in configured order; the bound flag for each comes from
     * addPlatformItem.
     */
    private void addPlatformItems() {
        for (LoginPlatform platform : platforms) {
            addPlatformItem(platform);
        }
    }

    /**
     * Multi-mode unbind of the row at position. The request sends unbind_type (the row's platform
     * type), the account's user_type and its token. The observer handles the result, flips the row
     * to unbound and rewrites the stored user info. Bad positions are logged and ignored before
     * any UI or network work starts.
     */
    private void unbindPlatform(final int position) {

        if (items == null || items.isEmpty() || items.size() <= position) {
            LoginLogger.d("gsdk_bind", "unBind -> single unbind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }

        // Start time for the duration reported on success. For example, a start of 1000 ms and an
        // end of 1850 ms reports 850.
        final long startTime = System.currentTimeMillis();
        LoginPlatform platform = items.get(position).platform;
        final int userType = LoginPlatformUtil.getUserType(platform.getPlatform());
        //申请解绑
        AccountEventReporter.reportUnbindRequest(userInfo, 1, platform.getPlatform().getPlatformName());
        HashMap<String, Object> params = new HashMap<>();
        params.put("unbind_type", userType);
        params.put("user_type", userInfo.userType);
        params.put("token", userInfo.token);

        // The request is sent first and the result LiveData is observed right after. The observer
        // is tied to this fragment's lifecycle.
        viewModel.unbind(params);
        viewModel.getUnbindResult().observe(this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                // A null resource is ignored. LOADING has no case in the switch, so the observer
                // stays registered until a SUCCESS or ERROR arrives.
                if (resource == null) {
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        UserInfoResponse userInfoResponse = resource.data;
                        if (userInfoResponse == null) {
                            return;
                        }
                        if (getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog) getActivity()).dismissLoadingDialog();
                        }
                        GSDKError gsdkError;
                        if (userInfoResponse.isSuccess()) {
                            // Copies the current session's loginWay onto the new user data.
                            // isScLogin becomes 1 only when that loginWay is 99, otherwise 0.
                            userInfoResponse.data.loginWay = TTAccountLoginManager.getInstance().getUserInfo().loginWay;
                            userInfoResponse.data.isScLogin = TTAccountLoginManager.getInstance().getUserInfo().loginWay == 99 ? 1 : 0;
                            long endTime = System.currentTimeMillis();

                            // For visitor accounts, the client uuid and the last-login visitor
                            // uuid are refreshed from the returned user.
                            if (MultiVisitorManager.isVisitorAccount(userInfoResponse.data)) {
                                MultiVisitorManager.updateClientUuidFromUser(userInfoResponse.data);
                                MultiVisitorManager.setLastLoginVisitorClientUuidFromUser(userInfoResponse.data);
                            }

                            // The row is flipped before the host check below, so the list updates
                            // even when the host is not an AccountManagementActivity.
                            items.get(position).bound = false;
                            adapter.notifyItemChanged(position);
                            if (getActivity() instanceof AccountManagementActivity) {
                                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();

                                // Merges the response into the activity's current user first. The
                                // check after it compares the activity's userType with the unbound
                                // platform's type.
                                TTAccountLoginManager.getInstance().mergeUserInfo(accountManagementActivity.currentUserInfo, userInfoResponse.data);
                                // Runs only when the unbound platform is the account's own login
                                // type. In that case ttUserId is refilled from the response, and a
                                // nonzero id switches auth to it; a zero id skips the switch.
                                if (accountManagementActivity.currentUserInfo.userType == userType) {

                                    userInfoResponse.data.ttUserId = accountManagementActivity.fillTtUserId(userInfoResponse.data);
                                    if (userInfoResponse.data.ttUserId != 0) {
                                        AuthSwitchHelper.INSTANCE.switchAuth(String.valueOf(userInfoResponse.data.ttUserId), null);
                                    }
                                }
                                // userInfo, the activity's user, the login manager's user and the
                                // saved copy are all updated here. They are updated only when the
                                // host is an AccountManagementActivity.
                                userInfo = userInfoResponse.data;
                                accountManagementActivity.currentUserInfo = userInfoResponse.data;

                                TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(accountManagementActivity.currentUserInfo));
                                new LoginRepository().saveUserInfo(accountManagementActivity.currentUserInfo);
                            }
                            //解绑成功
                            AccountEventReporter.reportUnbindResult(true, userType, 0, "", 1);
                            if (userInfo != null) {
                                BindReporter.reportUnbindSuccess(userInfo.userId, LoginPlatformUtil.getPlatformNameByUserType(userType), endTime - startTime);
                            }

                            gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                            // The success text comes from the app context's resources, looked up
                            // through IMainInternalService, rather than from the server message.
                            GAccountToast.newBuilder(getActivity(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_unbind_success));
                        } else {
                            AccountEventReporter.reportUnbindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                            if (userInfo != null) {
                                BindReporter.reportUnbindFail(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo.userId, LoginPlatformUtil.getPlatformNameByUserType(userType));
                            }
                            // On failure the server code goes through ServerErrorCodeMapping. The
                            // raw code and message are kept as the extra error fields.
                            gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                            GAccountToast.newBuilder(getActivity(), userInfoResponse.message);
                        }
                        // Unbind results are posted with bindStatus 0, while the bind flows post
                        // 1.
                        postLoginStatus(userInfoResponse, gsdkError, userType, 0);

                        // Removing the observer keeps a later unbind from re-running this handler
                        // alongside the observer it registers.
                        viewModel.getUnbindResult().removeObserver(this);
                        break;
                    case ERROR:
                        //解绑失败
                        if (getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog) getActivity()).dismissLoadingDialog();
                        }
                        // Transport failures are turned into a GSDKError from the throwable. The
                        // posted response is the helper's network-error response, not server data.
                        IAccountErrorHandleService accountErrorService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                        GSDKError networkError = accountErrorService.getNetworkError().createGSDKError(resource.throwable);
                        //解绑失败
                        AccountEventReporter.reportUnbindResult(false, userType, networkError.getExtraErrorCode(), networkError.getExtraErrorMessage(), 1);
                        GAccountToast.newBuilder(getActivity(), networkError.getMessage());
                        postLoginStatus(AccountErrorHelper.createNetworkErrorResponse(), networkError, userType, 0);
                        viewModel.getUnbindResult().removeObserver(this);
                        break;
                }
            }
        });

    }

    /**
     * Used when the row is the account's only link and userType is not 1. Confirming only reports
     * the alert confirm event through reportUnbindTip.
     */
    private void showUnbindAlert(final int position) {
        int userType = LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform());
        UnbindAlertDialog dialog = UnbindAlertDialog.createDialog(getActivity(), () -> {
            reportUnbindTip(userType);
        });
        // The dialog is not shown when createDialog returns null or the dialog is already showing.
        // In those cases no show event is reported either.
        if (dialog != null && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            AccountEventReporter.reportUnbindAlertShow(userType);
        }
    }

    /**
     * Filters and orders the platforms by AccountConstants.AuthConfig.sort. Rows built later
     * follow this order exactly.
     */
    private void loadPlatformSort() {
        this.platforms = LoginPlatform.getAvailablePlatforms(AccountConstants.AuthConfig.sort);
    }

    /**
     * Marks the platform bound when any connect info has the same user type. For example,
     * connect_infos with types [6, 19] mark the platforms whose types are 6 and 19. The loop
     * returns after the first match, so duplicate connect infos still add a single row; null
     * connect_infos leaves every row unbound.
     */
    private void addPlatformItem(LoginPlatform platform) {
        List<ConnectInfoData> connect_infos = userInfo.connect_infos;
        if (connect_infos != null) {
            for (ConnectInfoData info : connect_infos) {
                if (info.user_type == LoginPlatformUtil.getUserType(platform.getPlatform())) {
                    items.add(new BindItem(platform, true));
                    return;
                }
            }
        }
        items.add(new BindItem(platform, false));
    }


    /**
     * Single-mode first bind. It authorizes with the platform and sends a bind request with flag
     * 0. On success the tapped row becomes the one bound row; every outcome is published through
     * viewModel.getBindResponse.
     */
    private void bindPlatform(View view, final int position) {
        final long startTime = System.currentTimeMillis();
        if (items == null || items.isEmpty() || items.size() <= position) {
            LoginLogger.d("gsdk_bind", "authorizeLogin -> single bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        final LoginPlatform platform = items.get(position).platform;
        final int userType = LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform());

        // The spinner is shown before the third-party authorization and shown again once it
        // succeeds, before the server request.
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }
        platform.authorize(userInfo, getActivity(), new UserInfoCallback.SimpleUserInfoCallback() {
            @Override
            public void onAuthSuccess(UserInfoResponse userInfoResponse1) {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // user_type is passed as the constant 1 here, not the account's userType, and flag
                // 0 marks a fresh bind.
                HashMap<String, Object> params = buildRequestParams(0, LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform()), 1);

                viewModel.bind(params);
                viewModel.getBindResult().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                        if (resource == null) {
                            return;
                        }
                        switch (resource.status) {
                            case SUCCESS:
                                UserInfoResponse userInfoResponse = resource.data;
                                // Failure or empty data. A bare response carrying only code and
                                // message is published, or an empty one when there was no response
                                // at all, so bindResponse observers still get a result.
                                if (userInfoResponse == null || !userInfoResponse.isSuccess()) {
                                    UserInfoResponse baseResponse = new UserInfoResponse();
                                    if (userInfoResponse != null) {
                                        baseResponse.code = userInfoResponse.code;
                                        baseResponse.message = userInfoResponse.message;
                                        AccountEventReporter.reportBindResultByPlatform(false, platform.getPlatform().getPlatformName(), userInfoResponse.code, userInfoResponse.message, 1);
                                    }
                                    viewModel.getBindResponse().setValue(baseResponse);
                                    if (userInfoResponse != null) {
                                        BindReporter.reportBindFail(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo != null ? userInfo.userId : -1L, LoginPlatformUtil.getPlatformNameByUserType(userType), true);
                                    }
                                    // Every failure branch of this flow, including auth failure
                                    // and transport error, ends with a logout from the google
                                    // authorize service.
                                    logoutGoogle();
                                } else {
                                    long endTime = System.currentTimeMillis();
                                    //绑定成功
                                    items.get(position).bound = true;
                                    boundIndex = position;
                                    platformBinder.setBoundIndex(boundIndex);
                                    adapter.notifyItemChanged(position);
                                    // ttUserId is taken from the authorization response, because
                                    // the bind response's own value is overwritten here.
                                    userInfoResponse.data.ttUserId = userInfoResponse1.data.ttUserId;
                                    userInfo = userInfoResponse.data;
                                    if (getActivity() instanceof AccountManagementActivity) {
                                        AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                        accountManagementActivity.currentUserInfo = userInfo;
                                    }

                                    TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfo));
                                    new LoginRepository().saveUserInfo(userInfo);
                                    //绑定成功
                                    AccountEventReporter.reportBindResult(true, userType, 0, "", 1);
                                    viewModel.getBindResponse().setValue(userInfoResponse);
                                    long userId = -1L;
                                    if (userInfoResponse != null && userInfoResponse.data != null) {
                                        userId = userInfoResponse.data.userId;
                                    }
                                    BindReporter.reportBindSuccess(userId, LoginPlatformUtil.getPlatformNameByUserType(userType), true, endTime - startTime);
                                }

                                // The observer detaches after a SUCCESS or ERROR. The early return
                                // for a null resource keeps it attached for the next emission.
                                viewModel.getBindResult().removeObserver(this);
                                break;
                            case ERROR:
                                logoutGoogle();
                                IAccountErrorHandleService accountErrorService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                                GSDKError gsdkError = accountErrorService.getNetworkError().createGSDKError(resource.throwable);
                                AccountEventReporter.reportBindResult(false, userType, gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), 1);

                                viewModel.getBindResponse().setValue(AccountErrorHelper.createNetworkErrorResponse());

                                viewModel.getBindResult().removeObserver(this);
                                break;
                        }

                    }
                });
            }

            // Authorization failed, so no server request is sent. The converted error is reported
            // and the raw response is published to bindResponse.
            @Override
            public void onAuthFail(UserInfoResponse userInfoResponse) {
                ITTAccountErrorHandleService errorService = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class);
                GSDKError gsdkError = errorService.convertError(userInfoResponse);
                AccountEventReporter.reportBindResult(false, userType, gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), 1);
                viewModel.getBindResponse().setValue(userInfoResponse);
                //登录失败
                logoutGoogle();
            }
        });
    }

    /**
     * Requires boundIndex >= 0, which onItemClick checks before calling. The dialog names the
     * current platform and the tapped one. Confirm runs changeBind, and cancel only reports.
     */
    private void showChangeBindDialog(View view, final int position) {
        final String fromName = items.get(boundIndex).platform.getDisplayName();
        final String toName = items.get(position).platform.getDisplayName();
        ChangeBindTipDialog dialog = ChangeBindTipDialog.createDialog(getActivity(), new ChangeBindTipDialog.ChangeBindCallback() {
            @Override
            public void onUnbind() {
                AccountEventReporter.reportChangeBindConfirm(fromName, toName);
                changeBind(view, position);
            }

            @Override
            public void onCancel() {
                AccountEventReporter.reportChangeBindCancel(fromName, toName);
            }

        }, fromName, toName);

        if (dialog != null && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            AccountEventReporter.reportChangeBindShow(fromName, toName);
        }
    }

    /**
     * Confirming this dialog is the only shown path into unbindPlatform. Show, confirm and cancel
     * events are reported with the row's user type.
     */
    private void showUnbindTipDialog(final int position) {
        int userType = LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform());
        UnbindTipDialog dialog = UnbindTipDialog.createDialog(getActivity(), new BindDialogCallback() {
            @Override
            public void onConfirm() {
                AccountEventReporter.reportUnbindTipConfirm(userType);
                unbindPlatform(position);
            }

            @Override
            public void onCancel() {
                AccountEventReporter.reportUnbindTipCancel(userType);
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            AccountEventReporter.reportUnbindTipShow(userType);
        }
    }

    /**
     * Static helper used by the alert dialog's lambda; it reports only the alert confirm event.
     */
    private static void reportUnbindTip(int userType) {
        AccountEventReporter.reportUnbindAlertConfirm(userType);
    }

    /**
     * Looks up the authorize service registered under "google", passing false to getService. A
     * missing service does nothing. Otherwise it sends a logout operation with null for the other
     * two arguments.
     */
    final void logoutGoogle() {
        IThirdAuthorizeService authorizeService = ModuleManager.INSTANCE.getService(IThirdAuthorizeService.class, false, "google");
        if (authorizeService != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("operation_type", "logout");
            authorizeService.sendAuth(null, data, null);
        }
    }


    /**
     * Single-mode swap from the bound row to the tapped one. The request uses flag 1. On success
     * the old row is cleared and the tapped row becomes bound.
     */
    private void changeBind(View view, final int position) {
        final long startTime = System.currentTimeMillis();
        if (items == null || items.isEmpty() || items.size() <= position) {
            LoginLogger.d("gsdk_bind", "changeBind -> single bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        final LoginPlatform platform = items.get(position).platform;
        final int userType = LoginPlatformUtil.getUserType(platform.getPlatform());

        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }

        platform.authorize(userInfo, getActivity(), new UserInfoCallback.SimpleUserInfoCallback() {
            @Override
            public void onAuthSuccess(UserInfoResponse userInfoResponse1) {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }

                HashMap<String, Object> params = buildRequestParams(1, LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform()), 1);

                viewModel.bind(params);
                viewModel.getBindResult().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                        // The bind type is recomputed from the row on each emission and is used
                        // only for the BindReporter calls.
                        int bindType = LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform());
                        if (resource == null) {
                            return;
                        }
                        switch (resource.status) {
                            case SUCCESS:
                                UserInfoResponse userInfoResponse = resource.data;
                                // If there is no response or the fragment has no context, the
                                // observer returns and stays registered. The context is needed
                                // below to fetch the ViewModel.
                                if (userInfoResponse == null || getContext() == null) {
                                    return;
                                }
                                if (userInfoResponse.isSuccess()) {
                                    long endTime = System.currentTimeMillis();
                                    //绑定成功
                                    items.get(boundIndex).bound = false;
                                    adapter.notifyItemChanged(boundIndex);
                                    items.get(position).bound = true;
                                    adapter.notifyItemChanged(position);
                                    boundIndex = position;
                                    platformBinder.setBoundIndex(boundIndex);
                                    // As in bindPlatform, ttUserId comes from the authorization
                                    // response, not the bind response.
                                    userInfoResponse.data.ttUserId = userInfoResponse1.data.ttUserId;
                                    userInfo = userInfoResponse.data;

                                    if (getActivity() instanceof AccountManagementActivity) {
                                        AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                        accountManagementActivity.currentUserInfo = userInfo;
                                    }

                                    new LoginRepository().saveUserInfo(userInfoResponse.data);
                                    //绑定成功
                                    AccountEventReporter.reportBindResult(true, userType, 0, "", 1);
                                    // Gets the ViewModel scoped to the host activity, which is the
                                    // same instance as viewModel when both come from that
                                    // activity.
                                    AccountManagementViewModel accountManagementViewModel = ViewModelProviders.of((AccountManagementActivity) getContext()).get(AccountManagementViewModel.class);
                                    accountManagementViewModel.getBindResponse().setValue(userInfoResponse);
                                    BindReporter.reportBindSuccess(userInfo != null ? userInfo.userId : -1L, LoginPlatformUtil.getPlatformNameByUserType(bindType),
                                            false, endTime - startTime);
                                } else {
                                    logoutGoogle();
                                    //绑定失败
                                    AccountEventReporter.reportBindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                    viewModel.getBindResponse().setValue(userInfoResponse);
                                    BindReporter.reportBindFail(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo != null ? userInfo.userId : -1L, LoginPlatformUtil.getPlatformNameByUserType(bindType), false);
                                }
                                viewModel.getBindResult().removeObserver(this);
                                break;
                            case ERROR:
                                logoutGoogle();
                                IAccountErrorHandleService accountErrorService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                                GSDKError gsdkError = accountErrorService.getNetworkError().createGSDKError(resource.throwable);
                                AccountEventReporter.reportBindResult(false, userType, gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), 1);
                                viewModel.getBindResponse().setValue(AccountErrorHelper.createNetworkErrorResponse());

                                viewModel.getBindResult().removeObserver(this);
                                break;
                        }

                    }
                });
            }

            @Override
            public void onAuthFail(UserInfoResponse userInfoResponse) {
                //登录失败
                ITTAccountErrorHandleService errorService = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class);
                GSDKError gsdkError = errorService.convertError(userInfoResponse);
                AccountEventReporter.reportBindResult(false, userType, gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), 1);
                viewModel.getBindResponse().setValue(userInfoResponse);
                logoutGoogle();
            }
        });
    }

    /**
     * Shown when a multi-mode bind returns -1014. Confirm force-rebinds the same row. Cancel
     * clears the host's login cache and reports a failed bind with code -1014 and the server
     * message.
     */
    private void showBindConflictDialog(final int position, final String errorMessage) {
        final int userType = LoginPlatformUtil.getUserType(items.get(position).platform.getPlatform());
        BindConflictTipDialog dialog = BindConflictTipDialog.createDialog(getActivity(), new BindDialogCallback() {
            @Override
            public void onConfirm() {
                AccountEventReporter.reportBindConflictConfirm(userType);
                forceRebind(position);
            }

            @Override
            public void onCancel() {
                AccountEventReporter.reportBindConflictCancel(userType);
                if (getActivity() instanceof AccountManagementActivity) {
                    AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                    accountManagementActivity.clearLoginCache(userInfo);
                }
                AccountEventReporter.reportBindResult(false, userType, -1014, errorMessage, 1);
            }
        }, errorMessage);
        if (dialog != null && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            AccountEventReporter.reportBindConflictShow(userType);
        }
    }

    /**
     * Repeats the bind for the row with force set to 1 after the user accepts the conflict. On
     * success it marks the row bound and saves the new user. On failure it clears the login cache;
     * both outcomes are posted with bindStatus 1.
     */
    public void forceRebind(final int position) {
        if (items == null || items.isEmpty() || items.size() <= position) {
            LoginLogger.d("gsdk_bind", "forceRebind -> multi force bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }

        final long startTime = System.currentTimeMillis();
        LoginPlatform platform = items.get(position).platform;
        final int bindType = LoginPlatformUtil.getUserType(platform.getPlatform());
        AccountEventReporter.reportBindRequest(userInfo, 1, platform.getPlatform().getPlatformName());
        HashMap<String, Object> params = new HashMap<>();
        // flag follows the account's current isBound value; bind_type is the row's platform type.
        params.put("flag", userInfo.isBound ? 1 : 0);
        params.put("bind_type", bindType);
        params.put("force", 1);
        params.put("user_type", userInfo.userType);
        params.put("user_id", userInfo.userId);
        params.put("token", userInfo.token);
        // For bind type 5, which buildItems maps to Gmail, the google session is logged out before
        // the request.
        if (bindType == 5) {
            logoutGoogle();
        }
        viewModel.forceBind(params);
        viewModel.getForceBindResult().observe(this, new Observer<Resource<UserInfoResponse>>() {

            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                if (resource == null) {
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        UserInfoResponse userInfoResponse = resource.data;
                        if (userInfoResponse == null) {
                            return;
                        }
                        if (getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog) getActivity()).dismissLoadingDialog();
                        }
                        GSDKError gsdkError;
                        if (userInfoResponse.isSuccess()) {
                            long endTime = System.currentTimeMillis();
                            items.get(position).bound = true;
                            adapter.notifyItemChanged(position);
                            if (getActivity() instanceof AccountManagementActivity) {
                                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                // Here ttUserId comes from the activity's getPuidByType for this
                                // bind type, because there is no authorization response in this
                                // flow.
                                userInfoResponse.data.ttUserId = accountManagementActivity.getPuidByType(bindType, userInfoResponse.data);
                                accountManagementActivity.currentUserInfo = userInfoResponse.data;
                            }
                            userInfo = userInfoResponse.data;
                            new LoginRepository().saveUserInfo(userInfoResponse.data);
                            //绑定成功
                            AccountEventReporter.reportBindResult(true, bindType, 0, "", 1);
                            if (userInfo != null) {
                                BindReporter.reportBindSuccess(userInfo.userId, LoginPlatformUtil.getPlatformNameByUserType(bindType), true, endTime - startTime);
                            }
                            gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                            GAccountToast.newBuilder(getActivity(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_success));
                        } else {
                            // Failure logs out the google session and clears the host's login
                            // cache before reporting and posting the mapped error.
                            logoutGoogle();
                            if (getActivity() instanceof AccountManagementActivity) {
                                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                accountManagementActivity.clearLoginCache(userInfo);
                            }
                            AccountEventReporter.reportBindResult(false, bindType, userInfoResponse.code, userInfoResponse.message, 1);
                            if (userInfo != null) {
                                BindReporter.reportBindFail(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo.userId, LoginPlatformUtil.getPlatformNameByUserType(bindType), true);
                            }
                            gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                            GAccountToast.newBuilder(getActivity(), userInfoResponse.message);
                        }

                        postLoginStatus(userInfoResponse, gsdkError, bindType, 1);
                        // Only the force-bind LiveData is detached here; the plain bind observers
                        // are separate.
                        viewModel.getForceBindResult().removeObserver(this);
                        break;
                    case ERROR:
                        logoutGoogle();
                        if (getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog) getActivity()).dismissLoadingDialog();
                        }
                        if (getActivity() instanceof AccountManagementActivity) {
                            AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                            accountManagementActivity.clearLoginCache(userInfo);
                        }
                        IAccountErrorHandleService accountErrorService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                        GSDKError networkError = accountErrorService.getNetworkError().createGSDKError(resource.throwable);
                        AccountEventReporter.reportBindResult(false, bindType, networkError.getExtraErrorCode(), networkError.getExtraErrorMessage(), 1);
                        GAccountToast.newBuilder(getActivity(), networkError.getMessage());
                        postLoginStatus(AccountErrorHelper.createNetworkErrorResponse(), networkError, bindType, 1);
                        viewModel.getForceBindResult().removeObserver(this);
                        break;
                }

            }
        });
    }

    /**
     * Multi-mode bind: authorize with the platform, then send a bind request with flag 0 and the
     * account's own userType. A -1014 conflict hands over to the conflict dialog. Any other
     * outcome updates the row and stored user, toasts and posts a LoginStatusEvent.
     */
    private void authorizeBind(View view, final int position) {
        LoginLogger.d("gsdk_bind", "authorizeBind()");
        final long startTime = System.currentTimeMillis();
        if (items == null || items.isEmpty() || items.size() <= position) {
            LoginLogger.d("gsdk_bind", "authorizeBind -> multi bind with ui fail, mDatas info error, mDatas:%s, position:%s", items, position);
            return;
        }

        final LoginPlatform platform = items.get(position).platform;
        final int userType = LoginPlatformUtil.getUserType(platform.getPlatform());
        // A bind of type 5 logs out the google session before authorization starts.
        if (userType == 5) {
            logoutGoogle();
        }

        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }

        UserInfoCallback.SimpleUserInfoCallback simpleUserInfoCallback = new UserInfoCallback.SimpleUserInfoCallback() {

            @Override
            public void onAuthSuccess(UserInfoResponse userInfoResponse1) {
                if (viewModel == null) {
                    LoginLogger.d("gsdk_bind", "authorizeBind -> accountManagementViewModel is null, so return");
                    return;
                }

                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // Unlike bindPlatform, user_type carries the account's real userType.
                HashMap<String, Object> params = buildRequestParams(0, userType, userInfo.userType);

                viewModel.bind(params);
                viewModel.getBindResult().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {

                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                        if (resource == null) {
                            return;
                        }
                        // The spinner is dismissed on any status except LOADING, so it stays up
                        // while the request is in flight.
                        if (resource.status != Resource.Status.LOADING && getActivity() instanceof IProgressDialog) {
                            ((IProgressDialog) getActivity()).dismissLoadingDialog();
                        }
                        UserInfoResponse userInfoResponse;
                        GSDKError gsdkError;
                        switch (resource.status) {
                            case SUCCESS:
                                userInfoResponse = resource.data;
                                if (userInfoResponse == null) {
                                    LoginLogger.d("gsdk_bind", "authorizeBind -> userInfoResponse is null, so return");
                                    return;
                                }
                                if (userInfoResponse.isSuccess()) {
                                    long endTime = System.currentTimeMillis();
                                    items.get(position).bound = true;
                                    adapter.notifyItemChanged(position);

                                    // ttUserId comes from the authorization response. loginWay and
                                    // isScLogin are copied the same way as in unbindPlatform.
                                    userInfoResponse.data.ttUserId = userInfoResponse1.data.ttUserId;

                                    userInfoResponse.data.loginWay = TTAccountLoginManager.getInstance().getUserInfo().loginWay;
                                    userInfoResponse.data.isScLogin = userInfoResponse.data.loginWay == 99 ? 1 : 0;
                                    userInfo = userInfoResponse.data;
                                    if (getActivity() instanceof AccountManagementActivity) {
                                        AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                        accountManagementActivity.currentUserInfo = userInfo;
                                    }
                                    TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfo));
                                    new LoginRepository().saveUserInfo(userInfoResponse.data);
                                    //绑定成功
                                    AccountEventReporter.reportBindResult(true, userType, 0, "", 1);
                                    if (userInfo != null) {
                                        BindReporter.reportBindSuccess(userInfo.userId, LoginPlatformUtil.getPlatformNameByUserType(userType), true, endTime - startTime);
                                    }
                                    GAccountToast.newBuilder(getActivity(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_success));
                                    gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                                    LoginLogger.d("gsdk_bind", "authorizeBind -> bind success");
                                } else {
                                    logoutGoogle();

                                    // On a -1014 conflict the normal failure handling is skipped.
                                    // The observer is removed and no status event is posted here;
                                    // the conflict dialog's confirm leads to forceRebind, which
                                    // posts its own.
                                    if (userInfoResponse.code == -1014) {
                                        showBindConflictDialog(position, userInfoResponse.message);
                                        viewModel.getBindResult().removeObserver(this);
                                        return;
                                    }

                                    // Other server failures clear the host's login cache before
                                    // reporting, toasting and posting the mapped error.
                                    if (getActivity() instanceof AccountManagementActivity) {
                                        AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                        accountManagementActivity.clearLoginCache(userInfo);
                                    }
                                    //绑定失败
                                    AccountEventReporter.reportBindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                    if (userInfo != null) {
                                        BindReporter.reportBindFail(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo.userId, LoginPlatformUtil.getPlatformNameByUserType(userType), true);
                                    }
                                    GAccountToast.newBuilder(getActivity(), userInfoResponse.message);
                                    gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                                    LoginLogger.d("gsdk_bind", "authorizeBind -> bind fail, code:%s, message:%s", userInfoResponse.code, userInfoResponse.message);
                                }

                                postLoginStatus(userInfoResponse, gsdkError, userType, 1);
                                viewModel.getBindResult().removeObserver(this);
                                break;
                            case ERROR:
                                logoutGoogle();

                                // A transport error also clears the login cache. It posts the
                                // helper's network-error response with the converted error.
                                if (getActivity() instanceof AccountManagementActivity) {
                                    AccountManagementActivity accountManagementActivity = (AccountManagementActivity) getActivity();
                                    accountManagementActivity.clearLoginCache(userInfo);
                                }
                                IAccountErrorHandleService accountErrorHandleService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                                GSDKError networkError = accountErrorHandleService.getNetworkError().createGSDKError(resource.throwable);
                                AccountEventReporter.reportBindResult(false, userType, networkError.getExtraErrorCode(), networkError.getExtraErrorMessage(), 1);
                                LoginLogger.d("gsdk_bind", "authorizeBind -> bind fail, message:%s, loginId:", resource.message, resource.logId);
                                GAccountToast.newBuilder(getActivity(), networkError.getMessage());

                                postLoginStatus(AccountErrorHelper.createNetworkErrorResponse(), networkError, userType, 1);
                                viewModel.getBindResult().removeObserver(this);
                                break;
                        }
                    }
                });
            }

            // Authorization failed before any server call. The spinner is dismissed, the converted
            // error is toasted and reported, and it is posted with bindStatus 1.
            @Override
            public void onAuthFail(UserInfoResponse userInfoResponse) {
                //登录失败
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }

                ITTAccountErrorHandleService errorService = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class);
                GSDKError gsdkError = errorService.convertError(userInfoResponse);
                GAccountToast.newBuilder(getActivity(), gsdkError.getMessage());
                AccountEventReporter.reportBindResult(false, userType, gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), 1);
                LoginLogger.d("gsdk_bind", "authorizeBind -> authorize fail, gsdkError:%s", gsdkError.toString());
                postLoginStatus(userInfoResponse, gsdkError, userType, 1);
            }
        };
        // Only starts the flow; onAuthSuccess or onAuthFail runs later and drives the server
        // request.
        platform.authorize(userInfo, getActivity(), simpleUserInfoCallback);
    }

    /**
     * Builds the bind request body from userInfo. For example, buildRequestParams(0, 7, 1) yields
     * bind_type 7, flag 0, user_type 1, and userInfo's user_id and token. When userInfo is null
     * the map is returned empty.
     */
    final HashMap<String, Object> buildRequestParams(int bindStatus, int bindType, int userType) {
        HashMap<String, Object> params = new HashMap<>();
        if (userInfo != null) {
            params.put("bind_type", bindType);
            params.put("flag", bindStatus);
            params.put("user_type", userType);
            params.put("user_id", userInfo.userId);
            params.put("token", userInfo.token);
        }
        return params;
    }

    /**
     * Publishes a bind or unbind outcome as a LoginStatusEvent of type 3. With code 0 and data
     * present, the data becomes the login manager's current user, tagged with bindType and
     * bindStatus, and is read back as the result. Otherwise a fresh TTUserInfo carries only the
     * tags plus any conflictUserId. For example, an unbind of type 6 posts bindType 6 and
     * bindStatus 0.
     */
    final void postLoginStatus(UserInfoResponse userInfoResponse, GSDKError gsdkError, int bindType, int bindStatus) {
        TTUserInfoResult userInfoResult = new TTUserInfoResult();
        userInfoResult.gsdkError = gsdkError;

        // A zero code without data takes the else branch, so the stored user is left unchanged.
        if (userInfoResponse.code == 0 && userInfoResponse.data != null) {
            TTUserInfo ttUserInfo = TTAccountLoginManager.getInstance().toTTUserInfo(userInfoResponse.data);
            ttUserInfo.setBindType(bindType);
            ttUserInfo.setBindStatus(bindStatus);
            // Setting the user before reading it back means the event carries the manager's stored
            // object, not the local copy.
            TTAccountLoginManager.getInstance().setUserInfo(ttUserInfo);
            userInfoResult.data = TTAccountLoginManager.getInstance().getUserInfo();
        } else {
            TTUserInfo ttUserInfo = new TTUserInfo();
            ttUserInfo.setBindType(bindType);
            ttUserInfo.setBindStatus(bindStatus);
            if (userInfoResponse.data != null) {
                ttUserInfo.setConflictUserId(userInfoResponse.data.conflictUserId);
            }
            userInfoResult.data = ttUserInfo;
        }

        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(userInfoResult, 3);
        EventBus.getDefault().post(loginStatusEvent);
    }

}
