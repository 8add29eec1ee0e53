/*
 * Shows a screen where the user types a verification code sent to a phone number or email address,
 * then uses that code to log in, bind or unbind that contact through the Rocket account API.
 * launch packs the target, digit count, scene and channel into arguments, and onViewCreated reads
 * them back. It builds one PIN cell per digit and starts a resend countdown that keeps the resend
 * button disabled until it ends. A resend tap clears the cells and asks for a new SMS or email
 * code. When the adapter reports every cell filled, onCodeComplete picks an account call from the
 * phoneOrMail and scene pair, stores any returned token in UserSession.sessionNote, and closes
 * this screen and the screens that led to it.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.activity.PhoneMailLoginActivity;
import com.jalrofen.together.analytics.AppReporter;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.adapter.PinCodeAdapter;
import com.jalrofen.together.view.adapter.SpacingItemDecoration;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the back, resend and help views, and as the PinCodeAdapter
 * completion listener, so onCodeComplete is where a typed code enters the account flow.
 */
public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener,PinCodeAdapter.PinCodeCompleteListener {
    private static final String TAG = CommonUtil.addAppPrefix("VerifyCodeFragment");
    private String target;//手机号或邮箱号
    private String scene;//场景，包含"登录"、"绑定"、"解绑""intent_login"、"intent_bind"、"intent_unbind"
    private String phoneOrMail;//手机或邮箱"intent_phone" "intent_mail"
    private LoadingDialog loadingDialog;
    private TextView contactText;
    private TextView tipText;
    private RecyclerView codeRecyclerView;
    /**
     * onViewCreated replaces this instance with a new one, and the click handler and the posted
     * layout runnable use that newer adapter.
     */
    private PinCodeAdapter codeAdapter = new PinCodeAdapter();
    private View errorLayout;
    private TextView errorText;
    private TextView resendButton;//重新发送按钮
    private CountDownTimer countDownTimer;
    /**
     * Defaults to 4 when the launch arguments carry no digit count; it sets the grid column count,
     * the adapter item count, the cell width chosen in updateItemDecoration and the number of
     * cells cleared on resend.
     */
    private int codeCount = 4;
    /**
     * Gives the countdown a total of 60 * 1000 = 60000 ms, ticking once per second.
     */
    private int resendSeconds = 60;

    /**
     * Uses the same four argument keys that onViewCreated reads, and FragmentShellProxy hosts the
     * fragment in the given context; the two trailing booleans are passed through unchanged.
     */
    public static void launch(Context context, String target, int codeCount, String scene, String phoneOrMail) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_target", target);
        bundle.putInt("intent_code_count", codeCount);
        bundle.putString("intent_scene", scene);
        bundle.putString("intent_phone_or_mail", phoneOrMail);
        FragmentShellProxy.startInContext(context, VerifyCodeFragment.class,bundle,true,false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.together_fragment_verify_code, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops onTick and onFinish from touching resendButton after the fragment is
        // gone, and nulling the field makes any later startCountDown return early.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HamletLogUtil.i(TAG, "onCreate");
        // Shown in onCodeComplete and dismissed inside the callbacks of the account call, so it
        // covers the whole network round trip.
        loadingDialog = new LoadingDialog(getActivity());

        Bundle bundle = getArguments();
        // Each key is checked on its own; a missing key leaves the field at its default, which is
        // null for the strings and 4 for codeCount.
        if (bundle != null && bundle.containsKey("intent_target")) {
            target = bundle.getString("intent_target");
        }
        if (bundle != null && bundle.containsKey("intent_code_count")) {
            // The fallback of 4 matches the field default, so a missing count and an absent bundle
            // give the same layout.
            codeCount = bundle.getInt("intent_code_count", 4);
        }
        if (bundle != null && bundle.containsKey("intent_scene")) {
            scene = bundle.getString("intent_scene");
        }
        if (bundle != null && bundle.containsKey("intent_phone_or_mail")) {
            phoneOrMail = bundle.getString("intent_phone_or_mail");
        }

        view.findViewById(R.id.back_img).setOnClickListener(this);

        tipText = view.findViewById(R.id.input_code_tip_text);
        {
            // The tip string receives the digit count as N, so a six-digit launch formats the tip
            // with 6.
            Map<String, Object> args = new HashMap<>();
            args.put("N", codeCount);
            tipText.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.together_desc_verification_code_2, args));
        }
        contactText = view.findViewById(R.id.input_code_contact_text);

        {
            Map<String, Object> args = new HashMap<>();
            args.put("contactDetails", target);
            // The resolved text embeds the contact under the contactDetails argument, and the
            // target is then searched for in it so that only that part is recoloured.
            String s = StarlingUtil.resolveContextString(getActivity(), R.string.together_desc_verification_code_1, args);


            // indexOf returns -1 when the formatted text does not contain the target verbatim; for
            // example, a target of length 11 found at index 8 gives a span from 8 to 19.
            int stringIndex = s.indexOf(target);
            int stringLength = target.length();
            int startIndex = stringIndex;
            int endIndex = stringIndex + stringLength;

            //高亮显示手机号或邮箱
            SpannableString spannable = new SpannableString(s);
            // Skips the span when the target was not found, so a -1 start index never reaches
            // setSpan.
            if(startIndex>=0){
                // SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted at the span's end, though
                // this text is set once and not edited.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gsdk_base_color_222222)), startIndex,
                        endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            contactText.setText(spannable);
        }

        codeRecyclerView = view.findViewById(R.id.input_code_recyclerview);
        //按验证码位数创建列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), codeCount);
        codeRecyclerView.setLayoutManager(gridLayoutManager);

        codeAdapter = new PinCodeAdapter();
        codeAdapter.setItemCount(codeCount);
        codeAdapter.setCompleteListener(this);

        //等待测量完成后再计算间距
        codeRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                // This runs after layout because calculateItemDistance reads getMeasuredWidth,
                // which is 0 before the first measure. The adapter is set after the decoration, so
                // the first pass of the cells already has its spacing.
                updateItemDecoration();
                codeRecyclerView.setAdapter(codeAdapter);
            }
        });


        errorLayout = view.findViewById(R.id.phone_error_layout);
        errorText = view.findViewById(R.id.phone_error_text);

        //重新发送
        resendButton = view.findViewById(R.id.verify_code_resend_text);
        resendButton.setOnClickListener(this);
        // onTick receives the remaining milliseconds, and integer division truncates them, so
        // 59500 ms shows as 59.
        countDownTimer = new CountDownTimer(resendSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateResendText(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Passing 0 selects the enabled branch of updateResendText, which re-enables the
                // resend button.
                updateResendText(0);
            }
        };


        CommonUtil.toggleSoftInput(getActivity());//弹起输入框键盘

        // Starts at once, so the resend button stays disabled from the moment the screen opens
        // until the first countdown ends.
        startCountDown();//开始重新发送倒计时

        //help按钮
        ImageView imgSupport = view.findViewById(R.id.img_support_center);
        imgSupport.setOnClickListener(this);

        AppReporter.reportPhoneLoginStep(110);//显示输入验证码界面
    }

    /**
     * Picks a cell width in dp (60 by default, 42 for six digits, or 40 and 28 inside the Unity
     * activity), turns the leftover width into a gap and halves it for the decoration. Both
     * RecyclerView side margins shrink by that half gap, which widens the view by one full gap.
     * RecyclerView stacks every decoration added to it, so this is called only once per view, from
     * the posted runnable.
     */
    private void updateItemDecoration() {
        int itemDip = 60;
        if (codeCount == 6) {
            itemDip = 42;
        }
        if (FragmentNavigator.isInUnityActivity(this)) {
            itemDip = 40;
            if (codeCount == 6) {
                itemDip = 28;
            }
        }
        int itemDistance = (int) (calculateItemDistance(itemDip, codeCount) / 2d);
        codeRecyclerView.addItemDecoration(new SpacingItemDecoration(itemDistance));
        // The cast requires the RecyclerView's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) codeRecyclerView.getLayoutParams();
        layoutParams.leftMargin -= itemDistance;
        layoutParams.rightMargin -= itemDistance;
        codeRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Returns early after onDestroy has nulled the timer. start() restarts the full 60-second run,
     * and the text is set at once so the disabled state shows without waiting for the first tick.
     */
    private void startCountDown() {
        if (null == countDownTimer) {
            return;
        }
        countDownTimer.start();
        updateResendText(resendSeconds);
    }

    /**
     * A positive value shows the countdown text in grey with the button unclickable; 0 shows the
     * resend label in the accent colour and makes it clickable. setClickable is what keeps onClick
     * from firing during the countdown.
     */
    private void updateResendText(long seconds) {
        if (seconds > 0) {
            Map<String, Object> args = new HashMap<>();
            args.put("num", seconds);
            resendButton.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.together_desc_resend_code_num, args));
            resendButton.setTextColor(getResources().getColor(R.color.gsdk_base_color_969696));
            resendButton.setClickable(false);
        } else {
            resendButton.setText(getString(R.string.together_desc_resend_code));
            resendButton.setTextColor(getResources().getColor(R.color.gsdk_base_color_3DBB9B));
            resendButton.setClickable(true);
        }
    }

    //计算输入view之间的间距,返回值单位为px
    private int calculateItemDistance(int itemDip, int itemCount) {
        int recycleViewWidth = codeRecyclerView.getMeasuredWidth();
        int itemPx = CommonUtil.dpToPxInContext(getActivity(), itemDip);//将dip转换成px
        // The width left after the cells is split among count - 1 gaps. For example, a width of
        // 1000 px with 4 cells of 180 px gives (1000 - 720) / 3 = 93.33, which the cast truncates
        // to 93 before updateItemDecoration halves it to 46. The result turns negative when the
        // cells are wider than the view.
        float itemDistance = (1.0f * recycleViewWidth - itemCount * itemPx) / (itemCount - 1);
        int result = (int) itemDistance;
        HamletLogUtil.i(TAG, "calculateInputItemDistance, recycleViewWidth:" + recycleViewWidth + ", itemCount:" +
                itemCount + ", itemPx:" + itemPx + ", itemDistance:" + itemDistance + ", result:" + result);
        return result;
    }

    @Override
    public void onClick(View v) {
        // Opens the support center through MethodRoute as a native call, with location 2 and no
        // result callback.
        if (v.getId() == R.id.img_support_center) {//帮助
            Map<String,Object> param=new HashMap<>();
            param.put("location",2);
            new MethodRoute("supportCenter",param).handle(CallType.NATIVE,null);
        } else if (v.getId() == R.id.back_img) {
            // Inside the Unity activity the fragment is popped through NavigationUtil; otherwise
            // the whole host activity is finished.
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this);
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.verify_code_resend_text) {//重新发送
            //清空错误信息
            errorLayout.setVisibility(View.GONE);
            //清空输入框
            for (int i = codeCount - 1; i >= 0; i--) {
                // Clears the cells from last to first, covering the same codeCount cells the
                // adapter was sized with.
                codeAdapter.inputViews.get(i).setText(null);
            }
            //重新发送验证码
            if (phoneOrMail.equals("intent_phone")) {
                // SMS requests use code type 1 for login and bind and type 2 for unbind, while
                // email requests below use 2 and 3. Only the scene selects between them.
                int codeType = 1;
                if (scene.equals("intent_unbind")) {//"解绑"
                    codeType = 2;
                }

                AppReporter.reportPhoneLoginStep(120);//重新发送SMS验证码
                Rocket.getInstance().getSMSCode(getActivity(), target, codeType, new ICallback<GSDKError>() {
                    @Override
                    public void onSuccess(GSDKError result) {
                        HamletLogUtil.i(TAG, "getSMSCode onSuccess, result:" + result);
                        AppReporter.reportPhoneLoginStep(121);

                        // The countdown restarts only on success; after a failure the button keeps
                        // its clickable state so the user can try again at once.
                        startCountDown();
                    }

                    @Override
                    public void onFailed(GSDKError gsdkError) {
                        HamletLogUtil.e(TAG, "getSMSCode onFailed, gsdkError:" + gsdkError);
                        // Only the SMS path reports a resend failure with the error code and
                        // message; the email path logs it and shows it.
                        AppReporter.reportPhoneLoginFlow(122,gsdkError.getCode(),gsdkError.getMessage());
                        // The error layout is reused for the message, and the next resend tap
                        // hides it again.
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(gsdkError.getMessage());
                    }
                });
            } else if (phoneOrMail.equals("intent_mail")) {
                int codeType = 2;
                if (scene.equals("intent_unbind")) {//解绑
                    codeType = 3;
                }
                Rocket.getInstance().getEmailCode(getActivity(), target, codeType, new IAccountCallback<GSDKError>() {
                    @Override
                    public void onSuccess(@Nullable GSDKError result) {
                        HamletLogUtil.i(TAG, "getEmailCode onSuccess, result:" + result);

                        startCountDown();
                    }


                    @Override
                    public void onFailed(@Nullable GSDKError gsdkError) {
                        HamletLogUtil.e(TAG, "getEmailCode onFailed, gsdkError:" + gsdkError);
                        errorLayout.setVisibility(View.VISIBLE);
                        // The email failure callback may receive null, in which case the layout is
                        // shown with whatever text errorText already holds.
                        if (gsdkError != null) {
                            errorText.setText(gsdkError.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCodeComplete(View itemView, String code) {
        HamletLogUtil.i(TAG, "onCompleteInput:" + code);
        AppReporter.reportPhoneLoginStep(111);
        CommonUtil.hideSoftInput(getActivity(), itemView);//输入完成 收起键盘
        loadingDialog.show();
        if (phoneOrMail.equals("intent_phone") && scene.equals("intent_login")) {
            // Phone login is the only branch that goes on to verify the user and start a session;
            // the bind and unbind branches just close screens.
            Rocket.getInstance().phoneLogin(getActivity(), target, code, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    HamletLogUtil.i(TAG, "phoneLogin onSuccess :" + JsonUtil.encodeJson(result));
                    //登录成功,校验
                    AppReporter.reportPhoneLoginStep(112);

                    if(result!=null){
                        // The token is stored before verifyUser runs, and the same stored value is
                        // passed to it.
                        UserSession.sessionNote =result.data.getToken();
                        // onVerified only logs. onLoginComplete dismisses the dialog and hands off
                        // to handleUserLogin. onFailure dismisses the dialog and finishes the
                        // activity.
                        UserManager.verifyUser(UserSession.sessionNote, new UserManager.LoginCallback() {
                            @Override
                            public void onVerified() {
                                HamletLogUtil.d(TAG, "verifyUser success");
                            }

                            @Override
                            public void onLoginComplete() {
                                HamletLogUtil.d(TAG, "get user info success");

                                loadingDialog.dismiss();

                                // Once handleUserLogin calls back, both this activity and the
                                // PhoneMailLoginActivity held in its static instance field are
                                // finished, closing the whole login flow.
                                UserManager.handleUserLogin(getActivity(), 2, new VoidCallback() {
                                    @Override
                                    public void onDone() {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }

                                        //关闭登录界面
                                        if(PhoneMailLoginActivity.instance!=null){
                                            PhoneMailLoginActivity.instance.finish();
                                        }
                                    }
                                });

                            }
                            @Override
                            public void onFailure(int code,String msg) {
                                HamletLogUtil.e(TAG, "verifyUser failed, code:" + code);

                                loadingDialog.dismiss();
                                // A code of 0 shows no toast. A code that CommonUtil counts as a
                                // success shows the server message, and any other code shows the
                                // generic error toast. The activity is finished in all three
                                // cases.
                                if(code != 0) {
                                    if (CommonUtil.isSuccessCode(code))
                                        ToastUtil.showToast(msg);
                                    else
                                        ToastUtil.showErrorToast(getActivity());

                                }
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(@Nullable UserInfoResult result) {
                    HamletLogUtil.e(TAG, "phoneLogin onFailed :" + JsonUtil.encodeJson(result));

                    // The dialog is dismissed before the error shows, so the user can edit the
                    // cells and complete them again to retry.
                    loadingDialog.dismiss();

                    errorLayout.setVisibility(View.VISIBLE);
                    if (result != null) {
                        errorText.setText(result.gsdkError.getMessage());

                        // Reports the failure with the error code and message taken from the
                        // result's gsdkError.
                        AppReporter.reportPhoneLoginFlow(113,result.gsdkError.getCode(),result.gsdkError.getMessage());

                    }
                }
            });

        } else if (phoneOrMail.equals("intent_phone") && scene.equals("intent_bind")) {
            // On success this toasts, replaces the stored token when a result is present, and
            // closes both this screen and the send-code screen held in
            // PhoneMailSendVerifyCodeFragment.instance.
            Rocket.getInstance().phoneBind(getActivity(), target, code, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    HamletLogUtil.i(TAG, "phoneBind onSuccess :" + JsonUtil.encodeJson(result));

                    //绑定成功关闭页面
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getString(2131887609));
                    if(result!=null){
                        UserSession.sessionNote=result.data.getToken();
                    }

                    // Inside the Unity activity the screens are fragments, so they are popped with
                    // NavigationUtil; otherwise each sits in its own activity, which is finished.
                    if (FragmentNavigator.isInUnityActivity(VerifyCodeFragment.this)) {
                        NavigationUtil.goBack(VerifyCodeFragment.this);

                        //关闭绑定选择
                        if (PhoneMailSendVerifyCodeFragment.instance != null) {
                            NavigationUtil.goBack(PhoneMailSendVerifyCodeFragment.instance);
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        // The extra getActivity check is needed because the static instance may
                        // point to a fragment that is no longer attached.
                        if (PhoneMailSendVerifyCodeFragment.instance != null&&PhoneMailSendVerifyCodeFragment.instance.getActivity()!=null) {
                            PhoneMailSendVerifyCodeFragment.instance.getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailed(@Nullable UserInfoResult result) {
                    // A failure leaves the screen open with the message, and completing the code
                    // again retries the request.
                    loadingDialog.dismiss();

                    errorLayout.setVisibility(View.VISIBLE);
                    if (result != null) {
                        errorText.setText(result.gsdkError.getMessage());
                    }
                }
            });

        } else if (phoneOrMail.equals("intent_phone") && scene.equals("intent_unbind")) {
            // Unbinding closes one more screen than binding: the PhoneMailUnbindFragment instance
            // is also popped or finished on success.
            Rocket.getInstance().unbindPhone(getActivity(), target, code, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    HamletLogUtil.i(TAG, "unbindPhone onSuccess :" + JsonUtil.encodeJson(result));

                    //解绑成功关闭页面
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getString(2131887648));
                    if(result!=null){
                        UserSession.sessionNote=result.data.getToken();
                    }

                    if (FragmentNavigator.isInUnityActivity(VerifyCodeFragment.this)) {
                        NavigationUtil.goBack(VerifyCodeFragment.this);

                        //关闭绑定选择
                        if (PhoneMailSendVerifyCodeFragment.instance != null) {
                            NavigationUtil.goBack(PhoneMailSendVerifyCodeFragment.instance);
                        }
                        // Each static instance is checked separately, so a flow that did not pass
                        // through the unbind screen still closes cleanly.
                        if (PhoneMailUnbindFragment.instance != null) {
                            NavigationUtil.goBack(PhoneMailUnbindFragment.instance);
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        if (PhoneMailSendVerifyCodeFragment.instance != null&&PhoneMailSendVerifyCodeFragment.instance.getActivity()!=null) {
                            PhoneMailSendVerifyCodeFragment.instance.getActivity().finish();
                        }
                        if (PhoneMailUnbindFragment.instance != null&&PhoneMailUnbindFragment.instance.getActivity()!=null) {
                            PhoneMailUnbindFragment.instance.getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailed(@Nullable UserInfoResult result) {
                    loadingDialog.dismiss();
                    errorLayout.setVisibility(View.VISIBLE);
                    if (result != null) {
                        errorText.setText(result.gsdkError.getMessage());
                    }
                }
            });

        } else if (phoneOrMail.equals("intent_mail") && scene.equals("intent_bind")) {
            //绑定邮箱
            Rocket.getInstance().bindEmail(getActivity(), target, code, null, new IAccountCallback<UserInfoResult>() {
                // Mirrors the phone bind branch. bindEmail takes an extra argument, given here as
                // null, before the callback.
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    HamletLogUtil.i(TAG, "bindEmail onSuccess :" + JsonUtil.encodeJson(result));
                    //绑定成功关闭页面
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getString(2131887610));
                    if(result!=null){
                        // Each success branch overwrites UserSession.sessionNote with the token
                        // from the response whenever a result is present.
                        UserSession.sessionNote=result.data.getToken();
                    }

                    if (FragmentNavigator.isInUnityActivity(VerifyCodeFragment.this)) {
                        NavigationUtil.goBack(VerifyCodeFragment.this);

                        //关闭绑定选择
                        if (PhoneMailSendVerifyCodeFragment.instance != null) {
                            NavigationUtil.goBack(PhoneMailSendVerifyCodeFragment.instance);
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        if (PhoneMailSendVerifyCodeFragment.instance != null&&PhoneMailSendVerifyCodeFragment.instance.getActivity()!=null) {
                            PhoneMailSendVerifyCodeFragment.instance.getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailed(@Nullable UserInfoResult result) {
                    loadingDialog.dismiss();
                    errorLayout.setVisibility(View.VISIBLE);
                    if (result != null) {
                        errorText.setText(result.gsdkError.getMessage());
                    }
                }
            });
        } else if (phoneOrMail.equals("intent_mail") && scene.equals("intent_unbind")) {
            //解绑邮箱
            Rocket.getInstance().unbindEmail(getActivity(), target, code, new IAccountCallback<UserInfoResult>() {
                // Mirrors the phone unbind branch for email, closing this screen, the send-code
                // screen and the unbind screen on success.
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    HamletLogUtil.i(TAG, "unbindEmail onSuccess :" + JsonUtil.encodeJson(result));
                    //解绑成功关闭页面
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getString(2131887649));
                    if(result!=null){
                        UserSession.sessionNote=result.data.getToken();
                    }

                    if (FragmentNavigator.isInUnityActivity(VerifyCodeFragment.this)) {
                        NavigationUtil.goBack(VerifyCodeFragment.this);

                        //关闭绑定选择
                        if (PhoneMailSendVerifyCodeFragment.instance != null) {
                            NavigationUtil.goBack(PhoneMailSendVerifyCodeFragment.instance);
                        }
                        if (PhoneMailUnbindFragment.instance != null) {
                            NavigationUtil.goBack(PhoneMailUnbindFragment.instance);
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        if (PhoneMailSendVerifyCodeFragment.instance != null&&PhoneMailSendVerifyCodeFragment.instance.getActivity()!=null) {
                            PhoneMailSendVerifyCodeFragment.instance.getActivity().finish();
                        }
                        if (PhoneMailUnbindFragment.instance != null&&PhoneMailUnbindFragment.instance.getActivity()!=null) {
                            PhoneMailUnbindFragment.instance.getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailed(@Nullable UserInfoResult result) {
                    // As in the other branches, the dialog is dismissed first so that the error
                    // layout and the code cells can be used again.
                    loadingDialog.dismiss();
                    errorLayout.setVisibility(View.VISIBLE);
                    if (result != null) {
                        errorText.setText(result.gsdkError.getMessage());
                    }
                }
            });
        }

    }
}
