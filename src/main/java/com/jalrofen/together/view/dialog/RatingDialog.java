package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalrofen.together.R;
import com.jalrofen.together.rating.RatingManager;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.util.CommonUtil;

/**
 * Asks the user to rate the app for one rating strategy ("1" to "3"). Each answer goes to
 * RatingManager.setRatingAction: "praise" opens the store page, "feedback" the support center,
 * closing the dialog in any other way counts as "ignore".
 */
public class RatingDialog extends BaseDialog {
    private final String strategy;

    public RatingDialog(@NonNull Context context, String strategy) {
        super(context, R.style.dialog_Theme_By);
        this.strategy = strategy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_rating_praise).setOnClickListener(v -> {
            RatingManager.setRatingAction("praise", strategy);
            CommonUtil.openAppStore(getContext());
            dismiss();
        });
        findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            RatingManager.setRatingAction("feedback", strategy);
            new MethodRoute("supportCenter", null).handle(CallType.NATIVE, null);
            dismiss();
        });
        findViewById(R.id.btn_feedback_close).setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> RatingManager.setRatingAction("ignore", strategy));
    }
}
