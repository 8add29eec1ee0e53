/*
 * Builds and runs the login home screen: a horizontal list of login platforms, a one-tap visitor
 * ("fast game") button, and an agreement checkbox next to text with clickable user-agreement and
 * privacy-policy links. Every login outcome is posted to the activity-scoped AccountViewModel's
 * user-info event. The fragment's own AccountViewModel, created with a LoginRepository factory,
 * supplies the merged login result that handleUserInfoResource consumes. The visitor path runs
 * onFastGameClick, then AccountLogoutManager.judgeLogout, then observeVisitorStatus and
 * handleVisitorStatus. From there it either starts a visitor login or builds a -1007 response that
 * goes through handleLoginResponse to handleUserInfoResponse, which logs in from a history account
 * or through a platform. If agreement is missing, the protocol page is opened, and the
 * activity-scoped success event later resumes the pending action. onCreate must fill the static
 * texts and the adapter before onViewCreated uses them.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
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
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.rocketapi.account.internal.VisitorStatusInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.utils.LoginPanelManager;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.core.internal.Constants;
import com.bytedance.ttgame.sdk.module.ui.HyperlinkClickableSpan;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;
import com.bytedance.ttgame.sdk.module.utils.RTLUtils;

import gsdk.impl.account.toutiao.AccountErrorHelper;
import gsdk.impl.account.toutiao.AccountDialogHelper;
import gsdk.impl.account.toutiao.AccountEventReporter;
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

/**
 * Serves as its own click listener for the back and close images; all other views get their own
 * listeners in onViewCreated.
 */
public class LoginMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key read in onCreate; when its value is true, onViewCreated shows the back image.
     */
    public static String needShowBackKey = "is_need_shou_back";
    /**
     * Static, so it is shared by every instance and survives the view being rebuilt. onCreate sets
     * it from the arguments, and showProtocolPage sets it before navigating. reportPageShow in
     * onViewCreated sends it and then resets it to "".
     */
    public static String source = "";
    private static final String logTag = "gsdk_account_login_main_fragment";
    private RecyclerView loginRecyclerView;
    private ImageView backImage;
    private ImageView logoImage;
    private ImageView closeImage;
    private Button fastGameButton;
    private TextView protocolTextView;
    private CheckBox agreeCheckBox;
    private UserInfoData matchedUserInfo;
    /**
     * Replaced by the history-account callback in onViewCreated. handleUserInfoResponse scans it
     * and considers only the UserInfoData entries.
     */
    private List<Object> userInfoList = new ArrayList();
    private AccountListViewModel loginHelper;
    private AccountViewModel loginViewModel;
    private LoginRepository userInfoStore;
    private boolean needShowBack;
    /**
     * Set when fast game is tapped without agreement. The next success event then resumes the
     * visitor login instead of a platform login, and every success event clears the flag again.
     */
    private boolean waitingAgreement;
    /**
     * agreedType and unagreedType are the report states passed to the protocol page.
     * userProtocolType and privacyPolicyType tell showProtocolPage which source string to set; any
     * other value, such as 0, means both documents.
     */
    private int agreedType = 1;
    private int unagreedType = 2;
    private int userProtocolType = 3;
    private int privacyPolicyType = 4;

    private LoginMethodAdapter loginAdapter;
    /**
     * The same list instance is handed to loginAdapter, so the adapter's selected position indexes
     * straight into it when a pending platform login resumes.
     */
    private List<LoginPlatform> platformItems;
    private UserInfoData currentUserInfo;
    private ViewModelProvider.Factory viewModelFactory;
    private ViewModelProvider.Factory authFactory;
    private OnBackPressedCallback backPressedCallback;

    /**
     * The three texts are static and filled in onCreate, and are read by the static getters and by
     * the layout listener in setupProtocolText.
     */
    private static String userAgreeText;
    private static String privacyPolicyText;
    private static String fullContentText;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back image navigates up. If no NavController is found, the exception is printed and
        // the click is still reported.
        if (id == R.id.img_back) {
            try {
                Navigation.findNavController(v).navigateUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AccountEventReporter.reportButtonClick("back", "home");
        } else if (id == R.id.img_close) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Closing is reported as a user-info response with code -102801 on the
                // activity-scoped event. It is only posted while the activity is alive and not
                // finishing.
                UserInfoResponse userInfoResponse = new UserInfoResponse();
                userInfoResponse.code = -102801;
                ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                        .getUserInfoLiveEvent().setValue(userInfoResponse);
            }
            AccountEventReporter.reportButtonClick("quit", "home");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, needShowBack stays false and source keeps whatever value it already
        // had.
        Bundle bundle = getArguments();
        if (bundle != null) {
            needShowBack = bundle.getBoolean(needShowBackKey, false);
            // source is overwritten only by a non-empty argument, so a value set earlier by
            // showProtocolPage is not cleared here.
            if (!TextUtils.isEmpty(bundle.getString("source"))) {
                source = bundle.getString("source");
            }
        }

        userAgreeText = getResourceString(R.string.gsdk_account_user_agree);
        privacyPolicyText = getResourceString(R.string.gsdk_account_privacy_policy);

        // When no age-gate service is registered, the agreement text without an age is used.
        boolean isShouldInterceptAgreeProtocolMode = false;
        if (ModuleManager.INSTANCE.getService(IAgeGateService.class) != null) {
            isShouldInterceptAgreeProtocolMode = ModuleManager.INSTANCE.getService(IAgeGateService.class).getShouldShowAgeConfirmInfo();
        }
        if (isShouldInterceptAgreeProtocolMode) {
            int age = ModuleManager.INSTANCE.getService(IAgeGateService.class).getAgeLimitWithDefaultStrategy();
            // The age limit from the age-gate service is passed as the format argument of
            // gsdk_account_full_content.
            fullContentText = getContext().getResources().getString(R.string.gsdk_account_full_content, String.valueOf(age));
        } else {
            fullContentText = getContext().getResources().getString(R.string.gsdk_account_full_content_without_age);
        }

        String sourceContent = fullContentText;
        // Appends a zero-width space. It adds no visible width, but it is one more character that
        // the wrapping loop in setupProtocolText copies and measures.
        sourceContent += "\u200B";
        fullContentText = sourceContent;

        // Must run before getSortedPlatforms. It reorders AccountConstants.AuthConfig.sort in
        // place, and getSortedPlatforms reads that list to pick the platforms.
        sortLoginPlatforms();
        platformItems = getSortedPlatforms();
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        // With no secure service registered, the visitor entry is shown. Only canShowVisitor()
        // returning false hides it.
        boolean visitorAccountCanShow = secureService == null || secureService.canShowVisitor();
        loginAdapter = new LoginMethodAdapter(platformItems, visitorAccountCanShow);
        // Enabled from the start and registered with this fragment as lifecycle owner, so it
        // intercepts back presses only while the fragment is at least started.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LoginLogger.INSTANCE.d(logTag, "handleOnBackPressed");
                // Outside a live LoginActivity, the callback disables itself. The current press is
                // still consumed here, and later presses go to the next callbacks in the
                // dispatcher.
                if (getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof LoginActivity)) {
                    LoginMainFragment.this.backPressedCallback.setEnabled(false);
                    return;
                }

                // Only when LoginActivity does not intercept the press is it reported and turned
                // into navigateUp on the nav host. Navigation errors are logged, not rethrown.
                if (!((LoginActivity) getActivity()).interceptBackPress()) {
                    AccountEventReporter.reportButtonClick("android_system_back", "home");
                    try {
                        NavController controller = Navigation.findNavController(
                                getActivity().findViewById(R.id.my_nav_host_fragment));
                        controller.navigateUp();
                    } catch (Exception e) {
                        LoginLogger.e(logTag, e);
                    }
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_main, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the protocol page reapplies the stored state.
        // setChecked also fires the listener, which stores the value again.
        boolean isChecked = getSavedAgreeState();
        agreeCheckBox.setChecked(isChecked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Marks activation as coming from the home page. Unlike the other service lookups, this
        // one has no null check.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("home");

        // The protocol-show event is reported only when an age-gate service exists, and it carries
        // that service's window type.
        if (ModuleManager.INSTANCE.getService(IAgeGateService.class) != null) {
            AccountEventReporter.reportProtocolShow(
                    false, true,
                    String.valueOf(ModuleManager.INSTANCE.getService(IAgeGateService.class).getWindowTypeWithDefaultStrategy()));
        }
        protocolTextView = (TextView) view.findViewById(R.id.tv_content_protocol);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_agree_protocol);
        // Each toggle is stored as the string "true" or "false" under key_cb_agree_protocol in the
        // "Login" store. getSavedAgreeState parses it back.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 保存勾选状态
                PreferenceUtil.putValue("Login", "key_cb_agree_protocol", String.valueOf(isChecked));
            }
        });
        fastGameButton = (Button) view.findViewById(R.id.btn_fast_game);

        backImage = view.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        if (needShowBack) {
            backImage.setVisibility(View.VISIBLE);
            // The RTL back icon is used only for an RTL default locale, and only when the app
            // context and its resources are both non-null. Otherwise the layout's drawable stays.
            if (RTLUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage())
                    && ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null
                    && ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources()!= null) {
                backImage.setImageDrawable(ModuleManager.INSTANCE.getService(IMainInternalService.class)
                        .getAppContext().getResources().getDrawable(R.drawable.icon_back_rtl));
            }
        } else {
            backImage.setVisibility(View.GONE);
        }

        logoImage = (ImageView) view.findViewById(R.id.img_logo);
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        // The logo URL comes from the cloud value "logo_url" and is loaded through
        // AccountImageLoader, with R.drawable.logo passed as the resource argument.
        String logoUrl = (String) cloudService.fetchValue("logo_url");
        AccountImageLoader.loadImage(getActivity(), logoImage, logoUrl, R.drawable.logo);

        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the close image's space in the layout when closing is
        // not allowed.
        closeImage.setVisibility(LoginPanelManager.isCanBeClosed() ? View.VISIBLE : View.INVISIBLE);

        fastGameButton.setOnClickListener(v -> onFastGameClick(v));

        // 扩大checkbox点击区域
        postTouchExpansion(agreeCheckBox);

        loginRecyclerView = view.findViewById(R.id.rv_login);
        // Horizontal, non-reversed layout over the adapter built in onCreate from the sorted
        // platforms.
        loginRecyclerView.setHasFixedSize(true);
        loginRecyclerView.setAdapter(loginAdapter);
        loginRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // 如果风控开关关闭 不显示游客登录
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        // Computed again here because the layout change needs loginRecyclerView and
        // fastGameButton, which only exist once the view is created.
        boolean visitorAccountCanShow = secureService == null || secureService.canShowVisitor();
        adjustLayoutForVisitor(visitorAccountCanShow);

        // Needs protocolTextView from findViewById above and the static texts from onCreate.
        setupProtocolText();

        // Needs agreeCheckBox and loginAdapter, so it runs after both exist.
        observeAgreeChecked();

        userInfoStore = new LoginRepository();
        viewModelFactory = new AccountViewModelFactory(userInfoStore);
        // Scoped to this fragment, so this is a different AccountViewModel instance from the
        // activity-scoped one used for success and user-info events.
        loginViewModel = ViewModelProviders.of(this, viewModelFactory).get(AccountViewModel.class);

        LiveData<Resource<UserInfoResponse>> responseLiveData = loginViewModel.getMergedResult();
        // Observed with the view lifecycle, so results arriving after the view is destroyed are
        // not delivered here.
        responseLiveData.observe(getViewLifecycleOwner(), (userInfoResponseResource) -> {
            handleUserInfoResource(userInfoResponseResource);
        });

        authFactory = new SwitchAccountViewModelFactory(new SwitchAccountRepository());
        // Loaded asynchronously. A success replaces the list, empty or null data leaves it empty,
        // and a failure clears it. Until the callback arrives, handleUserInfoResponse sees the
        // previous contents.
        LoginHelper.INSTANCE.fetchHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(List<UserInfoData> data) {
                addUserInfos(data);
            }

            @Override
            public void onFailed(List<UserInfoData> data) {
                clearUserInfos(data);
            }

            private void addUserInfos(List<UserInfoData> data) {
                userInfoList.clear();
                if (data != null && !data.isEmpty()) {
                    userInfoList.addAll(data);
                }
            }

            private void clearUserInfos(List<UserInfoData> data) {
                userInfoList.clear();
            }
        });

        // Reports the page with the current source, then clears it so a later show without a new
        // source reports "".
        AccountEventReporter.reportPageShow(0, "home", source);
        source = "";
    }

    private void observeAgreeChecked() {
        // Without an activity there is no shared view model, so no agreement observer is
        // installed.
        if (getActivity() == null) {
            return;
        }

        // 监听同意协议状态变化
        ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                .getSuccessEvent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isAgree) {

                // Mirrors the decision into the checkbox; its listener then persists it.
                agreeCheckBox.setChecked(isAgree);
                if (isAgree) {
                    if (ModuleManager.INSTANCE.getService(IAgeGateService.class) != null) {
                        AccountEventReporter.reportProtocolAgree(true, true,
                                String.valueOf(
                                        ModuleManager.INSTANCE.getService(IAgeGateService.class).getWindowTypeWithDefaultStrategy()
                                ));
                    }

                    // If fast game was waiting, it is retried. Otherwise, a platform selected in
                    // the adapter (selected flag set and position not -1) logs in with the
                    // adapter's item count and the "home" source.
                    if (waitingAgreement) {    // 等待协议时点击了快速游戏，继续一键闪玩
                        onFastGameClick(getView());
                    } else { //点击了平台登录，继续平台登录
                        if (loginAdapter != null && loginAdapter.getSelected() && loginAdapter.getSelectedPosition() != -1) {
                            platformItems.get(loginAdapter.getSelectedPosition())
                                    .login(getView(), loginAdapter.getItemCount(), false, "home");
                        }
                    }
                }

                // These resets also run when agreement is refused, so a refused agreement drops
                // the pending fast-game or platform action.
                waitingAgreement = false;                //等待协议清零
                loginAdapter.setSelected(false);     // 登录方式选中状态清除
                loginAdapter.setSelectedPosition(-1);
            }
        });
    }

    /**
     * 获取本地存储的是否勾选协议状态
     */
    private boolean getSavedAgreeState() {
        // "null" marks a value that was never stored. In that case the age-gate default is used.
        // With no age-gate service, Boolean.valueOf("null") gives false, and stored strings parse
        // to their boolean value.
        String preValue = PreferenceUtil.getValue("Login", "key_cb_agree_protocol", "null");
        boolean isChecked = false;
        // 未存储过时，使用默认勾选状态
        if ("null".equals(preValue) && ModuleManager.INSTANCE.getService(IAgeGateService.class) != null) {
            isChecked = ModuleManager.INSTANCE.getService(IAgeGateService.class).getCheckboxDefaultStatus();
        } else {
            isChecked = Boolean.valueOf(preValue);
        }
        return isChecked;
    }

    //获取排序后的可用登录平台
    private List<LoginPlatform> getSortedPlatforms() {
        // Keeps only the available platforms named in the sort order. Six platforms, for example,
        // become the first three plus More; exactly four are all shown. subList is a view, so
        // adding More also inserts it at index 3 of the list that getAvailablePlatforms returned.
        List<LoginPlatform> sortedPlatforms = LoginPlatform.getAvailablePlatforms(AccountConstants.AuthConfig.sort);
        //超过四个平台时只显示前三个和“更多”
        if (sortedPlatforms != null && sortedPlatforms.size() > 4) {
            sortedPlatforms = sortedPlatforms.subList(0, 3);
            sortedPlatforms.add(LoginPlatform.More);
        }

        return sortedPlatforms;
    }

    private void setupProtocolText() {
        // Plain text is shown first. The wrapped text with links replaces it once a layout pass
        // has given the view a width.
        protocolTextView.setText(fullContentText);

        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // stops a tapped link from being tinted.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTextView.setHighlightColor(ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getAppContext().getResources().getColor(android.R.color.transparent));

        protocolTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    // Removed on the first call, so the wrapping and span setup run only once for
                    // this view tree observer.
                    protocolTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String contentText = getFullContentText();
                    StringBuilder showText = new StringBuilder();
                    //按控件宽度计算换行位置，并调整超链接文字的下标
                    Paint paint = protocolTextView.getPaint();
                    // The width available to the text is the view width minus its left and right
                    // padding.
                    float textViewWidth = protocolTextView.getWidth() - protocolTextView.getPaddingLeft() - protocolTextView.getPaddingRight();
                    // Link offsets are taken in the unwrapped text and then adjusted as characters
                    // are dropped or newlines added. If a link text is missing, indexOf gives -1,
                    // setSpan throws, and the catch below only logs it.
                    int userAgreeStart = getFullContentText().indexOf(getUserAgreeText());
                    int userAgreeEnd = getFullContentText().indexOf(getUserAgreeText()) + getUserAgreeText().length();
                    int privacyPolicyStart = getFullContentText().indexOf(privacyPolicyText);
                    int privacyPolicyEnd = getFullContentText().indexOf(privacyPolicyText) + privacyPolicyText.length();
                    //当前行的起始下标
                    int lineCount = 0;
                    // Example: "ab cd" with room for two characters. "ab " overflows at i=2, so
                    // "\n" is added and i=2 is read again. The space then starts the line and is
                    // skipped, so the result is "ab\ncd". An offset of 3 for "cd" goes to 4 and
                    // back to 3, which matches. Single-line text is copied unchanged.
                    if (protocolTextView.getLineCount() > 1) {
                        for (int i = 0; i < contentText.length(); i++) {
                            char c = contentText.charAt(i);
                            // A space that would start a line is dropped and the line start moves
                            // past it. Each link offset after that space shifts back by one.
                            if (lineCount == i && c == ' ') {
                                ++lineCount;
                                //跳过行首空格后超链接文字的位置需要向前移动一位
                                if (i < userAgreeStart) {
                                    --userAgreeStart;
                                }
                                if (i < userAgreeEnd) {
                                    --userAgreeEnd;
                                }
                                if (i < privacyPolicyStart) {
                                    --privacyPolicyStart;
                                }
                                if (i < privacyPolicyEnd) {
                                    --privacyPolicyEnd;
                                }
                                continue;
                            }
                            float measureLineWidth = paint.measureText(String.valueOf(contentText.substring(lineCount, i + 1)));
                            // The text from the line start up to i no longer fits, so a line break
                            // goes in before character i, unless i already starts the line. Each
                            // appended "\n" pushes the later offsets forward by one. Setting i to
                            // lineCount - 1 makes the loop's i++ look at character i again as the
                            // first character of the new line.
                            if (measureLineWidth > textViewWidth && lineCount != i) {
                                showText.append("\n");
                                //换行后超链接文字的位置需要向后移动一位
                                if (i - 1 < userAgreeStart) {
                                    ++userAgreeStart;
                                }
                                if (i - 1 < userAgreeEnd) {
                                    ++userAgreeEnd;
                                }
                                if (i - 1 < privacyPolicyStart) {
                                    ++privacyPolicyStart;
                                }
                                if (i - 1 < privacyPolicyEnd) {
                                    ++privacyPolicyEnd;
                                }
                                lineCount = i;
                                i = lineCount - 1;
                            } else {
                                showText.append(c);
                            }
                        }
                    } else {
                        // Fits on one line, so no newlines are inserted and the original offsets
                        // stay valid.
                        showText.append(getFullContentText());
                    }
                    Spannable spannText = Spannable.Factory.getInstance().newSpannable(showText.toString());
                    ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);

                    ProtocolInfo userProtocol = new ProtocolInfo();
                    // Double quotes are stripped from the link text to form the protocol title;
                    // the URL comes from the cloud service.
                    userProtocol.protocolTitle = getUserAgreeText().replace("\"", "");
                    userProtocol.protocolUrl = cloudService.userProtocolUrl();

                    ArrayList<ProtocolInfo> userLists = new ArrayList<ProtocolInfo>();
                    userLists.add(userProtocol);

                    // The span is coloured gsdk_base_color_999999. A tap opens the protocol page
                    // with a one-item list holding only the user agreement.
                    spannText.setSpan(new HyperlinkClickableSpan(view -> showUserAgreement(userLists, view),
                            getResources().getColor(R.color.gsdk_base_color_999999)), userAgreeStart, userAgreeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    ProtocolInfo privacy = new ProtocolInfo();
                    privacy.protocolTitle = privacyPolicyText.replace("\"", "");
                    privacy.protocolUrl = cloudService.privatePolicyUrl();

                    ArrayList<ProtocolInfo> privacyList = new ArrayList<ProtocolInfo>();
                    privacyList.add(privacy);

                    spannText.setSpan(new HyperlinkClickableSpan(view -> showPrivacyPolicy(privacyList, view),
                            getResources().getColor(R.color.gsdk_base_color_999999)), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    protocolTextView.setText(spannText);
                } catch (Exception e) {
                    LoginLogger.e(logTag, e.toString());
                }
            }

            private void showUserAgreement(ArrayList<ProtocolInfo> data, View view) {
                // The report state reflects the checkbox at the moment of the tap, and the type
                // makes showProtocolPage set the source to "user_protocol".
                showProtocolPage(view, data, agreeCheckBox.isChecked() ? agreedType : unagreedType, userProtocolType);
            }

            private void showPrivacyPolicy(ArrayList<ProtocolInfo> data, View view) {
                showProtocolPage(view, data, agreeCheckBox.isChecked() ? agreedType : unagreedType, privacyPolicyType);
            }
        });
    }

    /**
     * 按照云控下发的顺序, 对平台进行排序
     */
    private void sortLoginPlatforms() {
        // The cloud value "login_list" holds user-type numbers. Each is mapped to a platform name,
        // and only names already present in the sort order are kept.
        ICloudService service = ModuleManager.INSTANCE.getService(ICloudService.class);
        List<Integer> loginList = (List<Integer>) service.fetchValue("login_list");
        List<String> cloudSort = new ArrayList<>();
        List<String> sort = AccountConstants.AuthConfig.sort;
        if (loginList != null && sort != null && sort.size() > 0) {
            for (Integer integer : loginList) {
                if (sort.contains(LoginPlatformUtil.getPlatformNameByUserType(integer))) {
                    cloudSort.add(LoginPlatformUtil.getPlatformNameByUserType(integer));
                }
            }
        }

        // A null or empty sort order is left unchanged and not written back.
        if (sort == null || sort.isEmpty()) {
            return;
        }

        // Moves each cloud-listed platform to its cloud position, leaving the rest behind in their
        // old order. For example, sort [A,B,C] with cloud [C,A] becomes [C,A,B].
        for (int i = 0; i < cloudSort.size(); i++) {
            String name = cloudSort.get(i);
            if (sort.contains(name)) {
                String itemName = sort.remove(sort.indexOf(name));
                sort.add(i, itemName);
            }
        }
        // Assigns back the same list object that was changed in place above.
        AccountConstants.AuthConfig.sort = sort;
    }

    private static void postTouchExpansion(View view) {
        // The expansion is posted to the parent's queue so the hit rect is read after layout.
        // Without a View parent, the touch area is not expanded.
        if (view.getParent() instanceof View) {
            final View pv = (View) view.getParent();
            pv.post(() -> {
                expandTouchArea(view, pv);
            });
        }
    }

    private void onFastGameClick(View view) {
        // The login type and way are recorded before the agreement check, so they are set even
        // when the protocol page opens instead.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("home");
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1));
        // With agreement, a loading dialog is shown if the activity supports one, and judgeLogout
        // decides whether to go on. Success observes the visitor status; failure only dismisses
        // the loading dialog.
        if (agreeCheckBox.isChecked()) {
            if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                ((IProgressDialog) getActivity()).showLoading();
            }

            if (ModuleManager.INSTANCE.getService(IAgeGateService.class) != null) {
                AccountEventReporter.reportProtocolAgree(true, true,
                        String.valueOf(
                                ModuleManager.INSTANCE.getService(IAgeGateService.class).getWindowTypeWithDefaultStrategy()
                        ));
            }

            AccountEventReporter.reportLoginStart(false);

            AccountLogoutManager.judgeLogout(new AccountLogoutManager.JudgeLogoutCallback() {
                @Override
                public void onSuccess() {
                    observeVisitorStatus(view);
                }

                @Override
                public void onFailure() {
                    if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                    }
                }
            });
        } else {
            // Without agreement, the protocol page opens with both documents, report state
            // unagreedType and type 0, which sets the source to "user_protocol_privacy_policy".
            waitingAgreement = true;            //快速一键登录时，若未勾选，则在勾选后直接触发访客登录
            ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);

            ProtocolInfo userProtocol = new ProtocolInfo();
            userProtocol.protocolTitle = userAgreeText.replace("\"", "");
            userProtocol.protocolUrl = cloudService.userProtocolUrl();

            ProtocolInfo privacy = new ProtocolInfo();
            privacy.protocolTitle = privacyPolicyText.replace("\"", "");
            privacy.protocolUrl = cloudService.privatePolicyUrl();

            ArrayList<ProtocolInfo> protocolLists = new ArrayList<ProtocolInfo>();
            protocolLists.add(userProtocol);
            protocolLists.add(privacy);

            showProtocolPage(view, protocolLists, unagreedType, 0);
        }
    }

    private void handleUserInfoResource(Resource<UserInfoResponse> resource) {
        // Taken on entry. The success branch sends the gap to a second timestamp to BindReporter
        // as the login duration.
        long loginEndTs = System.currentTimeMillis();
        // Results that arrive while detached from an activity are dropped, with no report and no
        // event.
        if (getContext() == null || getActivity() == null) {
            return;
        }

        if (resource == null) {
            return;
        }

        switch (resource.status) {
            // A request error turns off auto-login, and the throwable and request URL are turned
            // into a UserInfoResponse. The mapped GSDKError is reported, and the response is
            // posted to the activity-scoped event.
            case ERROR: {
                if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }

                SpUtil.setSharedPreferences("is_auto_login", false,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                UserInfoResponse userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError()
                        .createUserInfoResponse(resource.throwable, resource.requestUrl);

                GSDKError exception = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);

                AccountEventReporter.reportLoginFailure(exception.getExtraErrorCode(),
                        exception.getExtraErrorMessage(), "normal");
                AccountEventReporter.reportRequestError(exception, userInfoResponse.throwable, userInfoResponse.requestUrl);

                BindReporter.reportError(exception.getExtraErrorCode(),
                        exception.getExtraErrorMessage(), "login_error");

                ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                        .getUserInfoLiveEvent().setValue(userInfoResponse);
                break;
            }
            case SUCCESS: {
                UserInfoResponse response = resource.data;
                // A response that is null or not successful turns off auto-login and is reported.
                // It then goes to handleLoginResponse, which treats code -1007 as a bound account.
                if (response == null || !response.isSuccess()) {
                    SpUtil.setSharedPreferences("is_auto_login", false,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                    GSDKError exception = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(resource.data);
                    AccountEventReporter.reportLoginFailure(exception.getExtraErrorCode(),
                            exception.getExtraErrorMessage(), "normal");
                    AccountEventReporter.reportLoginError(exception, resource.logId);

                    handleLoginResponse(resource.data);
                } else {
                    long loginEndTime = System.currentTimeMillis();
                    if (getActivity() == null) {
                        return;
                    }

                    UserInfoData userInfoData = response.data;
                    if (userInfoData != null) {
                        // The saved user is marked with login way 1, and its multiBindStatus is
                        // copied into the global AuthConfig.
                        userInfoData.loginWay = 1;
                        AccountConstants.AuthConfig.multiBindStatus = userInfoData.multiBindStatus;
                    }
                    userInfoStore.saveUserInfo(userInfoData);
                    MultiVisitorManager.setLastLoginVisitorClientUuidFromUser(userInfoData);

                    // Auto-login is enabled only after the user is saved and the visitor UUID is
                    // recorded.
                    SpUtil.setSharedPreferences("is_auto_login", true,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                    AccountEventReporter.reportLoginSuccess(null, null, LoginPlatformUtil.getPlatformNameByUserType(1), "normal");
                    BindReporter.reportLoginSuccess(userInfoData != null ? userInfoData.userId : -1L, loginEndTime - loginEndTs);

                    ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                            .getUserInfoLiveEvent().setValue(resource.data);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles code -1007 from handleLoginResponse. The response names a bound user, and the first
     * history account with the same userId is logged in from history. If there is no match, the
     * platform login for that user type starts.
     */
    private void handleUserInfoResponse(UserInfoResponse userInfoResponse) {
        UserInfoData userInfoData = userInfoResponse.data;
        if (userInfoData == null) {
            return;
        }

        currentUserInfo = userInfoData;

        if (userInfoList != null && userInfoList.size() > 0) {
            for (Object userInfo : userInfoList) {
                if ((userInfo instanceof UserInfoData)) {
                    UserInfoData tempUser = (UserInfoData) userInfo;
                    long userId = tempUser.userId;
                    if (userId == userInfoData.userId) {
                        // Kept in a field because the failure callback below needs this entry's
                        // userType for the error dialog.
                        matchedUserInfo = tempUser;

                        LoginFacade.INSTANCE.loginFromHistory(userId, new ICallback<UserInfoResponse>() {
                            @Override
                            public void onSuccess(UserInfoResponse data) {
                                ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                                        .getUserInfoLiveEvent().setValue(data);
                            }

                            @Override
                            public void onFailed(UserInfoResponse data) {
                                GSDKError error = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(data);
                                // The error dialog appears only for network error codes. Every
                                // result, success or failure, is still posted to the
                                // activity-scoped event.
                                if (AccountErrorHelper.isNetworkError(error.getExtraErrorCode())) {
                                    AccountDialogHelper.showLoginErrorDialog(getActivity(), matchedUserInfo.userType);
                                }

                                ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                                        .getUserInfoLiveEvent().setValue(data);
                            }
                        });
                        return;
                    }
                }
            }
            // Reached when the history list has entries but none has this userId. It behaves
            // exactly like the empty-list branch below, reporting the code under "auth_login".
            startPlatformLogin(userInfoData);
            if (userInfoResponse != null) {
                BindReporter.reportError(
                        userInfoResponse.code,
                        userInfoResponse.message,
                        "auth_login"
                );
            }
        } else {
            startPlatformLogin(userInfoData);
            if (userInfoResponse != null) {
                BindReporter.reportError(
                        userInfoResponse.code,
                        userInfoResponse.message,
                        "auth_login"
                );
            }
        }
    }

    private void observeVisitorStatus(View view) {
        // Observed with the fragment itself as owner, not the view lifecycle, so updates keep
        // arriving until the fragment is destroyed. A null LiveData means nothing is observed.
        LiveData<Resource<VisitorStatusResponse>> liveData = loginViewModel.getVisitorStatus();
        if (liveData != null) {
            liveData.observe(this, new Observer<Resource<VisitorStatusResponse>>() {
                @Override
                public void onChanged(@Nullable Resource<VisitorStatusResponse> info) {
                    handleVisitorStatus(info);
                }
            });
        }
    }

    private static void expandTouchArea(final View bubble, final View delegate) {
        // Grows the view's hit rect by 100 pixels, not dp, on each side. For example,
        // (10,10,50,50) becomes (-90,-90,150,150). The parent's previous TouchDelegate, if any, is
        // replaced.
        Rect bounds = new Rect();
        bubble.getHitRect(bounds);
        int touchExtraPxSize = 100;
        bounds.top -= touchExtraPxSize;
        bounds.bottom += touchExtraPxSize;
        bounds.left -= touchExtraPxSize;
        bounds.right += touchExtraPxSize;
        TouchDelegate touchDelegate = new TouchDelegate(bounds, bubble);
        delegate.setTouchDelegate(touchDelegate);
    }

    /**
     * Static so the layout listener and other code in this package can read the text filled in
     * onCreate.
     */
    static String getUserAgreeText() {
        return userAgreeText;
    }

    static String getFullContentText() {
        return fullContentText;
    }

    private void handleVisitorStatus(Resource<VisitorStatusResponse> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case SUCCESS:
                VisitorStatusResponse response = resource.data;
                // A null response or a non-zero code ends the flow. The dialog is dismissed,
                // auto-login is turned off, any message is passed to GAccountToast, and the code
                // is reported.
                if (response == null || response.code != 0) {
                    if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                    }
                    SpUtil.setSharedPreferences("is_auto_login", false,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        GAccountToast.newBuilder(getActivity(), response.message);
                    }

                    if (response != null) {
                        BindReporter.reportError(response.code, response.message, "");
                    }
                    return;
                }

                VisitorStatusInfo visitorStatusInfo = response.data;
                if (visitorStatusInfo != null) {
                    // A bound visitor is converted into a -1007 response carrying the bound user
                    // id and type, which handleLoginResponse routes to the history or platform
                    // login. Long.parseLong throws if bindUserId is null or not numeric.
                    if (visitorStatusInfo.bindStatus) {
                        SpUtil.setSharedPreferences("is_auto_login", false,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        UserInfoResponse userInfoResponse = new UserInfoResponse();
                        userInfoResponse.code = -1007;
                        userInfoResponse.message = response.message;
                        UserInfoData userInfo = new UserInfoData();
                        userInfo.userId = Long.parseLong(visitorStatusInfo.bindUserId);
                        userInfo.userType = visitorStatusInfo.bindType;
                        userInfoResponse.data = userInfo;

                        handleLoginResponse(userInfoResponse);
                    } else {
                        // An unbound visitor starts the visitor login with this fragment's view
                        // model, which also supplies the merged result observed in onViewCreated.
                        LoginMainHelper.startVisitorLogin(getActivity(), loginViewModel);
                    }
                }

                break;
            case ERROR:
                if (getActivity() != null && getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).dismissLoadingDialog();
                }

                // A message recognised as an invalid certificate date gets its own toast; every
                // other error shows the network-error toast.
                if (resource != null && CertDateInvalidUtlis.isCertDateInvalid(resource.message)) {
                    GAccountToast.newBuilder(getActivity(),
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources()
                                    .getString(R.string.gsdk_account_cert_date_invalid));
                } else {
                    AccountErrorHelper.showNetworkErrorToast(getActivity());
                }
                SpUtil.setSharedPreferences("is_auto_login", false,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                break;
            default:
                break;
        }
    }

    private void showProtocolPage(View view, ArrayList<ProtocolInfo> fragmentArguments, int reportState, int protocolType) {
        // The source is set before any check, so it changes even when navigation does not happen
        // below.
        if (protocolType == privacyPolicyType) {
            source = "privacy_policy";
        } else if (protocolType == userProtocolType) {
            source = "user_protocol";
        } else {
            source = "user_protocol_privacy_policy";
        }

        Bundle bundle = new Bundle();
        // The protocol page receives the protocol list under "protocol_info" and the report state
        // under SEND_EVENT_AGREEMENT.
        bundle.putSerializable("protocol_info", fragmentArguments);
        bundle.putInt(Constants.SEND_EVENT_AGREEMENT, reportState);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        NavController controller = Navigation.findNavController(
                getActivity().findViewById(R.id.my_nav_host_fragment));

        //当前处于登录主页时导航至协议页
        if (controller == null) {
            return;
        }

        NavDestination destination = controller.getCurrentDestination();
        // Navigates only while the current destination is the login main page, so a second tap
        // made while the protocol page is already shown does not push it again.
        if (destination != null && destination.getId() == R.id.main) {
            controller.navigate(R.id.action_login_main_to_protocol, bundle);
        }
    }

    private void handleLoginResponse(UserInfoResponse userInfoResponse) {
        if (userInfoResponse == null) {
            return;
        }

        // Code -1007 goes to handleUserInfoResponse, which posts its own results later. Every
        // other code is reported under "login_error" and posted at once below.
        switch (userInfoResponse.code) {
            case -1007:
                handleUserInfoResponse(userInfoResponse);
                break;
            default:
                if (userInfoResponse != null) {
                    BindReporter.reportError(
                            userInfoResponse.code,
                            userInfoResponse.message,
                            "login_error"
                    );
                }

                break;

        }

        // Posting to the activity-scoped event needs a live activity that is not finishing;
        // otherwise the response is dropped.
        if (userInfoResponse.code != -1007) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ViewModelProviders.of(getActivity()).get(AccountViewModel.class).getUserInfoLiveEvent().setValue(userInfoResponse);
            }
        }
    }

    /**
     * 启动登录
     */
    private void startPlatformLogin(UserInfoData userInfoData) {
        // User type 17 is not logged in. It is answered at once with code -105999 and a fixed
        // message on the activity-scoped event.
        int userType = userInfoData.userType;
        if (userType == 17) {
            UserInfoResponse response = new UserInfoResponse();
            response.code = -105999;
            response.message = "The function has not been implemented yet, please wait a moment...";
            ViewModelProviders.of(getActivity()).get(AccountViewModel.class)
                    .getUserInfoLiveEvent().setValue(response);
            return;
        }

        AccountEventReporter.reportAuthLoginStart();

        // The context is cast to Activity, and in the callbacks to LoginActivity, so this fragment
        // must be hosted by a LoginActivity. The platform is looked up from the user type.
        AuthServiceHolder
                .getInstance()
                .login((Activity) getContext(),
                        LoginPlatformUtil.getPlatformByUserType(userType),
                        new UserInfoCallback() {
                            @Override
                            public void onSuccess(UserInfoResponse o) {
                                // A result that arrives after the fragment is detached is dropped.
                                // Otherwise it is posted, and auto-login is enabled on success or
                                // disabled on error.
                                if (getContext() == null) {
                                    return;
                                }

                                ViewModelProviders.of((LoginActivity) getContext()).get(AccountViewModel.class)
                                        .getUserInfoLiveEvent().setValue(o);
                                SpUtil.setSharedPreferences("is_auto_login", true,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class)
                                                .getAppContext());
                            }

                            @Override
                            public void onError(UserInfoResponse error) {
                                if (getContext() == null) {
                                    return;
                                }

                                ViewModelProviders.of((LoginActivity) getContext()).get(AccountViewModel.class)
                                        .getUserInfoLiveEvent().setValue(error);
                                SpUtil.setSharedPreferences("is_auto_login", false,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class)
                                                .getAppContext());
                            }
                        }, "normal", false);
    }

    private String getResourceString(int resId) {
        // Returns the resource string through a StringBuffer copy.
        StringBuffer sb = new StringBuffer();
        sb.append(getString(resId));
        return sb.toString();
    }

    private void adjustLayoutForVisitor(boolean visitorCanShow) {
        // When the visitor entry may not show, the fast-game button is removed and the list gets a
        // 30dp top padding. When it may show, nothing is changed.
        if (!visitorCanShow) {
            int top = DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 30.0f);
            loginRecyclerView.setPadding(0, top, 0, 0);
            fastGameButton.setVisibility(View.GONE);
        }
    }
}
