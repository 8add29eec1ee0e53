/*
 * Runs the history-account screen of the login flow: it loads the stored accounts, shows the most
 * recent one in a header with icon, nickname and last login time, and lets the user continue with
 * it, pick another from a popup list, delete one, or go to the main login page.
 * HistoryAccountsCallback fills accountList, which the popup's MultiTypeAdapter shares as its item
 * list, and sets selectedUser through updateLastLogin. Continuing runs
 * AccountLogoutManager.judgeLogout and then LoginFacade.loginFromHistory for selectedUser, and
 * posts the response to the activity-scoped AccountViewModel user-info event. Deletion goes
 * through the fragment-scoped AccountListViewModel; its delete result comes back to
 * handleDeleteResult, which opens the main login page once no account is left.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.DeleteAccountDialog;
import com.bytedance.ttgame.sdk.module.account.login.utils.LoginPanelManager;
import com.bytedance.ttgame.sdk.module.account.login.utils.RecyclerLinearLayoutManager;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;

import gsdk.impl.account.toutiao.AccountDialogHelper;
import gsdk.impl.account.toutiao.AccountErrorHelper;
import gsdk.impl.account.toutiao.AccountEventReporter;
import gsdk.impl.account.toutiao.AccountImageLoader;
import gsdk.impl.account.toutiao.AccountListViewModel;
import gsdk.impl.account.toutiao.AccountLogoutManager;
import gsdk.impl.account.toutiao.AccountViewModel;
import gsdk.impl.account.toutiao.AddAccountItemViewBinder;
import gsdk.impl.account.toutiao.DateFormatUtil;
import gsdk.impl.account.toutiao.HistoricalAccountAdapter;
import gsdk.impl.account.toutiao.ItemClickListener;
import gsdk.impl.account.toutiao.ItemRemoveListener;
import gsdk.impl.account.toutiao.LoginFacade;
import gsdk.impl.account.toutiao.LoginHelper;
import gsdk.impl.account.toutiao.LoginMainHelper;
import gsdk.impl.account.toutiao.SwitchAccountRepository;
import gsdk.impl.account.toutiao.SwitchAccountViewModelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

public class SwitchAccountFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "gsdk_account_switch_account_fragment";

    private SwitchAccountRepository accountRepository;

    /**
     * Built on the first popup open and null until then, which is why onAccountsLoaded checks it
     * before notifying.
     */
    private MultiTypeAdapter adapter;

    private ItemClickListener itemClickListener;
    private ItemRemoveListener itemRemoveListener;

    /**
     * First account of the last successful fetch; deleting this account posts a user-info response
     * that carries it.
     */
    private UserInfoData defaultUser;
    /**
     * Shared by reference with the adapter through setItems, so edits here only need
     * notifyDataSetChanged. After a load it holds up to maxAccountCount UserInfoData entries
     * followed by one String marker, which AddAccountItemViewBinder draws as the add-account row.
     */
    private List<Object> accountList = new ArrayList<>();

    /**
     * Created lazily by showAccountPopup and kept after dismissal, so the views, adapter and
     * delete observer are set up once per fragment instance.
     */
    private PopupWindow popupWindow;

    /**
     * Caps how many stored accounts are copied into accountList; the marker row comes on top of
     * this count.
     */
    private int maxAccountCount = 6;

    private ImageView arrowImg;
    private ImageView iconImg;
    private TextView nicknameTv;
    private TextView lastLoginTitleTv;
    private TextView lastLoginTimeTv;
    private RelativeLayout historyAccountLayout;
    private TextView addAccountTv;
    private Button historyContinueBtn;
    private ImageView closeBtn;

    /**
     * Account that continue logs in with; set by updateLastLogin and by picking a row, and read by
     * loadUserInfo, isFirstAccountSelected and the error path of loadUserInfo.
     */
    private UserInfoData selectedUser;

    private ImageView cloudLogo;

    /**
     * Width handed to RecyclerLinearLayoutManager after conversion to pixels for the app context's
     * density.
     */
    private final static int POPUP_WIDTH_DP = 176;
    private ViewModelProvider.Factory viewModelFactory;
    private AccountListViewModel accountViewModel;

    public static final int REQUEST_CODE = 2;

    private OnBackPressedCallback backPressedCallback;
    /**
     * Set to "home" by navigateToMain and sent with the next view-created event, then cleared, so
     * only the first report after coming back from the main page carries it.
     */
    private String pendingAction = "";

    /**
     * Dispatches on the clicked view's id: the header opens the account popup, the add-account
     * text opens the main login page, the button starts the history login, and the close icon
     * posts a fixed response code to the activity's user-info event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_current_acount) {
            showAccountPopup(historyAccountLayout);
        } else if (id == R.id.tv_more) {
            navigateToMain();
            AccountEventReporter.reportEvent(1);

        } else if (id == R.id.btn_enter_game) {
            startEnterGame();
        } else if (id == R.id.img_close) {
            // The response carries only code -102801 and no data; the activity-scoped
            // AccountViewModel delivers it to whatever observes the user-info event.
            if (getActivity() != null) {
                UserInfoResponse userInfoResponse = new UserInfoResponse();
                userInfoResponse.code = -102801;
                ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                        .getUserInfoLiveEvent()
                        .setValue(userInfoResponse);
            }
            AccountEventReporter.reportAction("quit", "history");

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enabled from the start and tied to this fragment's lifecycle by addCallback, so it stops
        // receiving back presses once the fragment is destroyed.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LoginLogger.d(TAG, "handleOnBackPressed");
                if (getActivity() == null
                        || getActivity().isFinishing()
                        || !(getActivity() instanceof LoginActivity)) {
                    // Outside a live LoginActivity the callback turns itself off and returns, so
                    // later back presses go to the dispatcher's other callbacks or the default
                    // handling.
                    backPressedCallback.setEnabled(false);
                    return;
                }
                // LoginActivity gets the first chance at the press; only when it does not consume
                // it is the back action reported and the nav graph moved up one level.
                boolean consumed = ((LoginActivity) getActivity()).interceptBackPress();
                if (consumed) {
                    return;
                }
                AccountEventReporter.reportAction("android_system_back",
                        "history");
                try {
                    NavController navController = Navigation.findNavController(getActivity()
                            .findViewById(R.id.my_nav_host_fragment));
                    navController.navigateUp();
                } catch (Exception e) {
                    LoginLogger.e(TAG, e);
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView =
                inflater.inflate(R.layout.fragment_switch_account, container, false);

        arrowImg = contentView.findViewById(R.id.img_show_all_count);
        arrowImg.setImageResource(R.drawable.icon_down);

        iconImg = contentView.findViewById(R.id.img_icon);
        nicknameTv = contentView.findViewById(R.id.tv_nickname);
        lastLoginTitleTv = contentView.findViewById(R.id.tv_last_login_tip);
        lastLoginTimeTv = contentView.findViewById(R.id.tv_last_login_time);
        historyAccountLayout = contentView.findViewById(R.id.rl_current_acount);
        historyAccountLayout.setOnClickListener(this);
        addAccountTv = contentView.findViewById(R.id.tv_more);
        addAccountTv.setOnClickListener(this);
        historyContinueBtn = contentView.findViewById(R.id.btn_enter_game);
        historyContinueBtn.setOnClickListener(this);

        closeBtn = contentView.findViewById(R.id.img_close);
        closeBtn.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the close icon's space in the layout when the panel may
        // not be closed.
        closeBtn.setVisibility(LoginPanelManager.isCanBeClosed() ? View.VISIBLE : View.INVISIBLE);

        cloudLogo = contentView.findViewById(R.id.img_logo);
        ICloudService iCloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        // The cloud value is cast to String; when it is empty the logo view keeps whatever the
        // layout sets, and otherwise the image loader gets R.drawable.logo alongside the URL.
        String url = (String) iCloudService
                .fetchValue("logo_url");
        if (!TextUtils.isEmpty(url) && cloudLogo != null) {
            AccountImageLoader.loadImage(getActivity(), cloudLogo, url, R.drawable.logo);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面关闭，PopupWindow关闭
        removePopupWindow();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks "history" as the activation source through the SDK config service before the
        // accounts are fetched.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("history");
        accountRepository = new SwitchAccountRepository();
        viewModelFactory = new SwitchAccountViewModelFactory(accountRepository);
        // Scoped to this fragment, so the delete result observed in showAccountPopup lives as long
        // as this screen and is not shared with the activity's AccountViewModel.
        accountViewModel = ViewModelProviders
                .of(this, viewModelFactory).get(AccountListViewModel.class);

        // The fetch reports back through HistoryAccountsCallback; until it answers, accountList
        // stays as it was and selectedUser may still be null.
        LoginHelper.INSTANCE.fetchHistoryAccounts(new HistoryAccountsCallback());
        AccountEventReporter.reportEvent(1, "history", pendingAction);
        pendingAction = "";
    }

    /**
     * Called by showAccountPopup before the item binders are built, since the binders take these
     * listeners at construction.
     */
    private void initListeners() {
        itemClickListener = this::onAccountItemSelected;

        itemRemoveListener = position -> {
            showDeleteDialog(position);
        };

    }

    /**
     * Inner class, so it writes straight into this fragment's accountList, defaultUser and header
     * views.
     */
    class HistoryAccountsCallback implements ICallback {
        @Override
        public void onSuccess(Object result) {
            // The result and the errors are both cast to a list of UserInfoData. A failure leaves
            // the list unchanged and opens the main login page (see onAccountsFailed).
            onAccountsLoaded((List<UserInfoData>) result);
        }

        @Override
        public void onFailed(Object errors) {
            onAccountsFailed((List<UserInfoData>) errors);
        }

        private void onAccountsLoaded(List<UserInfoData> userInfoDataList) {
            // A null or empty result leaves no account to continue with, so it is handled as a
            // failure; nothing is added, not even the marker.
            if (userInfoDataList == null || userInfoDataList.isEmpty()) {
                onAccountsFailed(userInfoDataList);
                return;
            }
            // updateLastLogin runs first so the header and selectedUser show the newest account
            // before the list is rebuilt.
            updateLastLogin(userInfoDataList.get(0));
            defaultUser = userInfoDataList.get(0);
            accountList.clear();
            if (userInfoDataList.size() >= maxAccountCount) {
                // Keeps only the first maxAccountCount entries: 9 stored accounts give 6 rows plus
                // the marker, 7 items in all. The list is cleared first, so a refetch replaces it.
                accountList.addAll(userInfoDataList.subList(0, maxAccountCount));
            } else {
                accountList.addAll(userInfoDataList);
            }

            // Exactly one marker is appended after the accounts; onAccountItemSelected treats the
            // last index as this row whenever the list holds more than one item.
            accountList.add(new String());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        private void onAccountsFailed(List<UserInfoData> userInfoDataList) {
            // Without an account selectedUser stays null and continue could not log in, so the main
            // login page is opened, as LoginActivity does when this fetch fails and as the deletion
            // of the last account does; this screen is popped so back does not return to it.
            if (getActivity() != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "history");
                    NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.switch_account, true).build();
                    NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
                    navController.navigate(LoginMainHelper.isMultiCheckBox() ? R.id.action_to_main_muti_check_box : R.id.action_to_main, bundle, options);
                } catch (Exception e) {
                    LoginLogger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Dismissing fires the popup's dismiss listener, which shows the header, add-account text and
     * continue button again.
     */
    private void removePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opens the main login page without popping this screen, unlike the failure and last-deletion
     * paths, so back can return here; the nav action depends on LoginMainHelper.isMultiCheckBox.
     */
    private void navigateToMain() {
        // Set before navigating so the next onViewCreated of this screen reports it.
        pendingAction ="home";
        Bundle bundle = new Bundle();
        bundle.putString("source", "history");
        bundle.putBoolean("is_need_shou_back", true);
        if (getActivity() != null) {
            try {
                if (!LoginMainHelper.isMultiCheckBox()) {
                    NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
                    navController.navigate(R.id.action_to_main, bundle);
                } else {
                    NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
                    navController.navigate(R.id.action_to_main_muti_check_box, bundle);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Decides whether the header shows the last-login title; an empty list counts as first. It
     * reads selectedUser.userId, so it is only called after selectedUser is set.
     */
    private boolean isFirstAccountSelected() {
        if (accountList == null
                || accountList.isEmpty()) {
            return true;
        }
        return ((UserInfoData) accountList.get(0)).userId == selectedUser.userId;
    }

    /**
     * Logs in the account in selectedUser by its userId; either outcome goes to the activity's
     * AccountViewModel user-info event, so the activity sees the same event on success and on
     * failure.
     */
    private void loadUserInfo() {
        LoginFacade.INSTANCE.loginFromHistory(selectedUser.userId, new ICallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((UserInfoResponse) result);
            }

            @Override
            public void onFailed(Object errors) {
                handleError((UserInfoResponse) errors);
            }

            public void handleError(UserInfoResponse userInfoResponse) {
                ModuleManager moduleManager = ModuleManager.INSTANCE;
                ITTAccountErrorHandleService iAccountErrorHandleService =
                        moduleManager.getService(ITTAccountErrorHandleService.class);
                // The error is converted by the account error service, and only a network-type
                // extra error code opens the bind-account dialog for the selected account's type;
                // the response is posted afterwards in every case.
                if (AccountErrorHelper.isNetworkError(
                        iAccountErrorHandleService.convertError(userInfoResponse).getExtraErrorCode())) {
                    AccountDialogHelper.showBindAccountDialog(getActivity(),
                            selectedUser.userType);
                }
                ViewModelProviders.of(getActivity())
                        .get(AccountViewModel.class)
                        .getUserInfoLiveEvent()
                        .setValue(userInfoResponse);
            }

            public void handleSuccess(UserInfoResponse userInfoResponse) {
                ViewModelProviders.of(getActivity())
                        .get(AccountViewModel.class)
                        .getUserInfoLiveEvent()
                        .setValue(userInfoResponse);
            }


        });
    }

    /**
     * Runs for each delete result from AccountListViewModel and acts only on a SUCCESS status with
     * data that is still in accountList; any other result returns without touching the list or the
     * views.
     */
    private void handleDeleteResult(Resource<UserInfoData> resultResource) {
        if (resultResource == null) {
            return;
        }

        if (resultResource.status != Resource.Status.SUCCESS) {
            return;
        }
        UserInfoData userInfoData = resultResource.data;
        if (userInfoData == null) {
            return;
        }

        // Removal uses UserInfoData's equals; a result that matches no entry leaves the list alone
        // and stops here.
        if (!accountList.remove(userInfoData)) {
            return;
        }

        // When the removed account is the default one, a response with code -100000 and
        // defaultUser as data is posted to the activity's user-info event before the list is
        // refreshed.
        if (defaultUser != null && resultResource.data.userId == defaultUser.userId) {
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.code = -100000;
            userInfoResponse.data = defaultUser;
            if (getActivity() != null) {
                ViewModelProviders
                        .of(getActivity())
                        .get(AccountViewModel.class)
                        .getUserInfoLiveEvent()
                        .setValue(userInfoResponse);
            }
        }
        // The adapter is not null-checked: the observer is registered inside showAccountPopup,
        // which builds the adapter.
        adapter.notifyDataSetChanged();

        // More than one item means at least one account remains besides the marker. For example
        // [A, B, marker] minus A gives [B, marker], size 2, so the header moves to B; removing B
        // then leaves [marker], size 1, and the main login page opens with this screen popped.
        if (accountList.size() > 1) {
            updateLastLogin((UserInfoData) accountList.get(0));
        } else {
            // 页面关闭，PopupWindow关闭
            removePopupWindow();
            NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.switch_account, true).build();
            if (getActivity() != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "history");
                    if (!LoginMainHelper.isMultiCheckBox()) {
                        NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
                        navController.navigate(R.id.action_to_main, bundle, options);
                    } else {
                        NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
                        navController.navigate(R.id.action_to_main_muti_check_box, bundle, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for confirmation and hands the account at position to the view model; the list is not
     * changed here, since removal happens in handleDeleteResult once the delete result arrives.
     */
    private void showDeleteDialog(final int position) {
        DeleteAccountDialog.DeleteCallback deleteCallback = new DeleteAccountDialog.DeleteCallback() {
            @Override
            public void onConfirm() {
                if (accountList == null
                        || accountList.isEmpty()) {
                    return;
                }
                // The index must hold a UserInfoData, so the marker row can never be deleted.
                if (!(accountList.get(position) instanceof UserInfoData)) {
                    return;
                }
                UserInfoData userInfoData = (UserInfoData) accountList.get(position);
                // While a user is logged in, the account at index 0 is refused and the method
                // returns before removeAccount.
                if (position == 0 && ModuleManager.INSTANCE.getService(IAccountService.class).isLogin()) {
                    GAccountToast.newBuilder(getActivity(),
                            ModuleManager.INSTANCE
                                    .getService(IMainInternalService.class)
                                    .getAppContext()
                                    .getResources()
                                    .getString(R.string.gsdk_cannot_delete_current));
                    return;
                }
                accountViewModel.removeAccount(userInfoData);

            }

            @Override
            public void onCancel() {

            }
        };
        DeleteAccountDialog.create(getActivity(), deleteCallback).showLifecycleDialog();
    }

    /**
     * Sets the header icon and nickname for one account; it reads the static multiBindStatus,
     * which only updateLastLogin writes, so rows picked from the popup are drawn with the status
     * of the last header update.
     */
    private void bindAccount(UserInfoData userInfoData) {
        if (userInfoData == null) {
            return;
        }
        /**
         * 如果是多绑账户,需要取最新绑定的帐号图标
         * */
        if (AccountConstants.AuthConfig.multiBindStatus && userInfoData.userType == 1) {
            /**
             * 1.判断connect_infos是否有值，如果有值说明有绑定帐号，取最新绑定那项
             * */
            List<ConnectInfoData> mConnectInfoData = userInfoData.connect_infos;
            if (mConnectInfoData != null && mConnectInfoData.size() > 0) {
                // With three connect_infos entries the icon comes from index 2, the last one; with
                // a single entry and a non-empty accountCode the fixed type 100 is passed instead.
                if (userInfoData.connect_infos.size() == 1 && !TextUtils.isEmpty(userInfoData.accountCode)) {
                    /**
                     * 2.connect_infos只有一条且存在accountCode，那么展示设备图标
                     * */
                    iconImg.setImageDrawable(LoginPlatformUtil.getIconIdByUserType(getContext(), 100));
                } else {
                    /**
                     * 3.否则展示最新绑定帐号的图标
                     * */
                    iconImg.setImageDrawable(LoginPlatformUtil.getIconIdByUserType(getContext(), userInfoData.connect_infos.get(userInfoData.connect_infos.size() - 1).user_type));
                }
            } else {
                /**
                 * 4.connect_infos为空说明是无绑定帐号,直接展示当前帐号类型的图标
                 * */
                iconImg.setImageDrawable(LoginPlatformUtil.getIconIdByUserType(getContext(), userInfoData.userType));
            }
        } else {
            /**
             * 5.单绑帐号直接展示当前帐号类型的图标
             * */
            iconImg.setImageDrawable(LoginPlatformUtil.getIconIdByUserType(getContext(), userInfoData.userType));
        }
        /**
         * 6.需要展示昵称在登录面板
         * */
        nicknameTv.setText(userInfoData.encryptedNickname);
    }

    /**
     * Shows the activity's loading state when it supports IProgressDialog, then asks
     * AccountLogoutManager whether to proceed; only on success does loadUserInfo run, and on
     * failure the loading state is dismissed here.
     */
    private void startEnterGame() {
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }
        AccountLogoutManager.judgeLogout(new AccountLogoutManager.JudgeLogoutCallback() {
            @Override
            public void onSuccess() {
                loadUserInfo();
            }

            @Override
            public void onFailure() {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Handles a tap on any popup row. With [A, B, marker], position 2 opens the main login page;
     * position 1 selects B, hides the last-login title because B is not first, and redraws the
     * header.
     */
    private void onAccountItemSelected(View v, int position) {
        // The size check keeps a lone item from being taken as the marker, so a single-entry list
        // falls through to the type check below.
        if (accountList != null && position == accountList.size() - 1 && accountList.size() > 1) {
            navigateToMain();
        } else {
            if (accountList == null
                    || accountList.isEmpty()) {
                return;
            }
            Object dataSource = accountList.get(position);
            if (dataSource instanceof UserInfoData) {
                UserInfoData userInfoData = (UserInfoData) dataSource;
                selectedUser = userInfoData;
                if (isFirstAccountSelected()) {
                    lastLoginTitleTv.setVisibility(View.VISIBLE);
                } else {
                    lastLoginTitleTv.setVisibility(View.GONE);
                }
                bindAccount(userInfoData);
                lastLoginTimeTv.setText(String.format(getString(R.string.gsdk_account_last_login_time),
                        DateFormatUtil.formatDate(userInfoData.loginTime, Locale.ENGLISH)));
            }
        }
        // Runs for every branch, so the popup closes after any tap and the dismiss listener
        // restores the hidden controls.
        removePopupWindow();
    }

    /**
     * Makes the given account the selected one and refreshes the header; a null account changes
     * nothing.
     */
    private void updateLastLogin(UserInfoData userInfoData) {
        if (userInfoData == null) {
            return;
        }
        selectedUser = userInfoData;
        // Written before bindAccount because bindAccount reads this static flag to choose the
        // icon.
        AccountConstants.AuthConfig.multiBindStatus = userInfoData.multiBindStatus;
        lastLoginTimeTv.setText(String.format(getString(R.string.gsdk_account_last_login_time),
                DateFormatUtil.formatDate(userInfoData.loginTime, Locale.ENGLISH)));
        bindAccount(userInfoData);
    }

    /**
     * On the first call it registers the delete-result observer, builds the list view, adapter and
     * popup, and keeps them; every call then shows the popup over the anchor and hides the header
     * controls until it is dismissed.
     */
    private void showAccountPopup(View parent) {
        if (popupWindow == null) {

            // Registered with this fragment as lifecycle owner, and only inside the null check, so
            // a single observer exists per popup instance.
            accountViewModel.getDeleteResult()
                    .observe(this, new Observer<Resource<UserInfoData>>() {
                        @Override
                        public void onChanged(Resource<UserInfoData> userInfoDataResource) {
                            handleDeleteResult(userInfoDataResource);
                        }
                    });

            View historyAccountView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_popup_history_account, null, false);

            RecyclerView recyclerView = historyAccountView
                    .findViewById(R.id.ry_history_account);
            // The layout manager takes a pixel width computed from POPUP_WIDTH_DP with the app
            // context.
            recyclerView
                    .setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
                            DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), POPUP_WIDTH_DP)));

            // Must run before the binders are created, as both binders are given these listener
            // fields.
            initListeners();

            adapter = new MultiTypeAdapter();
            adapter.register(String.class, new AddAccountItemViewBinder(
                    itemClickListener, getActivity()));
            adapter.register(UserInfoData.class, new HistoricalAccountAdapter(
                    itemClickListener, itemRemoveListener, getActivity()));
            adapter.setItems(accountList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            // The last argument makes the popup focusable, so it takes focus from the screen
            // behind it while shown.
            popupWindow = new PopupWindow(historyAccountView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);

            popupWindow.setTouchable(true);
            // The interceptor always returns false, so touches reach the popup's own views
            // unchanged.
            popupWindow.setTouchInterceptor((v, event) -> onPopupTouch(v, event));
            popupWindow.setBackgroundDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.shape_auto_login_acc));

            // Restores the controls hidden by showAccountPopup; every dismissal, including
            // removePopupWindow, goes through here.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setControlsVisibility(View.VISIBLE);
                }
            });
        }
        // The device's default locale language decides the RTL case, which only changes the
        // gravity used in showPopupAt.
        boolean isRTLLanguage = RTLUtils.getInstance()
                .isRTLLanguage(Locale.getDefault().getLanguage());
        if (isRTLLanguage) {
            showPopupAt(true, parent);
        } else {
            showPopupAt(false, parent);
        }

        // Hidden after showing so the popup stands in for the header, add-account text and
        // continue button while it is open.
        setControlsVisibility(View.GONE);
    }

    /**
     * Each view is null-checked, so the call does nothing for views that onCreateView has not
     * bound yet.
     */
    private void setControlsVisibility(int visibility) {
        if (historyAccountLayout != null) {
            historyAccountLayout.setVisibility(visibility);
        }
        if (addAccountTv != null) {
            addAccountTv.setVisibility(visibility);
        }
        if (historyContinueBtn != null) {
            historyContinueBtn.setVisibility(visibility);
        }
    }

    /**
     * Places the popup over the anchor: on API 24 at the anchor's window position, otherwise as a
     * drop-down shifted up by the anchor's height; RTL languages add left gravity.
     */
    private void showPopupAt(boolean isRTLLanguage,
                             View parent) {
        if (Build.VERSION.SDK_INT == 24) {
            // Android 7.0 上用 showAtLocation 按 anchor view 的位置显示
            // 获取anchor view的展示位置，相对于窗口左上角
            int[] viewPos = new int[2];
            // The anchor's top-left in window coordinates becomes the popup's x and y on the decor
            // view.
            parent.getLocationInWindow(viewPos);

            if (isRTLLanguage) {
                popupWindow.showAtLocation(getActivity()
                        .getWindow()
                        .getDecorView(), Gravity.LEFT, viewPos[0], viewPos[1]);
            } else {
                popupWindow.showAtLocation(getActivity()
                        .getWindow()
                        .getDecorView(), Gravity.NO_GRAVITY, viewPos[0], viewPos[1]);
            }
            // Called right after showing so the popup re-applies its position and size.
            popupWindow.update();
        } else {
            // The y offset of minus the anchor's height moves the popup from below the anchor to
            // its top edge, so a 120 px tall header gets -120 and is covered.
            if (isRTLLanguage && Build.VERSION.SDK_INT >= 19) {
                // 带 gravity 参数的 showAsDropDown 从 API 19 起才可用
                popupWindow.showAsDropDown(
                        parent,
                        0,
                        -parent.getHeight(),
                        Gravity.LEFT);
            } else {
                popupWindow.showAsDropDown(
                        parent,
                        0,
                        -parent.getHeight());
            }
        }
    }

    /**
     * Always returns false, so the touch interceptor never consumes an event.
     */
    private static boolean onPopupTouch(View v, MotionEvent event) {
        return false;
    }
}
