package com.jalrofen.together.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrofen.together.R;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.ResultCallback;

/**
 * A notice shown at the top of the screen (follows, friend requests, invitations, try-on and clone
 * requests, portal creation). NoticeManager queues them; ConfirmDialogBuilder fills them.
 */
public class NoticeDialog extends BaseDialog {

    /** Told when the dialog goes away, whatever closed it. */
    public interface DialogDismissCallback {
        void onDismiss(@NonNull android.app.Dialog dialog);
    }

    private final ConfirmDialogBuilder builder;
    private TextView actionButton;
    private TextView statusView;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener contentListener;
    private ResultCallback<Boolean> cancelCallback;
    private DialogDismissCallback dismissCallback;
    private boolean shown;
    private boolean buttonClicked;

    private NoticeDialog(ConfirmDialogBuilder builder) {
        super(builder.activity);
        this.builder = builder;
        setOwnerActivity(builder.activity);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        super.setOnDismissListener(this::onDismissed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (builder.inGame) {
                // Over the game the notice must not take the touches meant for it.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }

        if (builder.dialogType == 10) {
            // An avatar notice (try-on, clone): its title is the player's portrait, its message the name.
            builder.avatarUrl = builder.title == null ? null : builder.title.toString();
            builder.nickName = builder.message;
            builder.title = null;
            builder.message = null;
        }
        ImageView avatar = findViewById(R.id.notice_avatar);
        if (TextUtils.isEmpty(builder.avatarUrl)) {
            avatar.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(getContext(), avatar, builder.avatarUrl);
        }
        bindText(R.id.notice_nickname, builder.nickName);
        bindText(R.id.notice_title, builder.title);
        bindText(R.id.notice_message, builder.message);
        bindText(R.id.notice_subtitle, builder.subtitle);
        bindText(R.id.notice_room_name, builder.roomName);
        TextView summary = bindText(R.id.notice_summary, builder.summary);
        if (builder.summaryLines > 0) {
            summary.setMaxLines(builder.summaryLines);
            summary.setEllipsize(TextUtils.TruncateAt.END);
        }

        actionButton = findViewById(R.id.notice_positive);
        bindButton(actionButton, builder.showPositive, builder.positiveText, () -> positiveListener);
        statusView = findViewById(R.id.notice_negative);
        bindButton(statusView, builder.showNegative, builder.negativeText, () -> negativeListener);
        if (builder.buttonBackground != 0) {
            actionButton.setBackgroundResource(builder.buttonBackground);
            actionButton.setTextColor(builder.buttonTextColor);
        }
        findViewById(R.id.notice_content).setOnClickListener(v -> {
            if (contentListener != null) {
                contentListener.onClick(v);
            }
        });
    }

    @Override
    public void show() {
        shown = true;
        super.show();
    }

    private TextView bindText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private interface ListenerSource {
        View.OnClickListener get();
    }

    private void bindButton(TextView button, boolean show, CharSequence text, ListenerSource listener) {
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        button.setText(text);
        button.setOnClickListener(v -> {
            View.OnClickListener l = listener.get();
            buttonClicked = true;
            if (l != null) {
                l.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    private void onDismissed(DialogInterface dialog) {
        if (!buttonClicked && cancelCallback != null) {
            // True when the user saw the notice and let it go; false when it never got on screen.
            cancelCallback.onCall(shown);
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss(this);
        }
    }

    /** The positive button, whose look the callers change after an action. */
    public TextView getActionButton() {
        return actionButton;
    }

    /** The negative button, hidden once the notice is answered. */
    public TextView getStatusView() {
        return statusView;
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    /** A tap on the notice itself (avatar, texts). */
    public void setOnContentClickListener(View.OnClickListener listener) {
        contentListener = listener;
    }

    /** Told (with whether the notice was on screen) when it closes without a button tap. */
    public void setOnCancelCallback(ResultCallback<Boolean> callback) {
        cancelCallback = callback;
    }

    public void setOnDismissCallback(DialogDismissCallback callback) {
        dismissCallback = callback;
    }

    /**
     * Collects what a notice shows. inGame: the notice is shown over the game and lets touches
     * outside it through.
     */
    public static class ConfirmDialogBuilder {
        final Activity activity;
        final boolean inGame;
        CharSequence title;
        CharSequence message;
        CharSequence subtitle;
        CharSequence summary;
        int summaryLines;
        CharSequence nickName;
        CharSequence roomName;
        String avatarUrl;
        int dialogType;
        boolean cancelable = true;
        boolean showPositive;
        CharSequence positiveText;
        boolean showNegative;
        CharSequence negativeText;
        int buttonTextColor;
        int buttonBackground;

        public ConfirmDialogBuilder(Activity activity, boolean inGame) {
            this.activity = activity;
            this.inGame = inGame;
        }

        public ConfirmDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /** A one-line summary (e.g. of a chat message) cut to maxLines. */
        public ConfirmDialogBuilder setSummary(CharSequence summary, int maxLines) {
            this.summary = summary;
            this.summaryLines = maxLines;
            return this;
        }

        public ConfirmDialogBuilder setNickName(CharSequence nickName) {
            this.nickName = nickName;
            return this;
        }

        public ConfirmDialogBuilder setRoomName(CharSequence roomName) {
            this.roomName = roomName;
            return this;
        }

        public ConfirmDialogBuilder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        /** The kind of notice, as NoticeManager's producers number them. */
        public ConfirmDialogBuilder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(boolean show, CharSequence text) {
            this.showPositive = show;
            this.positiveText = text;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(boolean show, CharSequence text) {
            this.showNegative = show;
            this.negativeText = text;
            return this;
        }

        /** Text colour and background drawable of the positive button. */
        public ConfirmDialogBuilder setButtonStyle(int textColor, int backgroundRes) {
            this.buttonTextColor = textColor;
            this.buttonBackground = backgroundRes;
            return this;
        }

        public NoticeDialog build() {
            return new NoticeDialog(this);
        }
    }
}
