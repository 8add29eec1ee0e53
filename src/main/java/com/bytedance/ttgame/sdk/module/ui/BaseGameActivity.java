package com.bytedance.ttgame.sdk.module.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ttgame.gsdk_base_common_ui.R;

/**
 * An SDK screen shown over the game, with the SDK's waiting indicator.
 */
public class BaseGameActivity extends AppCompatActivity implements IProgressDialog {

    private LoadingDialog mLoadingDialog;

    @Override
    public void showLoading() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this, R.style.loading_material_dialog_style);
                mLoadingDialog.setCancelable(false);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
