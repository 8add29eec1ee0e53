/*
 * Shows the account settings screen: which phone and email are bound, and entry points to bind,
 * unbind, reset the password and cancel the account. onViewCreated wires every row to onClick.
 * loadAccountInfo runs on view creation and on each resume, and fills hasPhone, hasEmail,
 * phoneNumber and emailAddress. onClick and goToResetPassword read those fields to choose a flow.
 * Each flow opens its next screen one of two ways, passing the same scene and phone-or-mail keys
 * either way: when FragmentNavigator.isInUnityActivity reports true it pushes a fragment through
 * NavigationUtil, and otherwise it calls the target fragment's static start method. Account
 * cancellation runs through a web view and ends in UserManager.logout.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.webview.api.IExecuteCustomCallback;
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.jalrofen.together.HamletEnvironment.UrlConfig;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.BottomListDialog;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountManageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag for the HamletLogUtil calls, with the app prefix added by CommonUtil.
     */
    private static final String logTag = CommonUtil.addAppPrefix("AccountManageFragment");

    /**
     * Created in onViewCreated. loadAccountInfo and the cancel flow both show it, so neither may
     * run before the view exists.
     */
    private LoadingDialog loadingDialog;

    private TextView titleText;

    private ImageView backButton;

    private RelativeLayout phoneLayout;

    private RelativeLayout emailLayout;

    private RelativeLayout resetPasswordLayout;

    private RelativeLayout webViewLayout;

    private TextView phoneText;

    private TextView emailText;

    private ImageView redDot;

    /**
     * Set only by the account-info success callback in loadAccountInfo. It is false until that
     * first reply, so early taps behave as if nothing is bound.
     */
    private boolean hasPhone;

    private boolean hasEmail;

    /**
     * Holds the bound mobile number from the last account-info reply, or null when none is bound.
     * It is passed as the target of the unbind screen.
     */
    private String phoneNumber = null;

    private String emailAddress = null;

    /**
     * Opens this screen in its own shell through FragmentShellProxy with empty arguments. The two
     * boolean flags are passed through unchanged.
     */
    public static void start(Context context) {
        FragmentShellProxy.startInContext(context,
                AccountManageFragment.class, new Bundle(), true, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Each id handled here is a row that onViewCreated
        // registered this fragment on.
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back either pops this fragment from the navigation stack or finishes the hosting
            // activity, matching the way the screen was opened.
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this);
            } else {
                getActivity().finish();
            }

        } else if (id == R.id.rl_phone) {
            // A bound phone is unbound only when an email is also bound. Otherwise a toast is
            // shown and nothing changes, so this screen never removes the last bound contact. With
            // no phone bound, the tap starts the bind flow instead.
            if (hasPhone) {
                if (hasEmail) {
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setTitle(getString(R.string.unbind_phone));
                    dialog.setMessage(getString(R.string.unbind_phone_hint));
                    dialog.setShowLeftButton(true);
                    dialog.setRightText(getString(R.string.unbind));
                    dialog.setLeftText(getString(R.string.cancel));
                    // The dialog is dismissed first. The unbind screen then receives the phone
                    // number as its target and "intent_phone" as the kind.
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (FragmentNavigator.isInUnityActivity(AccountManageFragment.this)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_target", phoneNumber);
                                bundle.putString("intent_phone_or_mail", "intent_phone");
                                Fragment fragment = new PhoneMailUnbindFragment();
                                fragment.setArguments(bundle);
                                NavigationUtil.pushFragment(fragment, AccountManageFragment.this);
                            } else {
                                PhoneMailUnbindFragment.start(AccountManageFragment.this.getActivity(), phoneNumber, "intent_phone");
                            }
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtil.showToast(getString(R.string.bind_another_hint));
                }
            } else {
                // Bind flow: the verify-code screen gets the bind scene and the phone kind, either
                // as bundle arguments or through start.
                if (FragmentNavigator.isInUnityActivity(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_scene", "intent_scene_bind");
                    bundle.putString("intent_phone_or_mail", "intent_phone");
                    Fragment fragment = new PhoneMailSendVerifyCodeFragment();
                    fragment.setArguments(bundle);
                    NavigationUtil.pushFragment(fragment, this);
                } else {
                    PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_phone", "intent_scene_bind");
                }
            }

        } else if (id == R.id.rl_email) {
            // Mirrors the phone branch with the roles swapped. An email is unbound only while a
            // phone is bound, and otherwise a toast is shown. An unbound email starts the mail
            // bind flow.
            if (hasEmail) {
                if (hasPhone) {
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setTitle(getString(R.string.unbind_mail));
                    dialog.setMessage(getString(R.string.unbind_mail_hint));
                    dialog.setShowLeftButton(true);
                    dialog.setRightText(getString(R.string.unbind));
                    dialog.setLeftText(getString(R.string.cancel));
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (FragmentNavigator.isInUnityActivity(AccountManageFragment.this)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_target", emailAddress);
                                bundle.putString("intent_phone_or_mail", "intent_mail");
                                Fragment fragment = new PhoneMailUnbindFragment();
                                fragment.setArguments(bundle);
                                NavigationUtil.pushFragment(fragment, AccountManageFragment.this);
                            } else {
                                PhoneMailUnbindFragment.start(AccountManageFragment.this.getActivity(), emailAddress, "intent_mail");
                            }
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtil.showToast(getString(R.string.bind_another_hint));
                }

            } else {
                if (FragmentNavigator.isInUnityActivity(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_scene", "intent_scene_bind");
                    bundle.putString("intent_phone_or_mail", "intent_mail");
                    Fragment fragment = new PhoneMailSendVerifyCodeFragment();
                    fragment.setArguments(bundle);
                    NavigationUtil.pushFragment(fragment, this);
                } else {
                    PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_mail", "intent_scene_bind");
                }
            }

        } else if (id == R.id.rl_reset_password) {
            // The prompt is skipped only when the cached session user says the reset was already
            // finished. A null session user also leads to the prompt.
            UserInfo userInfo = UserSession.userInfo;
            if (userInfo != null && userInfo.user_basic.finish_reset_password) {
                goToResetPassword();
            } else {
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setMessage(getString(R.string.reset_password_hint));
                dialog.setRightText(getString(R.string.reset_password));
                // Text size shrinks as the button label gets longer
                dialog.setTextSize(Double.valueOf(12.0 / getString(R.string.reset_password).getBytes().length * 15.0).floatValue());
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons send the same update, with "true" as the fifth argument.
                        // Here the reset flow starts right after sending, without waiting for the
                        // reply, so a failed update only shows an error toast.
                        HamletApi.updateUser(null, null, null, null, "true", new ResultCallback<Object>() {
                            @Override
                            public void onFailure(@Nullable Object data, int code, String message) {
                                HamletLogUtil.e(logTag, "userUpdate onFailure: code: " + code);
                                ToastUtil.showErrorToast(getActivity());
                            }

                            @Override
                            public void onSuccess(@Nullable Object data, int code, String message) {
                                HamletLogUtil.d(logTag, "userUpdate onSuccess");
                            }
                        });
                        goToResetPassword();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On this button the screen stays open. A successful update reloads the
                        // account info, which lets loadAccountInfo hide the red dot.
                        HamletApi.updateUser(null, null, null, null, "true", new ResultCallback<Object>() {
                            @Override
                            public void onFailure(@Nullable Object data, int code, String message) {
                                HamletLogUtil.e(logTag, "userUpdate onFailure: code: " + code);
                                ToastUtil.showErrorToast(getActivity());
                            }

                            @Override
                            public void onSuccess(@Nullable Object data, int code, String message) {
                                HamletLogUtil.d(logTag, "userUpdate onSuccess");
                                loadAccountInfo();
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        } else if (id == R.id.rl_cancel_account) {
            PageMonitor.getInstance().reportButtonClick(160, 1, -1);
            // Opens the page at UrlConfig.getUrl() in a web view. The exit and error callbacks
            // only log, so only the custom-execute callback can continue the flow.
            Rocket.getInstance().getComponent(IWebViewService.class).showWebViewWithCallback(getActivity(), "", UrlConfig.getUrl(), new Bundle(), new IExitWebViewCallback() {
                @Override
                public void onExit() {

                }
            }, new IWebViewErrorCodeCallback() {
                @Override
                public void onErrorResponse(@NonNull GSDKError error) {
                    HamletLogUtil.d(logTag, "showWebViewWithCallback onErrorResponse: " + error);

                }
            }, new IExecuteCustomCallback() {
                @Override
                public void onExecute(@NonNull JSONObject data) {
                    HamletLogUtil.d(logTag, "showWebViewWithCallback onExecute: " + data);
                    // A missing "code" defaults to 1, so only a payload such as {"code":0} starts
                    // cancellation. Any other value leaves the user logged in and on the page.
                    int code = data.optInt("code", 1);
                    if (code == 0) {
                        PageMonitor.getInstance().reportButtonClick(168, 1, -1);
                        // Both callbacks below dismiss this dialog before logging out.
                        loadingDialog.show();
                        // Success and failure both end in logout with the server's code and
                        // message, so the local session ends whatever the cancel request returned.
                        HamletApi.cancelAccount(UserSession.getUserToken(), true, new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(@Nullable Object data, int code, String message) {
                                loadingDialog.dismiss();
                                UserManager.logout(getActivity(), code, message);
                            }

                            @Override
                            public void onFailure(@Nullable Object data, int code, String message) {
                                loadingDialog.dismiss();
                                UserManager.logout(getActivity(), code, message);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Picks the reset channel from the bound contacts. With both bound, the user chooses in a
     * bottom list. With one bound, it goes straight to the verify-code screen in the reset scene
     * for that channel. With none bound, it shows a toast. It relies on hasPhone and hasEmail
     * already being loaded.
     */
    private void goToResetPassword(){
        if (hasPhone && hasEmail) {
            showResetChoiceDialog();

        } else if (hasPhone) {
            if (FragmentNavigator.isInUnityActivity(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_scene", "intent_scene_reset");
                bundle.putString("intent_phone_or_mail", "intent_phone");
                Fragment fragment = new PhoneMailSendVerifyCodeFragment();
                fragment.setArguments(bundle);
                NavigationUtil.pushFragment(fragment, this);
            } else {
                PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_phone", "intent_scene_reset");
            }
        } else if (hasEmail) {
            if (FragmentNavigator.isInUnityActivity(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_scene", "intent_scene_reset");
                bundle.putString("intent_phone_or_mail", "intent_mail");
                Fragment fragment = new PhoneMailSendVerifyCodeFragment();
                fragment.setArguments(bundle);
                NavigationUtil.pushFragment(fragment, this);
            } else {
                PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_mail", "intent_scene_reset");
            }
        } else {
            ToastUtil.showToast(getString(R.string.reset_no_bind));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the view
        // itself.
        return inflater.inflate(R.layout.fragment_setting_account, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so bind and unbind results from screens opened here appear on
        // return. On first display this runs in addition to the load started from onViewCreated.
        loadAccountInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        HamletLogUtil.i(logTag, "onCreate");
        super.onViewCreated(view, savedInstanceState);
        // Must be created before the loadAccountInfo call at the end of this method, which shows
        // it.
        loadingDialog = new LoadingDialog(getActivity());

        titleText = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);
        phoneLayout = view.findViewById(R.id.rl_phone);
        emailLayout = view.findViewById(R.id.rl_email);
        resetPasswordLayout = view.findViewById(R.id.rl_reset_password);
        webViewLayout = view.findViewById(R.id.rl_cancel_account);
        phoneText = view.findViewById(R.id.tv_phone);
        emailText = view.findViewById(R.id.tv_email);
        redDot = view.findViewById(R.id.iv_reset_password_reddot);

        backButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
        webViewLayout.setOnClickListener(this);

        titleText.setText(getString(R.string.account));

        loadAccountInfo();
    }

    /**
     * Starts two requests at once. The user-info fetch only updates the reset red dot. The
     * account-info fetch fills the phone and email state and is the only one that dismisses the
     * loading dialog.
     */
    private void loadAccountInfo() {
        loadingDialog.show();
        UserManager.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(@Nullable UserInfo data, int code, String message) {
                HamletLogUtil.d(logTag, "getUserInfo onSuccess");
                // The dot is only ever hidden here, never shown again. A failed or incomplete
                // reply leaves it as it is.
                if (data != null && data.user_basic.finish_reset_password) {
                    redDot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@Nullable UserInfo data, int code, String message) {
                HamletLogUtil.e(logTag, "getUserInfo onFailure: code: " + code);
            }
        });
        Rocket.getInstance().getAccountInfo(new IAccountCallback<AccountInfo>() {
            @Override
            public void onSuccess(@Nullable AccountInfo info) {
                loadingDialog.dismiss();
                // An email counts as bound only when it is non-null and non-empty, so "" is
                // treated like null. Otherwise the stored address is cleared and the row shows the
                // placeholder text from StarlingUtil.
                if (info != null && info.email != null && !info.email.isEmpty()) {
                    hasEmail = true;
                    emailAddress = info.email;
                    emailText.setText(emailAddress);
                } else {
                    hasEmail = false;
                    emailAddress = null;
                    emailText.setText(StarlingUtil.getContextString(getContext(), 2131887620));
                }
                if (info != null && info.mobile != null && !info.mobile.isEmpty()) {
                    hasPhone = true;
                    phoneNumber = info.mobile;
                    phoneText.setText(phoneNumber);
                } else {
                    hasPhone = false;
                    phoneNumber = null;
                    phoneText.setText(StarlingUtil.getContextString(getContext(), 2131887620));
                }
            }

            @Override
            public void onFailed(@Nullable AccountInfo info) {
                loadingDialog.dismiss();
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    /**
     * Builds a two-entry bottom list, phone first and then email. Each entry opens the verify-code
     * screen in the reset scene for its channel.
     */
    private void showResetChoiceDialog() {
        List<BottomListDialog.ButtonItem> buttonItems = new ArrayList<>();
        buttonItems.add(new BottomListDialog.ButtonItem(getString(R.string.reset_password_phone), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentNavigator.isInUnityActivity(AccountManageFragment.this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_scene", "intent_scene_reset");
                    bundle.putString("intent_phone_or_mail", "intent_phone");
                    Fragment fragment = new PhoneMailSendVerifyCodeFragment();
                    fragment.setArguments(bundle);
                    NavigationUtil.pushFragment(fragment, AccountManageFragment.this);
                } else {
                    PhoneMailSendVerifyCodeFragment.start(AccountManageFragment.this.getActivity(), "intent_phone", "intent_scene_reset");
                }
            }
        }));
        buttonItems.add(new BottomListDialog.ButtonItem(getString(R.string.reset_password_email), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentNavigator.isInUnityActivity(AccountManageFragment.this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_scene", "intent_scene_reset");
                    bundle.putString("intent_phone_or_mail", "intent_mail");
                    Fragment fragment = new PhoneMailSendVerifyCodeFragment();
                    fragment.setArguments(bundle);
                    NavigationUtil.pushFragment(fragment, AccountManageFragment.this);
                } else {
                    PhoneMailSendVerifyCodeFragment.start(AccountManageFragment.this.getActivity(), "intent_mail", "intent_scene_reset");
                }
            }
        }));
        BottomListDialog.showInGameMenuOrDialog(getContext(), buttonItems);
    }
}
