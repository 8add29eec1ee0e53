/*
 * Base row holder for the chat list: it builds a row's content once in the constructor and
 * refreshes it on each bind. bind stores the message, shows or hides and fills the time label,
 * then hands over to the subclass's bindContent. showPopup opens the message operation menu
 * centred above a given view.
 */
package com.jalrofen.together.im.roominvite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.msgop.MessageOpWindow;

public abstract class BaseMsgHolder extends RecyclerView.ViewHolder {
    protected Message message;
    protected Context context;
    protected LinearLayout container;
    protected TextView timeView;
    protected View bodyView;
    protected Fragment fragment;

    public BaseMsgHolder(@NonNull View itemView) {
        super(itemView);
        // Set before createContent runs, so subclasses can use context while building their views.
        context = itemView.getContext();
        container = itemView.findViewById(R.id.message_constainer);
        timeView = itemView.findViewById(R.id.time);
        // Called inside this constructor, before any subclass field initializers run; a subclass
        // field assigned here survives only if it declares no initializer.
        bodyView = createContent(container);
        if (bodyView != null) {
            container.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindTime(final Message m, int position, boolean tip) {
        if (message == null || timeView == null) {
            return;
        }
        // tip only decides visibility; the text is refreshed even when the label is hidden.
        timeView.setVisibility(tip ? View.VISIBLE : View.GONE);
        timeView.setText(IMUtils.formatMessageTime(message.getCreatedAt()));
    }

    public void bind(final Message m, int position, boolean tip) {
        // Stored first, because bindTime and subclass code read this field rather than their
        // argument.
        message = m;
        bindTime(message, position, tip);
        bindContent(message, position);
    }

    public abstract void bindContent(final Message m, int position);

    public abstract View createContent(LinearLayout parent);

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    protected void showPopup(View anchor) {
        if (message == null) {
            return;
        }
        // The operation menu is only offered for text messages
        if (message.getMsgType() != 10001) {
            return;
        }
        // A view with zero height or width has not been laid out, so the offsets below would be
        // meaningless.
        if (anchor == null || anchor.getHeight() == 0 || anchor.getWidth() == 0) {
            return;
        }
        PopupWindow popup = new MessageOpWindow(context, message);
        View root = popup.getContentView();
        // Example: an anchor of 300×120 and a menu of 200×80 give xoff = (300-200)/2 = 50 and yoff
        // = -(120+80) = -200. The menu would normally drop below the anchor, so these offsets lift
        // it to sit directly above the anchor, centred.
        int xoff = (anchor.getWidth() - root.getMeasuredWidth()) / 2;
        int yoff = -(anchor.getHeight() + root.getMeasuredHeight());
        popup.showAsDropDown(anchor, xoff, yoff);
    }
}
