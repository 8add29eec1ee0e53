/*
 * Shows one or two protocol pages in an embedded AgentWeb view, with a radio button per page to
 * switch between them. onCreate reads the ProtocolInfo list and the agreement flag from the
 * arguments. onCreateView builds the web view and wires the buttons, then onViewCreated loads the
 * first page and labels the buttons. The web view follows the fragment's resume, pause and view
 * destruction, and repeated clicks on the first button reveal the device id and SDK version.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.muticheckboxfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;
import com.bytedance.ttgame.sdk.module.core.internal.Constants;
import com.just.agentweb.AgentWeb;

import gsdk.impl.account.toutiao.AccountEventReporter;

import java.util.ArrayList;
import java.util.List;

public class MutiCheckBoxProtocolFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * With a limit of 5, the sixth click makes clickCount 6, shows the tip and resets the counter
     * to 0, so the tip appears on every sixth click.
     */
    public static final int CLICK_LIMIT = 5;

    private final String logTag = "gsdk_account_multi_check_box_protocol_fragment";

    /**
     * Both fields stay null if building the web view throws in initViews, and every use below
     * checks for null first.
     */
    private AgentWeb.PreAgentWeb preAgentWeb;
    private AgentWeb agentWeb;

    private ImageView closeButton;
    private RadioButton radioOne;
    private RadioButton radioTwo;

    private int clickCount;
    private TextView didTipView;

    private RadioGroup radioGroup;

    /**
     * Replaced in onCreate by the argument list, which is null when the "protocol_info" key is
     * absent.
     */
    private List<ProtocolInfo> protocolInfos = new ArrayList<>();

    public static final int AGREEMENT_SINGLE = 1;
    /**
     * Stays -1 only without arguments; with arguments, Bundle.getInt yields 0 for a missing key.
     */
    private int agreementEvent = -1;

    /**
     * Must run before loadProtocols, which needs these radio buttons and preAgentWeb. Any
     * exception while building the web view is logged, and the page is then shown without web
     * content.
     */
    private void initViews(View view) {
        FrameLayout agentWebContainer = view.findViewById(R.id.webview_parent);
        try {
            preAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(agentWebContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setAgentWebWebSettings(ModuleManager.INSTANCE.getService(IMainInternalService.class).generateWebSettings())
                    .setWebViewClient(ModuleManager.INSTANCE.getService(IMainInternalService.class).newSslWebViewClient())
                    .closeWebViewClientHelper()
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .createAgentWeb()
                    .ready();
            agentWeb = preAgentWeb.get();
        } catch (Exception e) {
            LoginLogger.e(logTag, e);
        }

        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        radioGroup = view.findViewById(R.id.rg);

        radioOne = view.findViewById(R.id.rb_one);
        // Only the first button gets a click listener, which feeds the device-info counter; page
        // switching for both buttons goes through onCheckedChanged.
        radioOne.setOnClickListener(this);
        radioTwo = view.findViewById(R.id.rb_two);

        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches act only when there are at least two protocols: the first button loads the
        // first URL and the second loads the last one.
        if (R.id.rb_one == checkedId) {
            if (preAgentWeb != null && protocolInfos != null && !protocolInfos.isEmpty() && protocolInfos.size() > 1) {
                preAgentWeb.go(protocolInfos.get(0).protocolUrl);
            }
        } else if (R.id.rb_two == checkedId) {
            if (preAgentWeb != null && protocolInfos != null && !protocolInfos.isEmpty() && protocolInfos.size() > 1) {
                preAgentWeb.go(protocolInfos.get(protocolInfos.size() - 1).protocolUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            NavController navController = Navigation.findNavController(v);
            navController.navigateUp();
        } else if (id == R.id.rb_one) {
            clickCount++;
            if (clickCount > CLICK_LIMIT) {
                clickCount = 0;
                showDeviceInfo(didTipView);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // Unchecked cast: the caller must store a serializable List of ProtocolInfo under this
            // key.
            protocolInfos = (List<ProtocolInfo>) getArguments().getSerializable("protocol_info");
            agreementEvent = getArguments().getInt(Constants.SEND_EVENT_AGREEMENT);
        }
        AccountEventReporter.reportProtocolPageShow();
        // The page-show event above is reported on each creation, but this one only when the
        // caller passed AGREEMENT_SINGLE.
        if (agreementEvent == AGREEMENT_SINGLE) {
            AccountEventReporter.reportAgreementEvent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protocol_muti_check_box, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference keeps onResume and onPause away from a destroyed web view if the
        // fragment outlives its view.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // didTipView is found only after loading, and showDeviceInfo does nothing while it is
        // still null.
        loadProtocols(protocolInfos);
        didTipView = view.findViewById(R.id.tv_did_tip);
    }

    /**
     * Handles only lists of size one or two; a null, empty or longer list loads no page and leaves
     * the layout's button text. With one protocol, the second button is hidden and the first is
     * left unchecked.
     */
    private void loadProtocols(List<ProtocolInfo> protocolInfos) {
        if (protocolInfos == null || protocolInfos.isEmpty()) {
            return;
        }
        if (protocolInfos.size() == 1) {
            ProtocolInfo protocolInfo = protocolInfos.get(protocolInfos.size() - 1);
            if (preAgentWeb != null) {
                preAgentWeb.go(protocolInfo.protocolUrl);
            }
            radioOne.setText(protocolInfo.protocolTitle);
            radioTwo.setVisibility(View.GONE);
            radioOne.setChecked(false);

        } else if (protocolInfos.size() == 2) {
            ProtocolInfo protocolInfo = protocolInfos.get(0);
            radioOne.setChecked(true);
            radioOne.setText(protocolInfo.protocolTitle);

            // firstPro holds the last entry, which with two protocols is the second one.
            ProtocolInfo firstPro = protocolInfos.get(protocolInfos.size() - 1);
            radioTwo.setText(firstPro.protocolTitle);
            radioTwo.setVisibility(View.VISIBLE);
            if (preAgentWeb != null) {
                preAgentWeb.go(protocolInfo.protocolUrl);
            }
        }
    }

    /**
     * 用于显示 did & 版本号
     */
    private void showDeviceInfo(TextView tvDidTip) {
        try {
            // Uses the global SDK version in the i18n flavor and the regular one otherwise.
            // Exceptions from the service lookups are printed, and the tip is left as it was.
            String sdkVersion = FlavorUtilKt.isI18nFlavor() ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion();
            String tipInfo = String.format("did:%s,sdkVersion:%s", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId(), sdkVersion);
            if (tvDidTip == null || TextUtils.isEmpty(tipInfo)) {
                return;
            }
            tvDidTip.setVisibility(View.VISIBLE);
            tvDidTip.setText(tipInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
