/*
 * Edits one profile field (nickname, ID or introduction), chosen by the edit_type argument, with
 * edit_text as the starting text. onViewCreated sets the title, hint and counter limit for that
 * type. It also attaches a watcher that keeps the width counter, its color, the clear button and
 * the confirm button in step with the text. Confirm validates the text and then either calls
 * HamletApi.updateUser directly, for the nickname and introduction, or starts the
 * AccountInfoCallback, AccountCodeCallback, ParaIdCallback chain for the ID; that chain shares
 * this fragment's input field, error view and loading dialog. Each finished request leaves the
 * page, going back inside the Unity activity or finishing the host activity otherwise.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ApiCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.KeyboardVisibilityObserver;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.StringWidthUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ProfileEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private so that the three ID callback classes log under the same tag.
     */
    static final String logTag = CommonUtil.addAppPrefix("ProfileEditFragment");

    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    /**
     * Package-private, like errorView and loadingDialog, because the ID callback classes read the
     * text, show errors and dismiss the dialog from outside this class.
     */
    EditText inputField;
    TextView errorView;
    private View idRow;
    private TextView counterView;
    private ImageView clearButton;
    /**
     * The switches in this class handle the editType values edit_nickname, edit_id and
     * edit_introduction. initialText is used only to prefill the field and the first counter
     * value.
     */
    private String editType, initialText;
    /**
     * Text such as "/30", set per type in onViewCreated and appended to the measured width, so the
     * counter reads, for example, "12/30".
     */
    private String counterSuffix;

    /**
     * Created in onViewCreated. It is shown before a request only when the Unity activity is not
     * in the foreground, but every result callback dismisses it.
     */
    LoadingDialog loadingDialog;

    /**
     * Bundle keys that onViewCreated reads from the arguments passed to newInstance.
     */
    public static String EDIT_TYPE_KEY = "edit_type";
    public static String EDIT_TEXT_KEY = "edit_text";

    /**
     * Only clickability changes, not the enabled state, so a disabled confirm button just ignores
     * taps; the text_hint color shows that it is off.
     */
    private void setConfirmEnabled(boolean enable) {
        confirmButton.setClickable(enable);
        if (enable) {
            confirmButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.text_hint));
        }
    }

    public static ProfileEditFragment newInstance(Bundle arguments) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        // The arguments are stored here and read later, in onViewCreated.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getPageName() {
        // Needs editType to have been set by onViewCreated, because a switch on a null String
        // throws NullPointerException. An unmatched type reports the general profile page name.
        switch (editType) {
            case "edit_nickname":
                return "me_subject_edit_nickname";
            case "edit_id":
                return "me_subject_edit_paraid";
            case "edit_introduction":
                return "me_subject_edit_bio";
            default:
                return "me_profile_subject";
        }
    }

    @Override
    protected String getPageModule() {
        return "me";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_edit_layout, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also closes the keyboard for the input field.
        if (hidden)
            CommonUtil.hideSoftInput(getContext(), inputField);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the fragment pauses, so it is not left open once the page
        // is no longer in the foreground.
        CommonUtil.hideSoftInput(getContext(), inputField);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the page falls back to nickname editing with an empty field. If
        // arguments exist but a key is missing, that value is null.
        if (getArguments() != null) {
            editType = getArguments().getString(EDIT_TYPE_KEY);
            initialText = getArguments().getString(EDIT_TEXT_KEY);
        } else {
            editType = "edit_nickname";
            initialText = "";
        }

        rootView = view.findViewById(R.id.root_view);
        backButton = view.findViewById(R.id.back_button);
        titleView = view.findViewById(R.id.title_text);
        confirmButton = view.findViewById(R.id.confirm_text);
        inputField = view.findViewById(R.id.input_edit);
        errorView = view.findViewById(R.id.error_view);
        idRow = view.findViewById(R.id.id_row);
        counterView = view.findViewById(R.id.counter_view);
        clearButton = view.findViewById(R.id.clear_button);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getActivity());

        // The limits set here (30, 20 and 200) appear again in the watcher's color checks and in
        // the confirm validation, so they must change together. Only edit_id shows idRow, and only
        // edit_introduction leaves the field multi-line.
        switch (editType) {
            case "edit_nickname":
                titleView.setText(getString(R.string.edit_nickname));
                inputField.setHint(getString(R.string.nickname_hint));
                inputField.setSingleLine(true);
                counterSuffix = "/30";
                break;
            case "edit_id":
                titleView.setText("ID");
                inputField.setHint(getString(R.string.paraid_hint));
                inputField.setSingleLine(true);
                idRow.setVisibility(View.VISIBLE);
                counterSuffix = "/20";
                break;
            case "edit_introduction":
                titleView.setText(getString(R.string.setting_introduction));
                inputField.setHint(getString(R.string.introduction_hint));
                counterSuffix = "/200";
                break;
        }

        // The text is set before the watcher below is attached, so afterTextChanged does not run
        // for it. The counter and the confirm state are filled in by hand below.
        inputField.setText(initialText);
        counterView.setText(StringWidthUtil.getStringWidth(initialText) + counterSuffix);
        // An empty field disables confirm, except for the introduction, which may be submitted
        // empty.
        setConfirmEnabled(inputField.length() > 0 || "edit_introduction".equals(editType));
        // Focus is requested before showSoftInput so that the keyboard opens for this field.
        inputField.requestFocus();
        CommonUtil.showSoftInput(getActivity(), inputField);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses StringWidthUtil's width of the text, not inputField.length().
                // For example, a nickname measuring 31 shows "31/30" in red.
                int length = StringWidthUtil.getStringWidth(s.toString());
                counterView.setText(length + counterSuffix);

                // At width zero, confirm stays usable only for the introduction, and the clear
                // button is hidden because there is nothing to clear.
                if (length == 0) {
                    setConfirmEnabled(editType.equals("edit_introduction"));
                    clearButton.setVisibility(View.GONE);
                    counterView.setTextColor(getResources().getColor(R.color.text_hint));
                } else {
                    setConfirmEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);

                    // Each type turns the counter red only above its own limit. At exactly the
                    // limit it stays grey, which matches the confirm checks, since they reject
                    // only widths greater than the limit.
                    switch (editType) {
                        case "edit_nickname":
                            if (length > 30)
                                counterView.setTextColor(getResources().getColor(R.color.text_red));
                            else
                                counterView.setTextColor(getResources().getColor(R.color.text_hint));
                            break;
                        case "edit_id":
                            if (length > 20)
                                counterView.setTextColor(getResources().getColor(R.color.text_red));
                            else
                                counterView.setTextColor(getResources().getColor(R.color.text_hint));
                            break;
                        case "edit_introduction":
                            if (length > 200)
                                counterView.setTextColor(getResources().getColor(R.color.text_red));
                            else
                                counterView.setTextColor(getResources().getColor(R.color.text_hint));
                            break;
                    }
                }
            }
        });

        // The observer watches the root view. Each time the keyboard shows or hides,
        // layoutListener asks counterView to lay itself out again.
        new KeyboardVisibilityObserver(rootView).addListener(layoutListener);
    }

    /**
     * This field initializer runs when the fragment is constructed, so the listener exists before
     * onViewCreated registers it. It touches only counterView, which onViewCreated assigns before
     * registration.
     */
    KeyboardVisibilityObserver.KeyboardListener layoutListener = new KeyboardVisibilityObserver.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            counterView.requestLayout();
        }

        @Override
        public void onKeyboardHidden() {
            counterView.requestLayout();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves without saving, through the same two exits that the request callbacks
            // use.
            case R.id.back_button: {
                if (FragmentNavigator.isInUnityActivity(this)) {
                    NavigationUtil.goBack(this);
                } else {
                    getActivity().finish();
                }
                break;
            }
            case R.id.confirm_text: {
                // The keyboard is hidden first, whether or not validation passes.
                CommonUtil.hideSoftInput(getContext(), inputField);

                // A new map for each click holds this attempt's analytics parameters. Only the
                // success callbacks fill and report it.
                final Map params = new HashMap();
                switch (editType) {
                    case "edit_nickname":
                        // Nickname checks run in order: first isNoSpaceText, then a width above
                        // 30. Failing either one shows errorView and sends no request.
                        if (!CommonUtil.isNoSpaceText(inputField.getText().toString())) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(getString(R.string.nickname_no_space_error));
                        } else if (StringWidthUtil.getStringWidth(inputField.getText().toString()) > 30) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(getString(R.string.max_words_error));
                        } else {
                            // change nick name
                            if (!UnityActivity.isForeground)
                                loadingDialog.show();
                            // For a nickname only the first updateUser argument is set; the
                            // introduction uses the second, and the ID chain the fourth.
                            HamletApi.updateUser(inputField.getText().toString(), null, null, null, null, new ApiCallback<Object>() {
                                @Override
                                public void onSuccess(@Nullable Object data, int code, String message) {
                                    HamletLogUtil.d(logTag, "userUpdate success");

                                    loadingDialog.dismiss();
                                    // The same nickname text is stored under both role_name and
                                    // para_name.
                                    params.put("role_name", inputField.getText().toString());
                                    params.put("para_name", inputField.getText().toString());
                                    PageMonitor.getInstance().reportEvent("set_para_name_success", params);

                                    // Only the nickname path notifies UnityBridge, and only while
                                    // the Unity activity is in the foreground.
                                    if (UnityActivity.isForeground)
                                        UnityBridge.notifyUserInfoChanged("nickName");
                                    if (FragmentNavigator.isInUnityActivity(ProfileEditFragment.this)) {
                                        NavigationUtil.goBack(ProfileEditFragment.this);
                                    } else {
                                        if(getActivity() != null)
                                            getActivity().finish();
                                    }
                                }

                                @Override
                                public void onFailure(@Nullable Object data, int code, String message) {
                                    HamletLogUtil.e(logTag, "userUpdate failed, code:" + code + ", message:" + message);

                                    // Even on failure the page closes after an error toast instead
                                    // of staying open for another try.
                                    loadingDialog.dismiss();
                                    ToastUtil.showErrorToast(getActivity());
                                    if (FragmentNavigator.isInUnityActivity(ProfileEditFragment.this)) {
                                        NavigationUtil.goBack(ProfileEditFragment.this);
                                    } else {
                                        if(getActivity() != null)
                                            getActivity().finish();
                                    }
                                }
                            });
                        }
                        break;
                    case "edit_id": {
                        // change para id
                        if (!CommonUtil.isValidPassword(inputField.getText().toString())) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(getString(R.string.paraid_format_error));
                        } else {
                            if (!UnityActivity.isForeground)
                                loadingDialog.show();
                            // Starts the three-step ID chain. This fragment and params are passed
                            // through every step, and the step that finishes the chain dismisses
                            // the dialog shown above.
                            Rocket.getInstance().getAccountInfo(new AccountInfoCallback(ProfileEditFragment.this, params));
                        }
                        break;
                    }
                    case "edit_introduction": {
                        // change introduction
                        if (StringWidthUtil.getStringWidth(inputField.getText().toString()) > 200) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(getString(R.string.max_words_error));
                        } else {
                            if (!UnityActivity.isForeground)
                                loadingDialog.show();
                            HamletApi.updateUser(null, inputField.getText().toString(), null, null, null, new ApiCallback<Object>() {
                                @Override
                                public void onSuccess(@Nullable Object data, int code, String message) {
                                    HamletLogUtil.d(logTag, "userUpdate success");

                                    loadingDialog.dismiss();
                                    // bio_text is filled only after success, from the field's text
                                    // at that moment.
                                    params.put("bio_text", inputField.getText().toString());
                                    PageMonitor.getInstance().reportEvent("set_bio_success", params);

                                    if (FragmentNavigator.isInUnityActivity(ProfileEditFragment.this)) {
                                        NavigationUtil.goBack(ProfileEditFragment.this);
                                    } else {
                                        if(getActivity() != null)
                                            getActivity().finish();
                                    }
                                }

                                @Override
                                public void onFailure(@Nullable Object data, int code, String message) {
                                    HamletLogUtil.e(logTag, "userUpdate failed, code:" + code + ", message:" + message);

                                    loadingDialog.dismiss();
                                    ToastUtil.showErrorToast(getActivity());
                                    if (FragmentNavigator.isInUnityActivity(ProfileEditFragment.this)) {
                                        NavigationUtil.goBack(ProfileEditFragment.this);
                                    } else {
                                        if(getActivity() != null)
                                            getActivity().finish();
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
                break;
            }
            case R.id.clear_button: {
                // Setting empty text runs the watcher, which resets the counter to zero, hides
                // this button and updates the confirm state for the current type.
                inputField.setText("");
                break;
            }
        }
    }
}
