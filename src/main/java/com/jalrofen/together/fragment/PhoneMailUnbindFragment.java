/*
 * Shows a confirmation screen before a linked phone number or e-mail address is unbound.
 * onViewCreated reads the address and channel from the arguments and fills in the account line and
 * warning hints for that channel. The unbind button then opens PhoneMailSendVerifyCodeFragment in
 * the "intent_scene_unbind" scene for the same channel. That fragment pushes onto the Unity
 * navigation stack when hosted there, and launches a separate screen otherwise.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.FragmentNavigator;
import com.ss.bytertc.R;

import java.util.HashMap;
import java.util.Map;

public class PhoneMailUnbindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static handle to the bound fragment, set in onViewCreated and cleared in onDestroy.
     */
    public static PhoneMailUnbindFragment instance;
    private ImageView backBtn;
    private TextView tvTitle;
    private TextView tv_account;
    private TextView hint_1;
    private TextView hint_2;
    private TextView hint_3;
    private TextView hint_4;
    private TextView hint_5;
    private TextView tv_unbind;

    /**
     * Phone number or e-mail address being unbound. It is only inserted into the displayed text
     * and is not passed on to the verify-code screen.
     */
    private String target;
    private String phoneOrMail;
    /**
     * Puts the target and channel under the keys that onViewCreated reads, then opens this
     * fragment through FragmentShellProxy.
     */
    public static void start(Context context, String target, String phoneOrMail) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_target", target);
        bundle.putString("intent_phone_or_mail", phoneOrMail);
        FragmentShellProxy.startInContext(context, PhoneMailUnbindFragment.class, bundle,true,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back pops the fragment inside the Unity activity and finishes the standalone
            // activity otherwise.
            case R.id.iv_back:
                if (FragmentNavigator.isInUnityActivity(this)) {
                    NavigationUtil.goBack(this);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tv_unbind:
                // Both channels start the same unbind flow and differ only in the channel value.
                // The verify-code screen then asks the user to enter the address again.
                if (phoneOrMail.equals("intent_mail")) {
                    if (FragmentNavigator.isInUnityActivity(this)) {
                        // These keys match the ones PhoneMailSendVerifyCodeFragment.start writes,
                        // so both navigation paths give it the same arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_scene", "intent_scene_unbind");
                        bundle.putString("intent_phone_or_mail", "intent_mail");
                        Fragment f = new PhoneMailSendVerifyCodeFragment();
                        f.setArguments(bundle);
                        NavigationUtil.pushFragment(f, this);
                    } else {
                        PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_mail", "intent_scene_unbind");
                    }
                }
                else if (phoneOrMail.equals("intent_phone")) {
                    if (FragmentNavigator.isInUnityActivity(this)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_scene", "intent_scene_unbind");
                        bundle.putString("intent_phone_or_mail", "intent_phone");
                        Fragment f = new PhoneMailSendVerifyCodeFragment();
                        f.setArguments(bundle);
                        NavigationUtil.pushFragment(f, this);
                    } else {
                        PhoneMailSendVerifyCodeFragment.start(getActivity(), "intent_phone", "intent_scene_unbind");
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unbind_phone_mail, container, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not outlive the destroyed fragment.
        instance = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;
        Bundle bundle = getArguments();
        // A missing channel leaves phoneOrMail null, and the equals call below needs it to be
        // present.
        if (bundle != null && bundle.containsKey("intent_target")) {
            target = bundle.getString("intent_target");
        }
        if (bundle != null && bundle.containsKey("intent_phone_or_mail")) {
            phoneOrMail = bundle.getString("intent_phone_or_mail");
        }
        backBtn = (ImageView) view.findViewById(R.id.iv_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tv_account =  view.findViewById(R.id.tv_account);
        hint_1 =  view.findViewById(R.id.hint_1);
        hint_2 = view.findViewById(R.id.hint_2);
        hint_3 =  view.findViewById(R.id.hint_3);
        hint_4 =  view.findViewById(R.id.hint_4);
        hint_5 =  view.findViewById(R.id.hint_5);
        tv_unbind =  view.findViewById(R.id.tv_unbind);

        backBtn.setOnClickListener(this);
        tv_unbind.setOnClickListener(this);
        // The mail branch replaces the title and every hint. Texts are filled through StarlingUtil
        // with named values: "email" for the account line and "APPName" for hint_4.
        if (phoneOrMail.equals("intent_mail")) {
            tvTitle.setText(getString(R.string.text_tips_information_confirmation));
            Map<String, Object> params = new HashMap<>();
            params.put("email", target);
            tv_account.setText(StarlingUtil.resolveContextString(getActivity(), R.string.text_tips_linked_email_account, params));
            hint_1.setText(getString(R.string.text_tips_permanently_deleting));
            hint_2.setText(getString(R.string.text_tips_ability_to_restore));
            hint_3.setText(getString(R.string.text_tips_cancel_email_service_description));
            Map<String, Object> params1 = new HashMap<>();
            // hint_4 inserts the app's display name into its text, and the phone branch does the
            // same.
            params1.put("APPName", getString(R.string.app_name));
            hint_4.setText(StarlingUtil.resolveContextString(getActivity(), R.string.text_tips_cannot_use_email, params1));
            hint_5.setText(getString(R.string.text_tips_ensure_complete));
        }
        else if (phoneOrMail.equals("intent_phone")) {
            Map<String, Object> params = new HashMap<>();
            params.put("phoneNumber", target);
            tv_account.setText(StarlingUtil.resolveContextString(getActivity(), R.string.tv_linked_phone_number_you_want_to_unbind, params));
            Map<String, Object> params1 = new HashMap<>();
            params1.put("APPName", getString(R.string.app_name));
            hint_4.setText(StarlingUtil.resolveContextString(getActivity(), R.string.text_tips_cannot_use_phone, params1));
        }
    }
}
