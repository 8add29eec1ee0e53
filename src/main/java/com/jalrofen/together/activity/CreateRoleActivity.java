/*
 * Runs a role-creation flow in four steps: choose a preset avatar, enter a nickname, optionally
 * upload a cropped portrait, then set an account ID, after which a success screen leads to
 * MainActivity. The progress field (0 to 3, or -1 before setup) drives the forward path, where
 * submitCurrentStep calls the server and advances through moveToStep. It also drives the backward
 * path, where onNextPressed steps back, while changeProgress swaps the visible widgets. Avatar
 * rendering is shared with UnityBridge: the activity supplies layout and avatar data through
 * provideAvatarShowData and draws the texture id it receives in an AvatarView. State survives
 * recreation through RoleSaveState, and the static start method decides whether this screen is
 * shown at all.
 */
package com.jalrofen.together.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.bridge.unity.UnityCallModule;
import com.jalrofen.together.fragment.CropImageEvent;
import com.jalrofen.together.fragment.CropImageFragment;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.AvatarExpressionData;
import com.jalrofen.together.model.event.AvatarLoadEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.util.StringWidthUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.AvatarView;
import com.jalrofen.together.view.PresetAvatarSelectView;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreateRoleActivity extends UnityAliveActivity
        implements View.OnClickListener, UnityCallModule.AvatarShowDataProvider, UnityCallModule.AvatarRTIdListener, TextWatcher {

    /**
     * Shared with AutoLoginAccountCallback and AutoLoginUserInfoCallback, so the whole login chain
     * logs under one tag.
     */
    static final String TAG7 = CommonUtil.addAppPrefix("CreateRoleActivity");

    private View rootView;
    /**
     * Read once in onCreate; updateAvatarHeight uses it as the height of the
     * full_status_bar_container view.
     */
    private int statusBarHeight;
    private View avatarContainerView;
    private FrameLayout avatarFrame;
    private AvatarView avatarView;
    private View loadingContainer;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView backButton;
    private TextView titleText;
    private View bottomBar;
    private TextView nextButton;
    private View dividerView;
    private ImageView avatarAuthorIcon;
    private TextView avatarAuthorName;
    private View footerView;
    private PresetAvatarSelectView avatarSelectView;
    private View stepContainer;
    private TextView stepTitleText;
    private View inputContainer;
    private EditText inputEdit;
    private TextView countText;
    private TextView maxLengthText;
    private TextView errorText;
    private ImageView cameraButton;
    private TextView skipButton;
    private LoadingDialog loadingDialog;
    private TextView successText;
    private View successDivider;
    private ImageView successPortrait;
    private TextView successNameText;
    private TextView startButton;

    /**
     * 当前使用的角色
     */
    private Avatar currentAvatar;
    /**
     * 裁剪图片生成的图像文件
     */
    private File croppedPortraitFile;
    /**
     * Root width in pixels, set by prepareAfterViewLayout and sent as width in
     * provideAvatarShowData.
     */
    private int rootViewWidth;
    /**
     * rootView的高度
     */
    private int rootViewHeight;
    /**
     * 角色头像前端绘制所使用的纹理id
     */
    private int avatarRTId = 0;
    /**
     * 角色区域初始高度，即rootView.height-底部栏高度+30dp
     */
    private int avatarInitHeight;
    /**
     * 角色区域高度
     */
    private int avatarAreaHeight;
    /**
     * 输入内容最大长度要求
     */
    private int maxNameLength = 30;
    /**
     * 角色是否已经被创建
     */
    private boolean roleCreated = false;
    /**
     * 当前设置进度: 0选择角色, 1输名字, 2设置头像, 3设置id, -1未初始化
     */
    private int progress = -1;
    /**
     * 已上传的头像链接
     */
    private String portraitUrl;
    /**
     * 已设置的名字
     */
    private String roleName = "";
    /**
     * 已设置的id
     */
    private String roleId = "";
    /**
     * ID已被占用的次数
     */
    private int idUsedNum = 0;

    /**
     * Registered in onCreate and set to null in onDestroy. requestPermission hands it to
     * CommonUtil.pickImage, and its result handler opens the crop step.
     */
    @Nullable
    private ActivityResultLauncher<Intent> imagePickerLauncher;

    /**
     * 获取GSDK账号信息，GSDK未登录时可尝试自动登录后重新获取
     */
    final void fetchAccountInfo(IAccountCallback<AccountInfo> callback, boolean autoLogin) {
        // Each call builds a fresh wrapper. LoginRetryCallback calls this again with autoLogin
        // false, so a single request attempts auto-login at most once.
        Rocket.getInstance().getAccountInfo(new AutoLoginAccountCallback(this, callback, autoLogin));
    }

    /**
     * Back handling for both the back button and the hardware back key. Once the role exists it
     * does nothing. At step 0 it opens UserManager's logout dialog. At steps 1 to 3 it records the
     * input, reports the step with button_id 202 and moves one step back, for example from 3 to 2.
     */
    private void onNextPressed() {
        if (roleCreated) {
            return;
        }
        if (progress == 0) {
            openLoginPage();
        } else {
            // Text typed on the name or ID step is saved before stepping back, so changeProgress
            // can refill the box when the user returns.
            if (progress == 1) {
                // 输入角色名
                roleName = CommonUtil.getTextString(inputEdit);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 202);
                params.put("is_success", 1);
                params.put("error_code", "0");
                params.put("error_msg", "success");
                PageMonitor.getInstance().reportEvent("create_role_enter_role_name_next", params);
            } else if (progress == 2) {
                // 设置头像
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 202);
                params.put("is_success", 1);
                params.put("error_code", "0");
                params.put("error_msg", "success");
                params.put("is_default_profile", TextUtils.isEmpty(portraitUrl) ? 1 : 0);
                PageMonitor.getInstance().reportEvent("create_role_enter_profile_next", params);
            } else if (progress == 3) {
                // 设置ID
                roleId = CommonUtil.getTextString(inputEdit);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 202);
                params.put("id_used_num", idUsedNum);
                params.put("is_success", 1);
                params.put("error_code", "0");
                params.put("error_msg", "success");
                PageMonitor.getInstance().reportEvent("create_role_enter_id_next", params);
            }
            // Steps 1, 2 and 3 all land here; changeProgress then shows the previous step's
            // widgets and reports the page.
            moveToStep(progress - 1);
        }
    }

    /**
     * True when the first preset, at position 0, is selected; a missing select view counts as not
     * default.
     */
    private boolean isDefaultAvatarSelected() {
        return avatarSelectView != null && avatarSelectView.getCurrentPos() == 0;
    }

    /**
     * 暂停渲染
     */
    private void pauseAvatarView() {
        // Called from onStop; it mirrors resumeAvatarView.
        if (avatarView != null) {
            avatarView.onPause();
        }
    }

    /**
     * 在视图绘制完成后做些准备工作
     */
    private void prepareAfterViewLayout() {
        // Called from a rootView.post runnable, or from provideAvatarShowData while heights are
        // unset, so the views are measured by then; before layout getHeight returns 0.
        rootViewHeight = rootView.getHeight();
        rootViewWidth = rootView.getWidth();
        // The avatar area always spans the whole root height; only the initial height is reduced
        // by the bottom bar.
        avatarAreaHeight = rootViewHeight;
        // With a zero root height, avatarInitHeight keeps its previous value, which
        // provideAvatarShowData treats as not ready. Example: a 2000 px root, a 600 px bottom bar
        // and 30 dp at 3x density give 2000 - 600 + 90 = 1490.
        if (rootViewHeight > 0) {
            avatarInitHeight = rootViewHeight - bottomBar.getHeight() + CommonUtil.dpToPxInContext(this, 30);
        }
        HamletLogUtil.d(TAG7, "prepareAfterViewLayout, mRootViewHeight:" + rootViewHeight + ", mAvatarInitHeight:" + avatarInitHeight);
    }

    private void openLoginPage() {
        // Reached only from onNextPressed at step 0, so backing out of the first step goes through
        // this dialog instead of closing the screen.
        UserManager.showLogoutDialog(this);
    }

    /**
     * Draws the texture id most recently stored by onAvatarTextureReady; 0 means no texture has
     * arrived yet.
     */
    private void renderAvatar() {
        HamletLogUtil.d(TAG7, "renderAvatarWithRTId:" + avatarRTId);
        if (avatarRTId == 0) {
            return;
        }
        if (avatarView != null) {
            HamletLogUtil.d(TAG7, "mAvatarView already created, refresh");
            // An existing view is paused around setTextureId and resumed, so the renderer switches
            // textures without the view being recreated.
            avatarView.onPause();
            avatarView.setTextureId(avatarRTId);
            avatarView.onResume();
        } else {
            avatarView = new AvatarView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Index 0 places the render view beneath any children already in avatarFrame.
            avatarFrame.addView(avatarView, 0, params);
            avatarView.setTextureId(avatarRTId);
            avatarView.initRenderer();
            // The loading container is hidden 500 ms after the view is first created; later
            // texture changes leave it alone.
            hideLoadingDelayed(500);
        }
    }

    /**
     * The page name comes from currentPageName, so it reflects the current step or the finished
     * state.
     */
    private void reportPageEnter() {
        String pageName = currentPageName();
        PageMonitor.getInstance().enterPage(pageName, pageName, false);
    }

    /**
     * Paired with reportPageEnter through onPause and onResume.
     */
    private void reportPageExit() {
        String pageName = currentPageName();
        PageMonitor.getInstance().leavePage(pageName, pageName, false);
    }

    /**
     * 用账号调用户初始化接口
     */
    private void initUser(String account) {
        // Final server call of the ID step. It uses either the account returned by the
        // account-info fetch or the ID that createAccount just created. The trailing true appears
        // here and in start, while steps 0 and 1 pass false.
        HamletApi.initUser(null, null, account, true, new ResultCallback<Object>() {
            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                HamletLogUtil.e(TAG7, "userInit failed, code:" + code + ", message:" + message);
                // Failure keeps the user on step 3 with a generic error toast, so Next can be
                // pressed again.
                showLoading(false);
                ToastUtil.showErrorToast(CreateRoleActivity.this);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 201);
                params.put("id_used_num", idUsedNum);
                params.put("is_success", 0);
                params.put("error_code", String.valueOf(code));
                params.put("error_msg", message);
                PageMonitor.getInstance().reportEvent("create_role_enter_id_next", params);
            }

            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                HamletLogUtil.d(TAG7, "userInit success");
                showLoading(false);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 201);
                params.put("id_used_num", idUsedNum);
                params.put("is_success", 1);
                params.put("error_code", "0");
                params.put("error_msg", "success");
                PageMonitor.getInstance().reportEvent("create_role_enter_id_next", params);

                // On success the user profile is refreshed with a null callback and the success
                // screen is shown. The page is then reported again, now as start_world, because
                // showRoleCreated sets roleCreated.
                UserManager.fetchUserInfo(null);
                showRoleCreated();
                reportPageEnter();
            }
        });
    }

    /**
     * 恢复渲染
     */
    private void resumeAvatarView() {
        // Called from onStart; it does nothing until renderAvatar has created the view.
        if (avatarView != null) {
            avatarView.onResume();
        }
    }

    private void setNextEnabled(boolean enabled) {
        // Acts only when the requested state differs from the button's current state, so the
        // per-keystroke calls from text validation don't reset the background and colour each
        // time.
        if (enabled && !nextButton.isEnabled()) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bg_corners_41b5eb_r16);
            nextButton.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
        } else if (!enabled && nextButton.isEnabled()) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.bg_stroke_e5ebee_r16);
            nextButton.setTextColor(getResources().getColor(R.color.text_8));
        }
    }

    private void setMaxNameLength(int maxLength) {
        // The limit is shown after the counter: 30 on the name step and 20 on the ID step.
        // afterTextChanged compares the typed width against it only to choose the counter colour.
        maxNameLength = maxLength;
        maxLengthText.setText("/" + maxLength);
    }

    private void showLoading(boolean show) {
        // Does nothing once onDestroy has cleared loadingDialog, so network callbacks that arrive
        // after the screen closes don't touch the dialog.
        if (loadingDialog != null) {
            if (show) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    public static void start(Context context, final long delay, VoidCallback callback) {
        // Decides whether role creation is needed. Any account-info failure, or an existing
        // account, opens MainActivity. Only a successful fetch without an account opens this
        // screen, after delay milliseconds when delay is positive. A non-null callback gets onDone
        // right after the startActivity call on every branch, including the delayed one.
        HamletLogUtil.d(TAG7, "start, context:" + context + ", delay:" + delay);
        // Calls getAccountInfo directly, without the auto-login wrapper, so a not-logged-in user
        // ends up in MainActivity.
        Rocket.getInstance().getAccountInfo(new IAccountCallback<AccountInfo>() {
            @Override
            public void onFailed(@Nullable AccountInfo result) {
                HamletLogUtil.e(TAG7, "gsdk getAccountInfo failed, start main directly");
                context.startActivity(new Intent(context, MainActivity.class));
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onSuccess(@Nullable AccountInfo result) {
                if (result != null && !TextUtils.isEmpty(result.account)) {
                    HamletLogUtil.d(TAG7, "gsdk getAccountInfo success, has account before, start main directly");
                    // 曾经成功创建过，那么进入主页面
                    context.startActivity(new Intent(context, MainActivity.class));
                    // Runs after MainActivity has already been started. Its outcome is only
                    // logged, and a success refreshes the user profile.
                    HamletApi.initUser(null, null, result.account, true, new ResultCallback<Object>() {
                        @Override
                        public void onFailure(@Nullable Object data, int code, String message) {
                            HamletLogUtil.e(TAG7, "userInit failed, code:" + code + ", message:" + message);
                        }

                        @Override
                        public void onSuccess(@Nullable Object data, int code, String message) {
                            HamletLogUtil.d(TAG7, "userInit success");
                            UserManager.fetchUserInfo(null);
                        }
                    });
                    if (callback != null) {
                        callback.onDone();
                    }
                } else {
                    HamletLogUtil.d(TAG7, "gsdk getAccountInfo success, has no account before, start create role");
                    // A delay of 0 or less starts the screen immediately inside this callback.
                    if (delay > 0) {
                        // The delayed start runs on the main handler and still uses the captured
                        // context.
                        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startCreateRoleActivity(context);
                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        }, delay);
                    } else {
                        startCreateRoleActivity(context);
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }
            }
        });
    }

    private static void startCreateRoleActivity(Context context) {
        // A plain intent; the flow begins at step 0 unless the activity is later recreated from
        // saved state.
        context.startActivity(new Intent(context, CreateRoleActivity.class));
    }

    /**
     * 提交当前流程设置内容：
     * 0、选择角色时，用avatarId调用initUser
     * 1、输入昵称时，用nickname调用initUser
     * 2、上传头像
     * 3、设置ID时，先获取账号信息，再createAccountCode创建账号并initUser
     */
    private void submitCurrentStep() {
        // Each successful branch advances by one step through moveToStep, except step 3, whose
        // success path ends in showRoleCreated. Any failure keeps the current step.
        if (progress == 0) {
            // 选择角色
            if (currentAvatar == null) {
                // Without a selected avatar, Next does nothing and no loading dialog is shown.
                return;
            }
            showLoading(true);
            HamletApi.initUser(currentAvatar.avatar_id, null, null, false, new ResultCallback<Object>() {
                @Override
                public void onFailure(@Nullable Object data, int code, String message) {
                    HamletLogUtil.e(TAG7, "userInit failed, code:" + code + ", message:" + message);
                    showLoading(false);
                    ToastUtil.showErrorToast(CreateRoleActivity.this);
                }

                @Override
                public void onSuccess(@Nullable Object data, int code, String message) {
                    HamletLogUtil.d(TAG7, "userInit success");
                    showLoading(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put("button_id", 201);
                    // is_default_avatar is read when the response arrives, so it reflects the
                    // selection at that moment.
                    params.put("is_default_avatar", isDefaultAvatarSelected() ? 1 : 0);
                    PageMonitor.getInstance().reportEvent("create_role_choose_avatar_next", params);
                    moveToStep(progress + 1);
                }
            });
        } else if (progress == 1) {
            // 输入角色名
            roleName = CommonUtil.getTextString(inputEdit);
            // Checked again on submit, since validateNickname treats an empty box as valid and
            // leaves Next enabled.
            boolean isValid = CommonUtil.isNoSpaceText(roleName);
            if (!isValid) {
                ToastUtil.showToast(StarlingUtil.getContextString(this, R.string.mine_login_null));
                return;
            }
            showLoading(true);
            HamletApi.initUser(null, roleName, null, false, new ResultCallback<Object>() {
                @Override
                public void onFailure(@Nullable Object data, int code, String message) {
                    HamletLogUtil.e(TAG7, "userInit failed, code:" + code + ", message:" + message);
                    showLoading(false);
                    // -10006 shows the common operation-failed text; any other code shows the
                    // default error toast.
                    if (code == -10006) {
                        ToastUtil.showToast(StarlingUtil.getContextString(CreateRoleActivity.this, R.string.common_operation_failed));
                    } else {
                        ToastUtil.showErrorToast(CreateRoleActivity.this);
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("button_id", 201);
                    params.put("is_success", 0);
                    params.put("error_code", String.valueOf(code));
                    // A null server message is reported as an empty string.
                    params.put("error_msg", message == null ? "" : message);
                    PageMonitor.getInstance().reportEvent("create_role_enter_role_name_next", params);
                }

                @Override
                public void onSuccess(@Nullable Object data, int code, String message) {
                    HamletLogUtil.d(TAG7, "userInit success");
                    showLoading(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put("button_id", 201);
                    params.put("is_success", 1);
                    params.put("error_code", "0");
                    params.put("error_msg", "success");
                    PageMonitor.getInstance().reportEvent("create_role_enter_role_name_next", params);
                    moveToStep(progress + 1);
                }
            });
        } else if (progress == 2) {
            // 上传头像
            uploadPortrait();
        } else if (progress == 3) {
            // 输入角色ID，先检查是否合法
            roleId = CommonUtil.getTextString(inputEdit);
            // IDs are checked with CommonUtil.isValidPassword. A rejected ID is reported with
            // error_code 0 and shown in the error line, and no network call is made.
            boolean isValid = CommonUtil.isValidPassword(roleId);
            if (!isValid) {
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 201);
                params.put("id_used_num", idUsedNum);
                params.put("is_success", 0);
                params.put("error_code", "0");
                params.put("error_msg", "invalid id checked");
                PageMonitor.getInstance().reportEvent("create_role_enter_id_next", params);
                errorText.setTextColor(getResources().getColor(R.color.text_10));
                errorText.setText(StarlingUtil.getContextString(this, R.string.mine_create_role_tips5));
                return;
            }
            showLoading(true);
            // 获取账号信息，允许尝试自动登录
            fetchAccountInfo(new IAccountCallback<AccountInfo>() {
                @Override
                public void onFailed(@Nullable AccountInfo result) {
                    // Failure only dismisses the dialog and reports the event; no message is shown
                    // on screen.
                    showLoading(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put("button_id", 201);
                    params.put("id_used_num", idUsedNum);
                    params.put("is_success", 0);
                    if (result != null && result.gsdkError != null) {
                        params.put("error_code", String.valueOf(result.gsdkError.getCode()));
                        params.put("error_msg", "gsdk getAccountInfo error:" + result.gsdkError.getMessage());
                    } else {
                        params.put("error_code", "0");
                        params.put("error_msg", "gsdk getAccountInfo error:unknown");
                    }
                    PageMonitor.getInstance().reportEvent("create_role_enter_id_next", params);
                }

                @Override
                public void onSuccess(@Nullable AccountInfo result) {
                    if (result == null) {
                        // A null success result is handled like a failure with unknown cause.
                        onFailed(null);
                        return;
                    }
                    // An account that already exists skips createAccount and goes straight to
                    // initUser with that account; the typed ID is not used.
                    if (!TextUtils.isEmpty(result.account)) {
                        initUser(result.account);
                        return;
                    }
                    // When hasPassword is false, a password of "Para" followed by
                    // CommonUtil.randomDigits(6) is generated; otherwise null is passed.
                    String password = result.hasPassword ? null : "Para" + CommonUtil.randomDigits(6);
                    createAccount(roleId, password);
                }
            }, true);
        }
    }

    /**
     * 成功页展示特定角色时，按文案行数调整布局
     */
    private void adaptSuccessAvatarLayout() {
        // Adjusts the layout only when the chosen avatar equals the preset at position 1 of the
        // select view; other avatars keep their existing layout.
        Avatar publicAvatar = avatarSelectView.getAvatar(1);
        if (currentAvatar != null && currentAvatar.equals(publicAvatar)) {
            Context context = this;
            // Posted so it runs after successText has laid out the username text, since
            // TextView.getLineCount returns 0 before layout.
            successText.post(new Runnable() {
                @Override
                public void run() {
                    // 根据行数调整行距和分割线位置
                    int lineCount = successText.getLineCount();
                    HamletLogUtil.d(TAG7, "tryAdaptSuccessAvatar, lineCount:" + lineCount);
                    RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) successText.getLayoutParams();
                    RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) successDivider.getLayoutParams();
                    successText.setLineSpacing(CommonUtil.dpToPxInContext(context, 18), 1);
                    // Three or more lines use tighter margins (25 dp for the text, 10 dp for the
                    // divider); one or two lines use 30 dp and 26 dp.
                    if (lineCount > 2) {
                        textParams.topMargin = CommonUtil.dpToPxInContext(context, 25);
                        dividerParams.topMargin = CommonUtil.dpToPxInContext(context, 10);
                    } else {
                        textParams.topMargin = CommonUtil.dpToPxInContext(context, 30);
                        dividerParams.topMargin = CommonUtil.dpToPxInContext(context, 26);
                    }
                    successText.setLayoutParams(textParams);
                    successDivider.setLayoutParams(dividerParams);
                }
            });
        }
    }

    private void updateAvatarAuthor() {
        // With no avatar or no author, the previous name and icon stay on screen.
        if (currentAvatar != null && currentAvatar.author != null) {
            avatarAuthorName.setText(currentAvatar.author.name);
            int iconId = CommonUtil.getDrawableId(this, currentAvatar.author.avatar);
            // A 0 id from getDrawableId falls back to the default icon.
            if (iconId == 0) {
                iconId = R.drawable.common_default_avatar_notext;
            }
            avatarAuthorIcon.setImageResource(iconId);
        }
    }

    private void validateNickname(String nickname) {
        // Empty text counts as valid, so opening the name step with no name keeps Next enabled and
        // shows the main_tips1 hint; otherwise isNoSpaceText decides.
        boolean textValid = TextUtils.isEmpty(nickname) || CommonUtil.isNoSpaceText(nickname);
        if (!textValid) {
            errorText.setTextColor(getResources().getColor(R.color.text_10));
            errorText.setText(StarlingUtil.getContextString(this, R.string.mine_login_null));
            setNextEnabled(false);
        } else {
            errorText.setTextColor(getResources().getColor(R.color.text_8));
            errorText.setText(StarlingUtil.getContextString(this, R.string.main_tips1));
            setNextEnabled(true);
        }
    }

    private void validateRoleId(String roleId) {
        int width = StringWidthUtil.getStringWidth(roleId);
        // Next is enabled only for widths 8 to 20 inclusive, as measured by StringWidthUtil: a
        // width of 7 is disabled, 8 and 20 are enabled, and 21 is disabled. The hint is reset on
        // every change.
        setNextEnabled(width >= 8 && width <= 20);
        errorText.setTextColor(getResources().getColor(R.color.text_8));
        errorText.setText(StarlingUtil.getContextString(this, R.string.mine_create_role_tips1));
    }

    private void showCroppedPortrait() {
        // Shows the crop result in the camera button; a missing file only logs and leaves the
        // button image as it was.
        if (croppedPortraitFile != null && croppedPortraitFile.exists()) {
            ImageLoader.loadFileImageCached(this, cameraButton, croppedPortraitFile.getAbsolutePath(), true);
        } else {
            HamletLogUtil.d(TAG7, "mCroppedPortraitImgFile not found");
        }
    }

    private void uploadPortrait() {
        // Next on step 2 is enabled only when the cropped file exists; if the file is missing
        // here, this returns without feedback or a loading dialog.
        if (croppedPortraitFile == null || !croppedPortraitFile.exists()) {
            HamletLogUtil.e(TAG7, "uploadPortraitImg, but mCroppedPortraitImgFile not exists");
            return;
        }
        showLoading(true);
        HamletApi.uploadUserHead(croppedPortraitFile.getAbsolutePath(), new ResultCallback<String>() {
            @Override
            public void onFailure(@Nullable String data, int code, String message) {
                HamletLogUtil.e(TAG7, "uploadPortrait failed, code:" + code + ", message:" + message);
                showLoading(false);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 201);
                params.put("is_success", 0);
                params.put("error_code", String.valueOf(code));
                params.put("error_msg", message == null ? "" : message);
                params.put("is_default_profile", TextUtils.isEmpty(portraitUrl) ? 1 : 0);
                PageMonitor.getInstance().reportEvent("create_role_enter_profile_next", params);
            }

            @Override
            public void onSuccess(@Nullable String data, int code, String message) {
                HamletLogUtil.d(TAG7, "uploadPortrait onSuccess");
                // 上传成功，进入下一步
                portraitUrl = data;
                showLoading(false);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 201);
                params.put("is_success", 1);
                params.put("error_code", "0");
                params.put("error_msg", "success");
                params.put("is_default_profile", TextUtils.isEmpty(portraitUrl) ? 1 : 0);
                PageMonitor.getInstance().reportEvent("create_role_enter_profile_next", params);
                moveToStep(progress + 1);
            }
        });
    }

    /**
     * 设置透明状态栏
     */
    @Override
    public void applyStatusBarStyle() {
        StatusBarUtil.setTransparentStatusBar(this);
    }

    private void updateAvatarHeight() {
        // Sets full_status_bar_container to the status bar height measured in onCreate.
        ViewGroup.LayoutParams params = avatarContainerView.getLayoutParams();
        params.height = statusBarHeight;
        avatarContainerView.setLayoutParams(params);
    }

    @Override
    public void onAvatarRenderRequest() {
        // Invoked through UnityCallModule after onStart registers this activity; it requests a
        // redraw only while the view exists and the activity isn't finishing.
        if (avatarView != null && !isFinishing()) {
            avatarView.requestRender();
        }
    }

    private void notifyAvatarShowEnter() {
        // 有角色才进
        if (currentAvatar != null) {
            HamletLogUtil.d(TAG7, "avatarShowEnter");
            UnityBridge.enterAvatarShow();
        } else {
            HamletLogUtil.d(TAG7, "avatarShowEnter, mCurrentAvatar null");
        }
    }

    private void notifyAvatarShowExit() {
        HamletLogUtil.d(TAG7, "avatarShowExit");
        // Passes roleCreated as it stands, which is why showRoleCreated calls this before setting
        // the flag.
        UnityBridge.exitAvatarShowWithResult(roleCreated);
    }

    @Override
    public JSONObject provideAvatarShowData() {
        JSONObject data = new JSONObject();
        // Returns an empty object when there is no avatar to show.
        if (currentAvatar == null) {
            HamletLogUtil.e(TAG7, "provideAvatarShowData, toShowAvatar null");
            return data;
        }
        // If layout heights are still unset, this schedules prepareAfterViewLayout on the UI
        // thread and re-enters the avatar show, so the data is requested again with real sizes.
        // This call returns the empty object.
        if (avatarInitHeight <= 0 || avatarAreaHeight <= 0) {
            HamletLogUtil.e(TAG7, "provideAvatarShowData, mAvatarInitHeight<=0, call prepareAfterViewLayout");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareAfterViewLayout();
                    notifyAvatarShowEnter();
                }
            });
            return data;
        }
        try {
            // 是否已创建角色决定角色的展示位置
            int currentHeight = roleCreated ? avatarAreaHeight : avatarInitHeight;

            data.put("width", rootViewWidth);
            data.put("height", avatarAreaHeight);
            data.put("currentHeight", currentHeight);
            // Both id and avatarId carry avatar_id.
            data.put("id", currentAvatar.avatar_id);
            data.put("avatarId", currentAvatar.avatar_id);
            data.put("avatarUrl", currentAvatar.bundle);
            data.put("avatarAssetName", currentAvatar.asset_name);
            data.put("avatarBundleName", currentAvatar.bundle_name);
            data.put("isCreate", roleCreated);
            data.put("localAvatar", true);
            HamletLogUtil.d(TAG7, "provideAvatarShowData, currentHeight:" + currentHeight + ", avatarId:" + currentAvatar.avatar_id + ", avatarUrl:" + currentAvatar.bundle);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG7, "provideAvatarShowData", e);
        }
        return data;
    }

    private boolean changeAvatar(Avatar avatar) {
        // Returns false for null or for the same avatar, and true when currentAvatar changed.
        if (avatar == null) {
            return false;
        }
        if (currentAvatar != null && currentAvatar.equals(avatar)) {
            HamletLogUtil.d(TAG7, "changeAvatar, already same");
            return false;
        }
        // 已有角色且纹理就绪时，通知Unity切换展示的角色
        if (currentAvatar != null && avatarRTId > 0) {
            currentAvatar = avatar;
            UnityBridge.showAvatarChange(avatar.avatar_id, avatar.bundle, avatar.asset_name, avatar.bundle_name, true);
        } else {
            currentAvatar = avatar;
        }
        return true;
    }

    private void moveToStep(int newProgress) {
        // Step change caused by user actions, always reported as a page enter.
        changeProgress(newProgress, true);
    }

    private void changeProgress(int newProgress, boolean report) {
        // Returns early for the current progress or a finishing activity, which is why onCreate
        // sets progress to -1 before restoring a saved step.
        if (newProgress == progress) {
            HamletLogUtil.d(TAG7, "changeProgress to :" + newProgress + ", same with current");
            return;
        }
        if (isFinishing()) {
            HamletLogUtil.d(TAG7, "changeProgress to :" + newProgress + ", isFinishing");
            return;
        }
        HamletLogUtil.d(TAG7, "changeProgress to :" + newProgress);
        progress = newProgress;
        // Step 0 shows the title, divider and avatar-list footer and always enables Next; steps 1
        // to 3 replace these with the shared step container.
        if (progress == 0) {
            // 选择角色
            titleText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            stepContainer.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            setNextEnabled(true);
        } else {
            titleText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            stepContainer.setVisibility(View.VISIBLE);
            if (progress == 1) {
                // 输入名字
                stepTitleText.setText(StarlingUtil.getContextString(this, R.string.mine_create_role_title2));
                inputContainer.setVisibility(View.VISIBLE);
                // The name step uses a limit of 30, a single line and the saved roleName.
                setMaxNameLength(30);
                inputEdit.setHint(StarlingUtil.getContextString(this, R.string.mine_create_role_tips2));
                // setText fires afterTextChanged, which already sees the new progress assigned
                // above, so the counter and validation match the restored text.
                inputEdit.setText(roleName);
                inputEdit.setSingleLine(true);
                errorText.setVisibility(View.VISIBLE);
                validateNickname(roleName);
                cameraButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
            } else if (progress == 2) {
                // 设置头像
                stepTitleText.setText(StarlingUtil.getContextString(this, R.string.mine_create_role_title5));
                inputContainer.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                // The camera button replaces the text box, and skip is visible only on this step.
                cameraButton.setVisibility(View.VISIBLE);
                showCroppedPortrait();
                // 已有裁剪头像时才可点下一步
                setNextEnabled(croppedPortraitFile != null && croppedPortraitFile.exists());
                skipButton.setVisibility(View.VISIBLE);
            } else if (progress == 3) {
                // 输入ID
                stepTitleText.setText(StarlingUtil.getContextString(this, R.string.mine_create_role_title3));
                inputContainer.setVisibility(View.VISIBLE);
                // The ID step reuses the same EditText with a limit of 20 and the saved roleId.
                setMaxNameLength(20);
                inputEdit.setHint(StarlingUtil.getContextString(this, R.string.mine_create_role_tips3));
                inputEdit.setText(roleId);
                errorText.setVisibility(View.VISIBLE);
                validateRoleId(roleId);
                cameraButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
            }
        }

        // onCreate passes false, and onResume reports the first page enter.
        if (report) {
            reportPageEnter();
        }
    }

    private void showRoleCreated() {
        // Switches to the success screen by hiding the step UI and filling the success text with
        // roleName.
        rootView.setBackgroundResource(R.drawable.create_role_bg_end);
        backButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        successText.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("username", roleName);
        successText.setText(StarlingUtil.resolveContextString(this, R.string.mine_create_role_tips4, params));
        successDivider.setVisibility(View.VISIBLE);
        // The portrait is shown only if it was uploaded and the cropped file still exists.
        if (!TextUtils.isEmpty(portraitUrl) && croppedPortraitFile != null && croppedPortraitFile.exists()) {
            ImageLoader.loadFileImageCached(this, successPortrait, croppedPortraitFile.getAbsolutePath(), true);
        }
        successNameText.setText(roleName);
        startButton.setVisibility(View.VISIBLE);
        adaptSuccessAvatarLayout();

        // The order is exit, set the flag, then enter, so the new show request reads isCreate true
        // and uses the full avatar area height.
        notifyAvatarShowExit();
        roleCreated = true;
        notifyAvatarShowEnter();
    }

    private void requestPermission() {
        PageMonitor.getInstance().reportButtonClick(204, 1, -1);
        // Storage permission comes first. If granted, the picker opens through
        // imagePickerLauncher; if denied, PermissionGuideActivity opens.
        PermissionUtil.requestPermissions(this, PermissionUtil.getStoragePermissions(false), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean isAllGranted, String permission) {
                // 权限通过后打开选图
                if (isAllGranted) {
                    CommonUtil.pickImage(imagePickerLauncher, false);
                } else {
                    PermissionGuideActivity.start(CreateRoleActivity.this);
                }
            }

            @Override
            public void onPermissionRequest(boolean isAllGranted, @NonNull String[] permissions, int[] grantResults) {
                // ignore
            }
        });
    }

    private void createAccount(String account, String password) {
        // Creates the account with the typed ID. Success continues into initUser with that same
        // ID; failure dismisses the dialog and writes the reason into the error line.
        Rocket.getInstance().createAccountCode(account, password, new ICallback<AccountCodeResult>() {
            @Override
            public void onFailed(AccountCodeResult result) {
                HamletLogUtil.d(TAG7, "createAccountCode onFailed result:" + JsonUtil.encodeJson(result));
                showLoading(false);
                errorText.setTextColor(getResources().getColor(R.color.text_10));
                String errorMessage;
                if (result != null) {
                    if (result.gsdkError != null) {
                        if (result.gsdkError.getExtraErrorCode() == -30228) {
                            // ID不合法
                            errorMessage = StarlingUtil.getContextString(CreateRoleActivity.this, R.string.mine_create_role_tips5);
                        } else if (result.gsdkError.getExtraErrorCode() == -30229) {
                            // GSDK已存在ID
                            errorMessage = StarlingUtil.getContextString(CreateRoleActivity.this, R.string.mine_create_role_tips6);
                            // Each ID-taken failure increments idUsedNum, which later ID-step
                            // events report.
                            idUsedNum++;
                        } else {
                            // Any other SDK error shows the SDK's own message.
                            errorMessage = result.gsdkError.getMessage();
                        }
                    } else {
                        errorMessage = StarlingUtil.getContextString(CreateRoleActivity.this, R.string.common_operation_failed);
                    }
                } else {
                    errorMessage = StarlingUtil.getContextString(CreateRoleActivity.this, R.string.common_operation_failed);
                }
                errorText.setText(errorMessage);
                Map<String, Object> params = new HashMap<>();
                params.put("button_id", 201);
                params.put("id_used_num", idUsedNum);
                params.put("is_success", 0);
                if (result != null && result.gsdkError != null) {
                    // The extra error code is reported, the same code checked above.
                    params.put("error_code", String.valueOf(result.gsdkError.getExtraErrorCode()));
                    params.put("error_msg", "gsdk createAccountCode error:" + result.gsdkError.getMessage());
                } else {
                    params.put("error_code", "0");
                    params.put("error_msg", "gsdk createAccountCode error:unknown");
                }
                PageMonitor.getInstance().reportEvent("create_role_enter_id_next", params);
            }

            @Override
            public void onSuccess(AccountCodeResult result) {
                HamletLogUtil.d(TAG7, "createAccountCode onSuccess result:" + JsonUtil.encodeJson(result));
                initUser(account);
            }
        });
    }

    private void hideLoadingDelayed(long delay) {
        // Posting through avatarFrame runs the hide on the UI thread after delay ms. It is used
        // with 500 ms after the render view is created and 60 ms when expression data arrives.
        avatarFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                HamletLogUtil.d(TAG7, "hide mAvatarLoadingContainer");
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
            }
        }, delay);
    }

    private String currentPageName() {
        // The finished state takes precedence over the step; -1, before setup, yields an empty
        // name.
        if (roleCreated) {
            return "start_world";
        }
        switch (progress) {
            case 1:
                return "enter_role_name";
            case 2:
                return "enter_profile";
            case 3:
                return "enter_id";
            case 0:
                return "choose_avatar";
            default:
                return "";
        }
    }

    public void onAvatarExpressionData(AvatarExpressionData data) {
        // Called for each AvatarLoadEvent; arriving data hides the loading overlay after 60 ms.
        hideLoadingDelayed(60);
    }

    /**
     * 输入变化后刷新字符计数，并校验昵称或角色id格式
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        String text = editable.toString();
        // The counter shows display width, not character count, and switches to text_10 above
        // maxNameLength; for example, a width of 21 on the ID step, whose limit is 20, recolours
        // both labels.
        int textLen = StringWidthUtil.getStringWidth(text);
        countText.setText(String.valueOf(textLen));
        int textColor = getResources().getColor(textLen > maxNameLength ? R.color.text_10 : R.color.text_8);
        countText.setTextColor(textColor);
        maxLengthText.setTextColor(textColor);
        // Only steps 1 and 3 validate, since step 2 hides the input box.
        if (progress == 1) {
            validateNickname(text);
        } else if (progress == 3) {
            validateRoleId(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button shares onNextPressed with the hardware back key; Next submits the
        // current step.
        if (id == R.id.create_role_back) {
            onNextPressed();
        } else if (id == R.id.create_role_next) {
            submitCurrentStep();
        } else if (id == R.id.create_role_camera) {
            // 选头像前需先申请权限
            requestPermission();
        } else if (id == R.id.create_role_skip) {
            // Skip advances from step 2 to step 3 without uploading, so portraitUrl stays empty
            // unless an earlier upload set it, and is_default_profile reflects that.
            Map<String, Object> params = new HashMap<>();
            params.put("button_id", 203);
            params.put("is_success", 1);
            params.put("error_code", "0");
            params.put("error_msg", "success");
            params.put("is_default_profile", TextUtils.isEmpty(portraitUrl) ? 1 : 0);
            PageMonitor.getInstance().reportEvent("create_role_enter_profile_next", params);
            moveToStep(progress + 1);
        } else if (id == R.id.create_role_start) {
            // Start is shown only on the success screen; it opens MainActivity and finishes this
            // activity.
            Map<String, Object> params = new HashMap<>();
            params.put("button_id", 205);
            params.put("is_default_avatar", isDefaultAvatarSelected() ? 1 : 0);
            params.put("is_default_profile", TextUtils.isEmpty(portraitUrl) ? 1 : 0);
            PageMonitor.getInstance().reportEvent("create_role_finish", params);
            // 进入主页面
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HamletLogUtil.d(TAG7, "onCreate, has savedInstanceState:" + (savedInstanceState != null));
        // Saved state is applied before setContentView so the setup below can reselect the avatar
        // and reopen the saved step. A missing or unreadable entry is logged, and the defaults
        // stay.
        if (savedInstanceState != null) {
            try {
                // savedInstanceState恢复数据
                RoleSaveState saved = (RoleSaveState) (savedInstanceState.getSerializable("create_role_save_info"));
                roleCreated = saved.isCreated;
                progress = saved.progress;
                currentAvatar = saved.avatar;
                roleName = saved.roleName;
                roleId = saved.roleId;
                croppedPortraitFile = saved.portraitFile;
                portraitUrl = saved.portraitUrl;
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(TAG7, "onCreate", e);
            }
        }

        // Registered here and unregistered in onDestroy; it receives AvatarLoadEvent and
        // CropImageEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.create_role_activity);
        rootView = findViewById(R.id.create_role_root);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        avatarContainerView = findViewById(R.id.full_status_bar_container);
        updateAvatarHeight();
        avatarFrame = findViewById(R.id.avatar_frame);
        loadingContainer = findViewById(R.id.avatar_loading_container);
        loadingIndicator = findViewById(R.id.loading_view);
        // 按钮和标题
        backButton = findViewById(R.id.create_role_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.create_role_title);
        titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        bottomBar = findViewById(R.id.create_role_bottom_bar);
        nextButton = findViewById(R.id.create_role_next);
        nextButton.setOnClickListener(this);
        // 作者位置
        dividerView = findViewById(R.id.create_role_divider);
        avatarAuthorIcon = findViewById(R.id.create_role_author_icon);
        avatarAuthorName = findViewById(R.id.create_role_author_name);
        avatarAuthorName.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // 角色列表
        footerView = findViewById(R.id.create_role_bottom_layout);
        TextView avatarSelectTitle = findViewById(R.id.create_role_avatar_list);
        avatarSelectTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        avatarSelectView = findViewById(R.id.create_role_select_view);
        avatarSelectView.setAvatarSelectListener(new PresetAvatarSelectView.AvatarSelectListener() {
            @Override
            public void onAvatarSelected(View itemView, int pos, Avatar avatar) {
                HamletLogUtil.d(TAG7, "onAvatarSelected, pos:" + pos + ", avatar:" + (avatar == null ? null : avatar.avatar_id));
                changeAvatar(avatar);
                updateAvatarAuthor();
            }
        });
        // A restored avatar is reselected in the list; otherwise position 0 is selected.
        if (currentAvatar != null) {
            avatarSelectView.selectAvatar(currentAvatar);
        } else {
            avatarSelectView.setCurrentPos(0);
        }
        updateAvatarAuthor();
        stepContainer = findViewById(R.id.create_role_input);
        stepTitleText = findViewById(R.id.create_role_input_title);
        stepTitleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        inputContainer = findViewById(R.id.create_role_input_layout);
        inputEdit = findViewById(R.id.create_role_input_edit);
        // 输入框获得焦点时打点
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                HamletLogUtil.d(TAG7, "mOpInputEt onFocusChange:" + hasFocus);
                if (hasFocus) {
                    if (progress == 1) {
                        PageMonitor.getInstance().reportEvent("create_role_nickname_enter_start", null);
                    } else if (progress == 3) {
                        PageMonitor.getInstance().reportEvent("create_role_paraid_enter_start", null);
                    }
                }
            }
        });
        // The activity is its own TextWatcher; the listener is removed in onDestroy.
        inputEdit.addTextChangedListener(this);
        countText = findViewById(R.id.create_role_input_current);
        maxLengthText = findViewById(R.id.create_role_input_max);
        errorText = findViewById(R.id.create_role_input_error);
        cameraButton = findViewById(R.id.create_role_camera);
        cameraButton.setOnClickListener(this);
        skipButton = findViewById(R.id.create_role_skip);
        skipButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        skipButton.setOnClickListener(this);
        // Created once here; showLoading relies on it until onDestroy clears it.
        loadingDialog = new LoadingDialog(this);
        successText = findViewById(R.id.create_role_success_text);
        successDivider = findViewById(R.id.create_role_success_divider);
        successPortrait = findViewById(R.id.create_role_success_portrait);
        successNameText = findViewById(R.id.create_role_success_name);
        successNameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        startButton = findViewById(R.id.create_role_start);
        startButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        startButton.setOnClickListener(this);

        // Deferred until after layout so the heights are real before the avatar show starts.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                prepareAfterViewLayout();
                notifyAvatarShowEnter();
            }
        });

        if (roleCreated) {
            // restore created scene
            showRoleCreated();
        } else {
            // first init or revert to progress stage
            int newProgress = 0;
            // progress is reset to -1 so that changeProgress doesn't skip the restored step as
            // unchanged; for example, a saved progress of 2 becomes newProgress 2 while progress
            // becomes -1.
            if (progress != -1) {
                newProgress = progress;
                progress = -1;
            }
            changeProgress(newProgress, false);
        }

        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity is started.
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();
                        Uri imageUri = data.getData();
                        if (imageUri == null) {
                            HamletLogUtil.e(TAG7, "choose img uri is null");
                            return;
                        }
                        // The crop output file is created once in the external cache and reused
                        // for later picks.
                        if (croppedPortraitFile == null) {
                            croppedPortraitFile = new File(getExternalCacheDir(), "cropped_portrait.jpg");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("image_uri", imageUri);
                        bundle.putString("output_file_path", croppedPortraitFile.getAbsolutePath());
                        bundle.putString("crop_shape", "oval");
                        // The crop result comes back as a CropImageEvent, which onImageCrop
                        // handles.
                        FragmentNavigator.openFragment(new CropImageFragment(), bundle, false, false);
                    } else {
                        HamletLogUtil.e(TAG7, "choose img uri failed");
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // 取消注册
        UnityCallModule.setAvatarRTIdListener(null);
        // Clears the Unity listeners that onStart set.
        UnityCallModule.setAvatarShowDataProvider(null);
        EventBus.getDefault().unregister(this);
        // Reports the current roleCreated value on exit.
        notifyAvatarShowExit();
        // 关闭加载对话框
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Nulled so that showLoading calls from late callbacks do nothing.
            loadingDialog = null;
        }
        if (inputEdit != null) {
            inputEdit.removeTextChangedListener(this);
        }
        imagePickerLauncher = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAvatarLoad(AvatarLoadEvent avatarLoadEvent) {
        HamletLogUtil.d(TAG7, "onEventAvatarLoad");
        if (avatarLoadEvent != null) {
            onAvatarExpressionData(avatarLoadEvent.data);
        }
    }

    @Subscribe
    public void onImageCrop(CropImageEvent event) {
        // Takes the crop output path as the new portrait file, shows it, and enables Next only
        // when the file exists.
        croppedPortraitFile = new File(event.getOutputPath());
        showCroppedPortrait();
        setNextEnabled(croppedPortraitFile != null && croppedPortraitFile.exists());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onNextPressed, so it does not finish the activity
        // by itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            HamletLogUtil.d(TAG7, "on back pressed");
            onNextPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HamletLogUtil.d(TAG7, "onPause");
        // Each pause and resume pair reports leaving and re-entering the page for the current
        // step.
        reportPageExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionUtil can complete the request started in requestPermission.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HamletLogUtil.d(TAG7, "onResume");
        reportPageEnter();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flow state under the key that onCreate reads; the texture id, layout sizes and
        // idUsedNum are not saved.
        RoleSaveState saved = new RoleSaveState();
        saved.isCreated = roleCreated;
        saved.progress = progress;
        saved.avatar = currentAvatar;
        saved.roleName = roleName;
        saved.roleId = roleId;
        saved.portraitFile = croppedPortraitFile;
        saved.portraitUrl = portraitUrl;
        outState.putSerializable("create_role_save_info", saved);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HamletLogUtil.d(TAG7, "onStart");
        // 注册纹理和展示数据回调
        UnityCallModule.setAvatarRTIdListener(this);
        UnityCallModule.setAvatarShowDataProvider(this);
        // The listeners are registered again on every start and cleared only in onDestroy.
        resumeAvatarView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HamletLogUtil.d(TAG7, "onStop");
        // Rendering pauses while the activity is stopped.
        pauseAvatarView();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        HamletLogUtil.d(TAG7, "onUserInteraction");
        String pageName = currentPageName();
        // Interaction is attributed to the same page name used for enter and exit events.
        PageMonitor.getInstance().handlePageInteraction(pageName, pageName, false);
    }

    @Override
    public void onAvatarTextureReady(final int newRtId) {
        HamletLogUtil.d(TAG7, "onReceiveAvatarRTId:" + newRtId + ", mCurrentAvatarRTId:" + avatarRTId);
        // Identical ids are ignored; a new id is stored even while finishing, but it is not
        // rendered then.
        if (avatarRTId == newRtId) {
            HamletLogUtil.d(TAG7, "onReceiveAvatarRTId, not changed");
            return;
        }
        avatarRTId = newRtId;
        if (isFinishing()) {
            HamletLogUtil.d(TAG7, "onReceiveAvatarRTId, finishing");
            return;
        }
        // Posted to avatarFrame so that renderAvatar runs on the UI thread.
        avatarFrame.post(new Runnable() {
            @Override
            public void run() {
                renderAvatar();
            }
        });
    }

    /**
     * Holds the flow state needed after recreation, written by onSaveInstanceState and read in
     * onCreate under create_role_save_info. Java serialization requires the Avatar value to be
     * serializable as well.
     */
    static class RoleSaveState implements Serializable {
        boolean isCreated;
        int progress;
        Avatar avatar;
        String roleName;
        String roleId;
        File portraitFile;
        String portraitUrl;
    }
}
