/*
 * Drives the screen that starts the connection engine and shows its state. When the view is built
 * it shows the device's IPv4 address and, above Android P with a network present, a dynamic code.
 * Only on Android P does it ask for the phone-state permission before starting the engine.
 * startEnder registers a content provider whose callbacks are mostly posted to the main handler:
 * status changes drive refreshViewByStatus, and data and method errors go to the dispatcher.
 * Status 3 (disconnected) is final, since later status callbacks are dropped and the app is
 * restarted either by a button tap or, with auto restart on, by a three-second countdown.
 */
package com.bytedance.ttgame.warship.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.ttgame.ender.EnderBridgeManager;
import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.ender.remote.EnderRemoteNetManager;
import com.bytedance.ttgame.ender.trans.EnderDataDetailProvider;
import com.bytedance.ttgame.ender.utils.CommonUtils;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.activity.EnderHomeActivity;
import com.bytedance.ttgame.warship.activity.TranslucentOnePixelActivity;
import com.bytedance.ttgame.warship.dispatch.EnderDataDispatcherManger;
import com.bytedance.ttgame.warship.utils.EnderMonitorUtils;
import com.bytedance.ttgame.warship.utils.SpUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class EnderFragment extends EnderBaseFragment {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private ImageView mDescIv;//图片
    private TextView mIpTv;//ip地址
    private TextView mStatusTv;//连接状态
    private TextView mConnectTv;//启动/重启
    private TextView mTipsTv;//提示
    private TextView mDynamicCodeTv;//动态码
    private TextView mRetryTv;//重新发现ender
    private View mPermissionView;
    private TextView mApiTipsTv;//targetSdk 30 及以上时的提示

    // 连接状态：1 等待连接，2 已连接，3 连接断开
    private int mCurrStatus = 1;

    /**
     * Main-looper handler that provider callbacks, the restart countdown and restartApp post to,
     * so those view updates run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The connect button only acts in the disconnected state; in states 1 and 2
     * refreshViewByStatus keeps it disabled anyway.
     */
    private final View.OnClickListener mListener = v -> {
        if (v.getId() == R.id.tv_connect) {
            // 连接断开后重启App
            if (mCurrStatus == 3) {
                restartApp(500);
            }
        }
    };
    /**
     * Set by the host through setTabSwitcher and may stay null, in which case entering the
     * disconnected state skips switching to tab 0.
     */
    private ITabSwitcher mTabSwitcher;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ender;
    }

    @Override
    public void initView() {
        super.initView();

        mDescIv = mRootView.findViewById(R.id.iv_desc);
        mIpTv = mRootView.findViewById(R.id.tv_ip);
        mStatusTv = mRootView.findViewById(R.id.tv_connect_status);
        mConnectTv = mRootView.findViewById(R.id.tv_connect);
        mTipsTv = mRootView.findViewById(R.id.tv_tips);
        mDynamicCodeTv = mRootView.findViewById(R.id.tv_dynamic_code);
        mRetryTv = mRootView.findViewById(R.id.tv_retry);
        mPermissionView = mRootView.findViewById(R.id.ll_permission);
        // Runs before refreshViewByStatus(1) below, so any button enabling done by getIpAddress is
        // overridden by the waiting state, which disables the button.
        getConnectionInfo();
        mConnectTv.setOnClickListener(mListener);

        // Hide the illustration in landscape at creation; onConfigurationChanged applies the same
        // rule on later rotations.
        Configuration newConfig = getResources().getConfiguration();
        mDescIv.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);

        // 申请权限
        checkPermissionIfNeed();
        // Engine status callbacks are posted to the main handler, so they run after this initial
        // waiting state is set, even though startEnder may already have been called just above.
        refreshViewByStatus(1);

        // 高版本系统下显示提示
        notifyConnectTipsIfNeed();
    }

    /**
     * 检测权限
     */
    private void checkPermissionIfNeed() {
        // permission check and request
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // Only on Android P (API 28) exactly is the phone-state permission required; every
            // other version starts the engine at once.
            String permission = Manifest.permission.READ_PHONE_STATE;//android.permission.READ_PHONE_STATE
            String[] permissions = new String[]{permission};
            // When the permission is not granted, the hint fades in over 800 ms and is made
            // visible at the end of the fade while the system request is shown; the engine then
            // starts only from onRequestPermissionsResult.
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mPermissionView, "alpha", 0.0f, 1.0f).setDuration(800);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mPermissionView.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            } else {
                startEnder();
            }
        } else {
            startEnder();
        }
    }

    /**
     * 生成动态码
     */
    private void generateDynamicCode() {
        // Shown only above Android P; the code itself comes from the remote net manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mDynamicCodeTv.setVisibility(View.VISIBLE);
            mDynamicCodeTv.setText(getResources()
                    .getString(R.string.dynamic_code, EnderRemoteNetManager.getInstance().generateDynamicCode(getActivity())));
            // This runs after getIpAddress, so empty IP text means no address was found; the code
            // is then centred horizontally by constraining both of its sides to the parent.
            if (TextUtils.isEmpty(mIpTv.getText())) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mDynamicCodeTv.getLayoutParams();
                params.leftToLeft = R.id.parent;
                params.rightToRight = R.id.parent;
            }
        }
    }

    /**
     * 获取连接信息
     */
    private void getConnectionInfo() {
        // Without a network only a toast is shown; the IP text stays empty and no dynamic code is
        // generated.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_LONG).show();
        } else {
            getIpAddress();
            generateDynamicCode();
        }
    }

    /**
     * 获取地址
     *
     * @param useIPv4 true:返回ipv4的地址 false:返回ipv6的地址
     */
    public static String getIPAddress(boolean useIPv4) {
        // Walks every interface and every address in enumeration order and returns the first
        // non-loopback match, where a colon in the host text marks IPv6. For IPv6 the zone suffix
        // after '%' is cut off and the rest upper-cased, so fe80::1%wlan0 becomes FE80::1. When
        // nothing matches, or any exception is thrown and printed, the empty string is returned.
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                List<InetAddress> ias = Collections.list(ni.getInetAddresses());
                for (InetAddress ia : ias) {
                    if (!ia.isLoopbackAddress()) {
                        // 是否为Ipv4的地址
                        String hostAddress = ia.getHostAddress();
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else {
                            if (!isIPv4) {
                                int zoneIndex = hostAddress.indexOf('%');
                                return zoneIndex < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, zoneIndex).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void getIpAddress() {
        if (getActivity() == null) {
            return;
        }
        // On an emulator the address kept by EnderManager is shown instead of querying Wi-Fi.
        if (EnderManager.sIsEmulator) {
            mIpTv.setText(getString(R.string.ender_current_device_ip,
                    EnderManager.sLocalIpAddress));
            mConnectTv.setEnabled(true);
            return;
        }

        WifiManager manager =
                (WifiManager) getActivity().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte,
            // so 0x0101A8C0 is read as C0, A8, 01, 01 and becomes 192.168.1.1.
            int ip = manager.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                String ipv4 = (ip & 0xFF) + "."
                        + ((ip >> 8) & 0xFF) + "."
                        + ((ip >> 16) & 0xFF) + "."
                        + (ip >> 24 & 0xFF);
                mIpTv.setText(getString(R.string.ender_current_device_ip, ipv4));
                mConnectTv.setEnabled(true);
            } else {
                // Zero means Wi-Fi reports no address, so the first non-loopback IPv4 of any
                // interface is tried instead; if there is none, the button is disabled and the IP
                // text is left as it was.
                String ipv4 = getIPAddress(true);
                if (TextUtils.isEmpty(ipv4)) {
                    mConnectTv.setEnabled(false);
                } else {
                    mIpTv.setText(getString(R.string.ender_current_device_ip, ipv4));
                    mConnectTv.setEnabled(true);
                }
            }
        }
    }

    /**
     * The API tip appears only when the device runs Android R (API 30) or later and the app also
     * targets R or later; its view is looked up on first need.
     */
    private void notifyConnectTipsIfNeed() {
        int mobileSdkVersion = Build.VERSION.SDK_INT;
        EnderLogUtils.i("mobileSdkVersion: " + mobileSdkVersion);
        if (mobileSdkVersion >= Build.VERSION_CODES.R) {
            int targetSdkVersion = getActivity().getApplicationInfo().targetSdkVersion;
            EnderLogUtils.i("targetSdkVersion: " + targetSdkVersion);
            if (targetSdkVersion >= Build.VERSION_CODES.R) {
                if (mApiTipsTv == null) {
                    mApiTipsTv = mRootView.findViewById(R.id.tv_api_tips);
                }
                mApiTipsTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDescIv.setVisibility(View.GONE);
        } else {
            mDescIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the status before touching any views, so the provider callback and the click
     * listener see the new state. Values other than 1, 2 and 3 only change mCurrStatus.
     */
    private void refreshViewByStatus(int status) {
        mCurrStatus = status;
        switch (status) {
            case 1: // 等待连接
                mDescIv.setImageResource(R.drawable.waitingforturningon);
                mStatusTv.setText(R.string.ender_connect_wait);
                mConnectTv.setText(R.string.ender_btn_start);
                // The button stays disabled while waiting and while connected; only state 3
                // enables it.
                mConnectTv.setEnabled(false);
                mTipsTv.setVisibility(View.GONE);

                break;
            case 2: // 已连接
                mDescIv.setImageResource(R.drawable.enderconnected);
                mStatusTv.setText(R.string.ender_connected);
                mConnectTv.setText(R.string.ender_btn_run);
                mConnectTv.setEnabled(false);
                mTipsTv.setVisibility(View.GONE);

                break;
            case 3: // 连接断开
                mDescIv.setImageResource(R.drawable.connectionbreak);
                mStatusTv.setText(R.string.ender_disconnect);
                mConnectTv.setEnabled(true);
                mConnectTv.setBackgroundResource(R.drawable.ender_bg_connect_btn_close);
                mTipsTv.setVisibility(View.VISIBLE);

                // Tab 0 is selected only when a switcher has been set.
                if (mTabSwitcher != null) {
                    mTabSwitcher.switchTab(0);
                }

                // With auto restart on, the countdown takes over the button text and the bridge
                // network is released now. Otherwise the button shows the restart label and waits
                // for a tap, which mListener passes to restartApp.
                if (SpUtils.isAutoRestart(getActivity())) {
                    startDelayRestart();
                    // 释放Ender网络
                    EnderBridgeManager.releaseEnderNet();
                } else {
                    mConnectTv.setText(R.string.ender_btn_restart);
                }

                // 连接断开时
                EnderMonitorUtils.recordCloseTime(getActivity());
                // Along with the close time recorded above, the current bridge type is saved on
                // every disconnect, whichever restart path is taken.
                SpUtils.setLastEnderType(getActivity(), EnderBridgeManager.sCurrentType);
                break;
            default:
                break;
        }
    }

    /**
     * Ticks already shown by mRestartRunnable; it starts at 0 and is only ever incremented.
     */
    private int count = 0;
    /**
     * Each run shows the seconds left and reposts itself one second later: count values 0, 1 and 2
     * display 3, 2 and 1. On the fourth run (count 3) the restart is scheduled 100 ms later, about
     * three seconds after the first post.
     */
    private final Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            if (count > 2) {
                mMainHandler.removeCallbacks(mRestartRunnable);
                restartApp(100);
                return;
            }
            mConnectTv.setText(getString(R.string.ender_btn_restart_delay, 3 - count));
            count++;
            mMainHandler.postDelayed(mRestartRunnable, 1000);
        }
    };

    private void startDelayRestart() {
        mMainHandler.post(mRestartRunnable);
    }

    private void startEnder() {
        // The provider is registered before startEnderEngine, so it is already in place when the
        // engine starts.
        EnderDataDetailProvider.setContentProvider(new EnderDataDetailProvider.IContentProvider() {
            @Override
            public void onConnectionChange(final int status) {
                // Once disconnected, later status changes are ignored and only a restart recovers.
                if (mCurrStatus == 3) {
                    EnderLogUtils.e("must restart app");
                    return;
                }
                mMainHandler.post(() -> {
                    refreshViewByStatus(status);
                });
            }

            @Override
            public void onTransData(final TransDataModel model) {
                // Data and method errors are forwarded to the dispatcher on the main thread.
                mMainHandler.post(() -> {
                    EnderDataDispatcherManger.notifyDataChange(model);
                });
            }

            @Override
            public void onMethodErrorNotify(final MethodError error) {
                mMainHandler.post(() -> {
                    EnderDataDispatcherManger.notifyMethodError(error);
                });
            }

            @Override
            public void onSelfRemoteConnectionChange(int connectStatus) {
                // The retry view is shown only for remote connection status 2 and hidden for every
                // other value.
                mRetryTv.setVisibility(connectStatus == 2
                        ? View.VISIBLE : View.GONE);
            }
        });
        EnderBridgeManager.startEnderEngine(getActivity());

        EnderMonitorUtils.monitorStartServer();
    }

    /**
     * Does nothing when detached. Otherwise, after the delay, it launches the one-pixel activity
     * with the package name and then calls exit on the host, which must be an EnderHomeActivity or
     * the cast throws.
     */
    private void restartApp(long delay) {
        if (getActivity() == null) return;

        mMainHandler.postDelayed(() -> {
            TranslucentOnePixelActivity.launchForRestartApp(
                    Objects.requireNonNull(getActivity()),
                    getActivity().getApplication().getPackageName());
            ((EnderHomeActivity) getActivity()).exit();
        }, delay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bridge network is released whenever the view is destroyed, including after the
        // auto-restart path has already released it.
        EnderBridgeManager.releaseEnderNet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment while connected records that the exit was not normal.
        if (mCurrStatus == 2) {
            SpUtils.setIsNormalExit(getActivity(), false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Finds the phone-state entry in the result arrays. If granted, the hint is hidden
                // and the engine starts; if denied, a toast is shown and the host activity
                // finishes, so the screen never runs without the permission.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            mPermissionView.setVisibility(View.GONE);
                            startEnder();
                        } else {
                            Toast.makeText(getActivity(), R.string.permission_need, Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        }
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setTabSwitcher(ITabSwitcher tabSwitcher) {
        mTabSwitcher = tabSwitcher;
    }

    /**
     * Implemented by the host to select a tab by index; this fragment only ever passes 0.
     */
    public interface ITabSwitcher {
        void switchTab(int index);
    }
}
