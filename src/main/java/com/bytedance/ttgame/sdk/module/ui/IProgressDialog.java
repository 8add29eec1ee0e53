package com.bytedance.ttgame.sdk.module.ui;

/**
 * A screen that can show the SDK's waiting indicator.
 */
public interface IProgressDialog {

    void showLoading();

    void dismissLoadingDialog();
}
