/*
 * Android service that hands a binding client a MainProAidl.BinderImpl built with the service as
 * its context. onCreate must have stored that context first, which Android ensures by calling
 * onCreate before onBind.
 */
package com.bytedance.ttgame.module.webview.aidl.service.mainproaidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import gsdk.impl.webview.DEFAULT.MainProAidl;

import timber.log.Timber;

public class MainProAidlService extends Service {
    private final static String TAG = "MainProAidlService";

    private Context context;

    public MainProAidlService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Timber.tag(TAG).d("onBind MainProAidlService");
        // A new binder object is made on each onBind call.
        return new MainProAidl.BinderImpl(context);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
