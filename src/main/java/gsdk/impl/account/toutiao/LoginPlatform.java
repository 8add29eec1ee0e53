/*
 * Enumerates the login entries offered on the login screen, each pairing a display name with a
 * Platform, and drives a third-party login from a tap. login first records the bind way and the
 * login type and way, then checks two stored consent flags; if either is missing it sends the user
 * to a protocol or combined consent page and stops. Otherwise it shows loading, checks logout
 * state and calls loginWithPlatform, which authorizes and posts the outcome to the
 * AccountViewModel's user info event. getAvailablePlatforms reduces a list of platform names to
 * the entries that have both an authorization service and a configured id.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMainFragment;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

import java.util.ArrayList;
import java.util.List;

public enum LoginPlatform {
    Steam("Steam", Platform.Steam),

    Tiktok("Tiktok", Platform.Tiktok),
    Facebook("Facebook", Platform.Facebook),
    Gmail("Google", Platform.Google),
    Kakao("Kakao Talk", Platform.Kakao),
    VK("VK", Platform.Vk),
    Twitter("Twitter", Platform.Twitter),
    Line("Line", Platform.Line),
    GooglePlay("Google Play", Platform.GooglePlay),
    /**
     * More replaces the whole login flow: it sets no bind way or login type, skips the consent
     * checks and only opens the "more" page, tagging the static LoginMainFragment.source first so
     * that page can tell where it was opened from.
     */
    More("More", Platform.More) {

        @Override
        public void login(View view, int entryType, boolean requestProtocol, String reportLoginType) {
            try {
                LoginMainFragment.source = "more_option";
                Bundle data = new Bundle();
                data.putString("source", "home");
                Navigation.findNavController(view).navigate(R.id.action_login_main_to_more, data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private String displayName;
    private Platform platform;

    public Platform getPlatform() {
        return platform;
    }

    public String getDisplayName() {
        return displayName;
    }

    LoginPlatform(String displayName, Platform platform) {
        this.displayName = displayName;
        this.platform = platform;
    }

    /**
     * view must be attached to a navigation graph for the consent redirects, and its context must
     * be a LoginActivity for loginWithPlatform to succeed; requestProtocol selects which consent
     * page a missing agreement leads to.
     */
    public void login(View view, int entryType, boolean requestProtocol, String reportLoginType) {
        // These three values are written before any consent check, so they stay set even when the
        // method returns early to a consent page.
        LoginActivity.bindWay = LoginPlatformUtil.getUserType(platform);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType(reportLoginType);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(platform.getPlatformName());

        // Flags are stored as strings defaulting to "false"; Boolean.valueOf treats anything but
        // "true" (any case) as not agreed, so a missing or malformed value sends the user to
        // consent.
        String isAgree = PreferenceUtil.getValue("Login", "key_cb_agree_protocol", "false");
        String isAgreeAgeGate = PreferenceUtil.getValue("Login", "key_cb_agree_age_gate", "false");
        if (!Boolean.valueOf(isAgree)) {
            // Without requestProtocol the separate protocol page is shown; with it, the combined
            // check-box page, which is also used when only the age gate is missing.
            if (!requestProtocol) {
                showProtocolPage(view);
            } else {
                try {
                    // 还未同意《用户协议》和《隐私协议》，则跳转到二合一页面
                    Bundle data = new Bundle();
                    data.putLong("from_login", System.currentTimeMillis());
                    Navigation.findNavController(view).navigate(R.id.action_login_main_to_compliance_muti_check_box, data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Returning here stops the login, so the user has to tap the platform again after
            // agreeing.
            return;
        } else if (requestProtocol && !Boolean.valueOf(isAgreeAgeGate)) {
            //未同意适龄提示
            try {
                Bundle data = new Bundle();
                data.putLong("from_login", System.currentTimeMillis());
                Navigation.findNavController(view).navigate(R.id.action_login_main_to_compliance_muti_check_box, data);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Example: agreement "true", age gate "false", requestProtocol true leads here and no
            // login happens; with requestProtocol false the age gate is not checked at all.
            return;
        }

        // With a null view or context nothing happens at all: no loading, no event report and no
        // authorization.
        if (view != null && view.getContext() != null) {
            if (view.getContext() instanceof IProgressDialog) {
                ((IProgressDialog) view.getContext()).showLoading();
            }
            AccountEventReporter.reportLoginStart(false, null);
            // Authorization runs only after the logout check succeeds; on failure the loading
            // shown above is dismissed and the login ends with no callback.
            AccountLogoutManager.judgeLogout(new AccountLogoutManager.JudgeLogoutCallback() {
                @Override
                public void onSuccess() {
                    loginWithPlatform(view, entryType);
                }

                @Override
                public void onFailure() {
                    if (view.getContext() instanceof IProgressDialog) {
                        ((IProgressDialog) view.getContext()).dismissLoadingDialog();
                    }
                }
            });

        }
    }

    /**
     * Casts the view's context to Activity and later to LoginActivity, so any other context throws
     * a ClassCastException; on success is_auto_login is set true, on any error it is set false.
     */
    public void loginWithPlatform(View view, int entryType){
        AccountEventReporter.reportAuthorizeStart();
        AuthServiceHolder.getInstance().authorize((Activity) view.getContext(), getPlatform(), new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResponse result) {
                // Success and failure both post to the same user info event; observers tell them
                // apart by the response's code and data.
                ViewModelProviders.of((LoginActivity) view.getContext()).get(AccountViewModel.class).getUserInfoLiveEvent().setValue(result);
                SpUtil.setSharedPreferences("is_auto_login", true, view.getContext().getApplicationContext());
            }

            @Override
            public void onError(UserInfoResponse result) {
                // -1L marks that no user id is known, so onFailure leaves data unset.
                onFailure(result.code,result.message,-1L);
            }

            @Override
            public void onFailure(int code, String message, long userId) {
                UserInfoResponse userResult = new UserInfoResponse();
                userResult.code = code;
                userResult.message = message;
                // Example: onFailure(code, msg, 42) gives a response whose data holds a
                // UserInfoData with ttUserId 42, while -1L leaves data null.
                if(userId != -1L){
                    UserInfoData userInfoData = new UserInfoData();
                    userInfoData.ttUserId = userId;
                    userResult.data = userInfoData;
                }
                ViewModelProviders.of((LoginActivity) view.getContext()).get(AccountViewModel.class).getUserInfoLiveEvent().setValue(userResult);
                SpUtil.setSharedPreferences("is_auto_login", false, view.getContext().getApplicationContext());
            }
        }, "normal", true);
    }

    /**
     * Unlike loginWithPlatform this posts nothing to the view model and leaves is_auto_login
     * untouched; the caller's callback gets the result, and a null activity returns without
     * invoking it.
     */
    public void authorize(UserInfoData data, FragmentActivity activity, UserInfoCallback callback){
        if(activity == null) return;

        //认证打点
        AccountEventReporter.reportAuthorize(data, 1, this.getPlatform().getPlatformName());
        // The last argument is false here and true in loginWithPlatform; the mode string is the
        // same.
        AuthServiceHolder.getInstance().authorize(activity, this.getPlatform(), callback, "normal", false);
    }

    /**
     * Sends the protocol page a list of two ProtocolInfo entries, user agreement first and privacy
     * policy second, under the key "protocol_info".
     */
    private void showProtocolPage(View view) {
        // 跳转到协议页面
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        ProtocolInfo textAgree = new ProtocolInfo();
        // Titles come from the application context's string resources, so they follow the app
        // locale rather than the view's context.
        textAgree.protocolTitle = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_user_agree);
        textAgree.protocolUrl = cloudService.userProtocolUrl();

        ProtocolInfo textPrivacy = new ProtocolInfo();
        textPrivacy.protocolTitle = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_privacy_policy);
        textPrivacy.protocolUrl = cloudService.privatePolicyUrl();

        ArrayList<ProtocolInfo> protocolInfoArrayList = new ArrayList<>();
        protocolInfoArrayList.add(textAgree);
        protocolInfoArrayList.add(textPrivacy);

        Bundle data = new Bundle();
        data.putSerializable("protocol_info", protocolInfoArrayList);
        try {
            // A navigation failure is only printed, leaving the user on the current page with no
            // feedback.
            Navigation.findNavController(view).navigate(R.id.action_login_main_to_protocol, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The result keeps the input order, so the server list decides button order; a name given
     * twice yields the entry twice.
     */
    public static ArrayList<LoginPlatform> getAvailablePlatforms(List<String> platformList){
        ArrayList<LoginPlatform> loginPlatforms=new ArrayList<LoginPlatform>();
        // A null or empty list is replaced by a default list of seven names; the caller's list is
        // never modified.
        if(platformList==null||platformList.size()==0){
            platformList=new ArrayList<String>();
            platformList.add("google");
            platformList.add("facebook");
            platformList.add("line");
            platformList.add("twitter");
            platformList.add("kakaotalk");
            platformList.add("vk");
            platformList.add(Platform.GooglePlay.getPlatformName());
        }

        for(int index=0;index<platformList.size();index++){
            String platEntry=platformList.get(index);
            String thirdVariantName= LoginPlatformUtil.getThirdVariantNameByPassportPlatformName(platEntry);
            // A name whose authorization service is not registered is skipped before its
            // configured id is checked.
            IThirdAuthorizeService service= ModuleManager.INSTANCE.getService(IThirdAuthorizeService.class, false, thirdVariantName);
            if(service!=null){
                // Only these seven names can produce entries, so Steam, Tiktok and More are never
                // returned from here; an unknown name or an empty configured id is dropped
                // silently. Example: ["vk", "google"] with both services and ids gives [VK,
                // Gmail].
                if ("google".equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.googlePlatFormId)) {
                    loginPlatforms.add(LoginPlatform.Gmail);
                } else if ("line".equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.linePlatFormId)) {
                    loginPlatforms.add(LoginPlatform.Line);
                } else if ("facebook".equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.facebookPlatFormId)) {
                    loginPlatforms.add(LoginPlatform.Facebook);
                } else if ("twitter".equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.twitterPlatFormId)) {
                    loginPlatforms.add(LoginPlatform.Twitter);
                } else if ("kakaotalk".equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.kakaoTalkPlatFormId)) {
                    loginPlatforms.add(LoginPlatform.Kakao);
                } else if ("vk".equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.vkPlatFormId)) {
                    loginPlatforms.add(LoginPlatform.VK);
                }else if (Platform.GooglePlay.getPlatformName().equals(platEntry)&&!TextUtils.isEmpty(AccountConstants.AuthConfig.googlePlayPlatFormId)) {
                    loginPlatforms.add(LoginPlatform.GooglePlay);
                }
            }
        }
        return loginPlatforms;
    }

    public interface PlatformCallback {
        void onSuccess(String authCode);

        void onError(String message);
    }


    public interface LoginCallback  {
        /**
         * onFailure is optional with a no-op default, so implementers must provide only the error
         * and success methods.
         */
        default void onFailure(int code, String message, long userId) {

        }

        void onLoginError(int errorCode, String errorMessage, String bindWay);

        void onLoginSuccess(UserInfoResponse result);
    }


    public interface ExtendedLoginCallback extends LoginCallback {
    }

}
