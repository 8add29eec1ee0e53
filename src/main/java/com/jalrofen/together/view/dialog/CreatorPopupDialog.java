/*
 * Shows a centred, dimmed popup with a close button and a clickable title, and reports analytics
 * for its display and for each of the two clicks. The click handlers read the listener fields at
 * click time, so listeners set before or after show both take effect; with none set, either click
 * just dismisses. The back key is consumed and outside touches don't cancel, so the popup closes
 * only through its buttons or code.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.analytics.PageMonitor;

import java.util.HashMap;
import java.util.Map;

public class CreatorPopupDialog extends BaseDialog {

    private View.OnClickListener closeClickListener;
    private View.OnClickListener titleClickListener;
    private ImageView closeButton;
    private TextView titleText;

    private float dimAmount = 0.5f;
    /**
     * Title size in sp; zero or less keeps the size from the layout, as initViews only applies a
     * positive value.
     */
    private float titleTextSize = 0;

    public CreatorPopupDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public CreatorPopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected int getLayoutId() {
        return R.layout.hamlet__dialog_creator_popup;
    }

    /**
     * Sends be_creator_pop_click with the button's id and name: the close button reports id 1, the
     * title reports id 2.
     */
    private void reportClick(String id, String name) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("button_id", id);
        eventMap.put("button_name", name);
        PageMonitor.getInstance().reportEvent("be_creator_pop_click", eventMap);
    }

    private void reportShow() {
        HashMap<String, Object> eventMap = new HashMap<>();
        PageMonitor.getInstance().reportEvent("be_creator_pop_show", eventMap);
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void initViews() {
        closeButton = findViewById(R.id.creator_pop_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick("1", "close");
                // A custom listener replaces the dismiss, so it has to dismiss the popup itself if
                // it should close.
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                } else {
                    dismiss();
                }
            }
        });

        titleText = findViewById(R.id.title_text);
        if (titleTextSize > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        }
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick("2", "check_creator_title");
                if (titleClickListener != null) {
                    titleClickListener.onClick(view);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        this.titleClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Back events with repeat count 0 are consumed, so back never cancels despite
        // setCancelable(true); every other key returns false and is handled as usual.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        Window window = getWindow();
        window.setDimAmount(dimAmount);
        window.setGravity(Gravity.CENTER);

        initViews();

        // onCreate runs once per dialog instance, on its first show, so the show event is reported
        // once per instance, not on every later show.
        reportShow();
    }
}
