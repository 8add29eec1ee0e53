package com.jalrofen.together.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the year of birth before a login. Returns "intent_age_gate_result": true when the user
 * is at least "intent_limit_age" years old this year.
 */
public class AgeGateActivity extends UnityAliveActivity {
    private int limitAge;
    private NumberPicker yearPicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_gate);
        limitAge = getIntent().getIntExtra("intent_limit_age", 0);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        TextView tipView = findViewById(R.id.tv_age_tip);
        Map<String, Object> args = new HashMap<>();
        args.put("age", limitAge);
        // The SDK gives -1 when no age limit applies: the tip then names no age.
        tipView.setText(limitAge > 0 ? StarlingUtil.resolveContextString(this, R.string.age_gate_tip_with_limit, args) : getString(R.string.age_gate_tip));
        yearPicker = findViewById(R.id.np_birth_year);
        yearPicker.setMinValue(thisYear - 100);
        yearPicker.setMaxValue(thisYear);
        yearPicker.setValue(thisYear - Math.max(limitAge, 0));
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirm);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void onConfirm(View view) {
        int age = Calendar.getInstance().get(Calendar.YEAR) - yearPicker.getValue();
        Intent result = new Intent();
        result.putExtra("intent_age_gate_result", age >= limitAge);
        setResult(RESULT_OK, result);
        finish();
    }
}
