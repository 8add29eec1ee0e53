/*
 * Shows a screen that asks the user to grant a permission in system settings. Callers open it
 * through start or startWithDetails, which pass an optional title and description as intent
 * extras. onCreate reads those extras back and uses localized default text when either one is
 * missing or empty. The cancel button only closes the screen, while the submit button opens the
 * app's settings page and then closes it.
 */
package com.jalrofen.together.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.HashMap;
import java.util.Map;

public class PermissionGuideActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private String description;

    public static void start(Context context) {
        startWithDetails(context, null, null);
    }

    /**
     * Only non-null arguments are put into the intent, so an omitted value adds no extra at all;
     * getStringExtra in onCreate then returns null and the default text is used.
     */
    public static void startWithDetails(Context context, String title, String description) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        if (title != null) {
            intent.putExtra("intent_title", title);
        }
        if (description != null) {
            intent.putExtra("intent_description", description);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            finish();
        } else if (viewId == R.id.btnSubmit) {
            // finish runs after the settings page is launched, so coming back from settings
            // returns to the screen beneath this guide instead of to the guide.
            CommonUtil.jumpToAppSetting(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("intent_title");
        description = intent.getStringExtra("intent_description");
        setContentView(R.layout.view_permission_guide);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // TextUtils.isEmpty treats both null and an empty string as missing, so a caller passing
        // "" also gets the default title.
        if (TextUtils.isEmpty(title)) {
            title = StarlingUtil.getContextString(this,R.string.detail_authority_setting_need);
        }
        tvTitle.setText(title);
        TextView tvContent = findViewById(R.id.tv_content);
        if (TextUtils.isEmpty(description)) {
            // The default description template has an APPName placeholder, filled here with the
            // app_name string taken from another package's R class.
            Map<String, Object> params = new HashMap<>();
            params.put("APPName", getString(com.ss.bytertc.R.string.app_name));
            description = StarlingUtil.resolveContextString(this, R.string.detail_permission_guide,params);
        }
        tvContent.setText(description);
    }
}
