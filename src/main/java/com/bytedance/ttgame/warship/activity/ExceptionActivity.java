/*
 * Shows a crash screen: it reads the stack trace text from the EXCEPTION_STACK extra, displays it,
 * and sends it together with EnderManager.sAppId as JSON in an asynchronous OkHttp POST. The
 * restart button hands control to TranslucentOnePixelActivity, which relaunches the app and ends
 * this process.
 */
package com.bytedance.ttgame.warship.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.R;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class ExceptionActivity extends AppCompatActivity {
    public static final String EXCEPTION_STACK = "exception_stack";

    private void uploadExceptionInfo(ExceptionBean bean) {
        MediaType JSON = MediaType.parse("application/json");
        // Gson turns the bean's field names into JSON keys, giving
        // {"appId":"1781","exceptionStack":"..."}. It leaves out null fields by default, so a
        // missing extra sends only appId.
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(bean));
        Request.Builder builder = new Request.Builder();
        builder.url("https://dev.example/gsdk-hub/ender/invoke/uploadExceotion");
        builder.post(body);
        Request request = builder.build();
        try {
            // enqueue runs the request off the main thread; both callbacks run on an OkHttp worker
            // thread and only log, so the screen does not depend on whether the upload succeeds.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EnderLogUtils.i("uploadExceptionInfo failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    EnderLogUtils.i("uploadExceptionInfo success: " + (response.body() != null ? response.body().string() : ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            EnderLogUtils.i("uploadExceptionInfo exception: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.exception_title);
        TextView tvDesc = findViewById(R.id.tv_exception_desc);
        String exceptionStack = getIntent().getStringExtra(EXCEPTION_STACK);
        tvDesc.setText(exceptionStack);
        TextView tvBack = findViewById(R.id.tv_restart);
        tvBack.setOnClickListener(v -> {
            // Disabling the button first means repeated taps cannot start the restart activity
            // more than once.
            tvBack.setClickable(false);
            TranslucentOnePixelActivity.launchForRestartApp(this, getApplication().getPackageName());
        });
        ExceptionBean bean = new ExceptionBean();
        bean.appId = String.valueOf(EnderManager.sAppId);
        bean.exceptionStack = exceptionStack;
        uploadExceptionInfo(bean);
    }

    static class ExceptionBean {
        String appId;
        String exceptionStack;
    }
}
