/*
 * Login screen for an email address that is already registered, opened through start with the
 * address filled in. The login button is enabled only while both fields are non-empty, tracked by
 * two flags that the text watchers update. On tap it checks the email format, shows a loading
 * dialog, and logs in through Rocket. On success it saves the returned token in
 * UserSession.sessionNote, verifies it with UserManager, then runs handleUserLogin, which closes
 * this screen and PhoneMailLoginActivity. Each failure stage dismisses the loading dialog and may
 * show a message in the error panel, and the forgot-password link offers a reset by phone or by
 * mail.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.PhoneMailLoginActivity;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.view.dialog.BottomListDialog;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MailHasRegisteredFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG22 = CommonUtil.addAppPrefix("MailHasRegisteredFragment");
    private ImageView backButton;
    private EditText mailInput;
    private EditText passwordInput;
    private TextView forgotPasswordLink;
    private TextView loginButton;
    private ImageView passwordToggle;
    private boolean passwordVisible = false;

    private View errorView;
    private TextView errorText;
    private String initialMail;

    /**
     * mailEmpty starts false because the prefilled address is set before the mail watcher is
     * attached, so at first only typing a password changes whether the button is enabled.
     */
    private boolean mailEmpty = false;
    private boolean passwordEmpty = true;

    /**
     * Created in onViewCreated; shown for the whole login chain and dismissed on each completion
     * or failure callback that reaches it.
     */
    LoadingDialog loadingDialog;

    /**
     * Both options open PhoneMailSendVerifyCodeFragment in the same forgot-password scene and
     * differ only in the channel key passed.
     */
    private void showForgotOptions() {
        List<BottomListDialog.ButtonItem> itemList = new ArrayList<>();
        itemList.add(new BottomListDialog.ButtonItem(getString(R.string.phone), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_phone", "intent_scene_forgot_2");
            }
        }));
        itemList.add(new BottomListDialog.ButtonItem(getString(R.string.mail), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_mail", "intent_scene_forgot_2");
            }
        }));
        BottomListDialog.showInGameMenuOrDialog(getContext(), itemList);

    }

    /**
     * The address travels under "intent_mail", the key onViewCreated reads back.
     */
    public static void start(Context context, String mail){
        Bundle bundle = new Bundle();
        bundle.putString("intent_mail", mail);
        FragmentShellProxy.startInContext(context, MailHasRegisteredFragment.class, bundle, true, false);
    }

    /**
     * Returns the field text, or an empty string, never null.
     */
    private String getMail() {
        String mail = "";
        if (!mailInput.getText().toString().isEmpty()) {
            mail = mailInput.getText().toString();
        }
        return mail;
    }

    private String getPassword() {
        String password = "";
        if (!passwordInput.getText().toString().isEmpty()) {
            password = passwordInput.getText().toString();
        }
        return password;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.back_button) {
            getActivity().finish();
        } else if (view.getId() == R.id.password_toggle) {
            // 切换密码可见性
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.ic_eye_close);
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.ic_eye_open);
                passwordVisible = true;
            }
        } else if (view.getId() == R.id.forgot_password_link) {
            showForgotOptions();
        } else if (view.getId() == R.id.login_button) {
            String mail = getMail();
            String password = getPassword();

            // Clears any error left from a previous attempt before validating again.
            errorView.setVisibility(View.GONE);

            // Only the address format is checked locally; the password goes to the server as
            // typed.
            if (!CommonUtil.isValidEmail(mail)) {
                errorView.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.invalid_email_format));
                return;
            }

            loadingDialog.show();

            // The same user type, 17, is passed again to handleUserLogin after verification.
            Rocket.getInstance().accountLoginWithUserType(getActivity(), 17, mail, password, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onFailed(@Nullable UserInfoResult userInfoResult) {

                    loadingDialog.dismiss();

                    // With a null result the panel is shown with whatever text errorText already
                    // holds.
                    errorView.setVisibility(View.VISIBLE);
                    if(userInfoResult != null){
                        errorText.setText( userInfoResult.gsdkError.getMessage());
                    }
                }

                @Override
                public void onSuccess(@Nullable UserInfoResult userInfoResult) {

                    HamletLogUtil.d(TAG22, "emailLogin success");
                    if (userInfoResult != null) {
                        // The token is stored in the session first, and verifyUser then gets that
                        // same stored value.
                        UserSession.sessionNote = userInfoResult.data.getToken();
                        UserManager.verifyUser(UserSession.sessionNote, new UserManager.LoginCallback() {

                            @Override
                            public void onVerified() {
                                HamletLogUtil.d(TAG22, "verifyUser success");
                            }

                            @Override
                            public void onLoginComplete() {
                                HamletLogUtil.d(TAG22, "get user info success");
                                UserManager.handleUserLogin(getActivity(), 17, new VoidCallback() {
                                    @Override
                                    public void onDone() {

                                        // Finishing both this activity and the static
                                        // PhoneMailLoginActivity instance, when set, takes the
                                        // user out of the whole login flow at once.
                                        loadingDialog.dismiss();
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                        if (PhoneMailLoginActivity.instance != null) {
                                            PhoneMailLoginActivity.instance.finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int retCode, String retMsg) {
                                HamletLogUtil.e(TAG22, "verifyUser failed, code:" + retCode);
                                loadingDialog.dismiss();
                                // A zero code dismisses the loading dialog without showing an
                                // error.
                                if (retCode != 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                    errorText.setText(retMsg);
                                }
                            }
                        });

                    }

                }

            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mail_has_registered, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HamletLogUtil.i(TAG22, "onCreate");

        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("intent_mail")){
            initialMail = bundle.getString("intent_mail");
        }

        backButton = view.findViewById(R.id.back_button);
        mailInput = view.findViewById(R.id.mail_input);
        passwordInput = view.findViewById(R.id.password_input);
        forgotPasswordLink = view.findViewById(R.id.forgot_password_link);
        loginButton = view.findViewById(R.id.login_button);
        passwordToggle = view.findViewById(R.id.password_toggle);

        errorView = view.findViewById(R.id.error_panel);
        errorText = view.findViewById(R.id.error_text);

        backButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Set before the watchers are added, so it does not change mailEmpty or the button state.
        mailInput.setText(initialMail);

        // Focus goes to the password because the address is usually already filled in.
        passwordInput.requestFocus();

        // Must come after setOnClickListener, which makes a view clickable again; this leaves the
        // button disabled until the watchers enable it.
        loginButton.setClickable(false);

        loadingDialog = new LoadingDialog(getActivity());

        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mailText = s.toString();
                // Enabling needs both flags; the password watcher repeats the same styling logic,
                // so the two must be changed together.
                mailEmpty = mailText.isEmpty();
                if(!mailEmpty && !passwordEmpty) {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.shape_button));
                    loginButton.setTextColor(getResources().getColor(R.color.white));
                    loginButton.setClickable(true);
                } else {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.shape_disable_button));
                    loginButton.setTextColor(getResources().getColor(R.color.disable_text));
                    loginButton.setClickable(false);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passwordText = s.toString();
                // Mirrors the mail watcher, re-evaluating the button with the other field's last
                // known state.
                passwordEmpty = passwordText.isEmpty();
                if(!mailEmpty && !passwordEmpty) {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.shape_button));
                    loginButton.setTextColor(getResources().getColor(R.color.white));
                    loginButton.setClickable(true);
                } else {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.shape_disable_button));
                    loginButton.setTextColor(getResources().getColor(R.color.disable_text));
                    loginButton.setClickable(false);
                }
            }
        });
    }
}
