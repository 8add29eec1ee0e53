/*
 * Shows a small popup menu of actions for one chat message: a copy entry always, and a report
 * entry only when the message was not sent by the current user. The constructor first builds the
 * entry list, then inflates the layout, sizes a grid to that list and pre-measures the content.
 * Because the content is measured up front, a caller can read its size to place the window before
 * showing it. Each entry's handler logs an "im_content_use" event with its own use_type, runs its
 * action on the held message and dismisses the window. Both actions only proceed for messages of
 * type 10001 whose content parses as TextContent.
 */
package com.jalrofen.together.im.msgop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.im.message.content.TextContent;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.report.ImReportTarget;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ResultCallback;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageOpWindow extends PopupWindow {
    static {
        CommonUtil.addAppPrefix("MsgOpWindow");
    }

    private RecyclerView menuList;
    private MenuAdapter adapter;
    private ImageView arrowView;
    /**
     * Fixed at construction and read by both actions, including the report callback, which may run
     * after the window is dismissed.
     */
    private Message message;
    /**
     * Built once in the constructor; it supplies both the adapter contents and the grid's column
     * count.
     */
    private List<MenuItem> items;

    public MessageOpWindow(Context context, Message message) {
        super(context);
        this.message = message;
        // Must come before initialize, which derives the span count from items.size().
        items = buildItems();
        initialize(context);
    }

    private List<MenuItem> buildItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        // The copy entry is added unconditionally, so the list never has fewer than one item and
        // the span count below is at least 1.
        menuItems.add(new MenuItem(StarlingUtil.getAppString(R.string.app_menu_item_copy), R.drawable.ic_menu_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String,Object> params = new HashMap<>();
                // use_type 1 marks copy and 2 marks report within the shared im_content_use event.
                params.put("use_type",1);
                PageMonitor.getInstance().reportEvent("im_content_use", params);
                copyMessageText();
                dismiss();
            }
        }));
        // The current user's own messages get no report entry, which leaves a one-item menu.
        if (!IMUtils.isSentByMe(message)) {
            menuItems.add(new MenuItem(StarlingUtil.getAppString(R.string.app_menu_item_report), R.drawable.ic_menu_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String,Object> params = new HashMap<>();
                    params.put("use_type",2);
                    PageMonitor.getInstance().reportEvent("im_content_use", params);
                    reportMessage();
                    dismiss();
                }
            }));
        }
        return menuItems;
    }

    /**
     * Columns equal the entry count, capped at 4. For example, two entries give two columns on one
     * row, while a fifth entry would wrap to a second row.
     */
    private int calcSpanCount() {
        return Math.min(items.size(), 4);
    }


    private void copyMessageText() {
        if (message == null) {
            return;
        }
        // For any other type, or when parsing fails, nothing is copied and nothing is shown to the
        // user.
        if (message.getMsgType() != 10001) {
            return;
        }
        TextContent tc = TextContent.parse(message.getContent());
        if (tc == null) {
            return;
        }
        // Text can be null even when parsing succeeds, in which case the clipboard is left
        // untouched.
        if (tc.text != null) {
            CommonUtil.copyText(tc.text);
        }

    }

    private void reportMessage() {
        if (message == null) {
            return;
        }
        // Uses the same guards as copyMessageText, but here missing text also stops the action,
        // because the report target carries that text.
        if (message.getMsgType() != 10001) {
            return;
        }
        TextContent tc = TextContent.parse(message.getContent());
        if (tc == null) {
            return;
        }
        if (tc.text == null) {
            return;
        }
        // The sender's profile is fetched through a callback, and the report screen opens only
        // from that callback. The callback may run after the click handler has already dismissed
        // the window.
        UserInfoManager.getInstance().getUserInfo(message.getSender(), new ResultCallback<UserInfo>() {
            @Override
            public void onCall(@Nullable UserInfo userInfo) {
                // A failed lookup drops the report without any feedback.
                if (userInfo != null) {
                    ArrayList<ImReportTarget> targets = new ArrayList<>();
                    // A single target holds the message id, the text, the sender's open_id and the
                    // conversation short id. It is packed in an ArrayList so that it can be stored
                    // with putSerializable under Constants.reportDataKey.
                    targets.add(new ImReportTarget(message.getMsgId(), tc.text, userInfo.user_basic.open_id, message.getConversationShortId()));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Constants.reportDataKey, targets);
                    FragmentNavigator.openFragment(new ReportFragment(), bundle, false, false);
                    PageMonitor.getInstance().reportButtonClick(104, 1, -1);
                }
            }
        });

    }

    private void initialize(Context context) {
        // Touches inside reach the menu and outside touches are enabled, while setFocusable(false)
        // keeps the popup from taking focus away from the chat underneath.
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        View root = View.inflate(context, R.layout.app_window_message_op, null);
        setContentView(root);
        menuList = root.findViewById(R.id.menu_list);
        // The column count is fixed here from the current items; a later setItems call would not
        // change it.
        GridLayoutManager glm = new GridLayoutManager(root.getContext(), calcSpanCount());
        menuList.setLayoutManager(glm);
        adapter = new MenuAdapter();
        menuList.setAdapter(adapter);
        arrowView = root.findViewById(R.id.arrow_img);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The adapter keeps this same list object rather than a copy.
        adapter.setItems(items);

        View cv = getContentView();
        // Measured without size limits so that getMeasuredWidth and getMeasuredHeight are valid
        // before the window is shown; BaseMsgHolder.showPopup relies on them for its offsets.
        cv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * One menu entry: a label, an icon drawable resource, and the handler attached to the entry's
     * whole row.
     */
    public static class MenuItem {
        public View.OnClickListener listener;
        public String title;
        public int iconRes;

        public MenuItem(String title, int iconRes, View.OnClickListener listener) {
            this.title = title;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }

    public static class OpViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public OpViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public static class MenuAdapter extends RecyclerView.Adapter<OpViewHolder> {
        private List<MenuItem> items = new ArrayList<>();

        /**
         * Returns null instead of throwing for an empty list or a position outside 0..size-1. For
         * a two-item list, positions 0 and 1 resolve and 2 gives null.
         */
        public MenuItem getItem(int position) {
            if (items == null || items.isEmpty()) {
                return null;
            }
            if (position < 0 || position > items.size() - 1) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull OpViewHolder holder, int position) {
            MenuItem item = getItem(position);
            // A null entry leaves the recycled row as it was.
            if (item == null) {
                return;
            }
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            // The listener goes on the row itself, so tapping either the icon or the title
            // triggers it.
            holder.itemView.setOnClickListener(item.listener);
        }

        @NonNull
        @Override
        public OpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.app_map_list_item_op, parent, false);
            OpViewHolder holder = new OpViewHolder(v);
            return holder;
        }

        public void setItems(List<MenuItem> newItems) {
            // Null becomes an empty list, so getItemCount and getItem keep working without callers
            // checking.
            items = newItems == null ? new ArrayList<>() : newItems;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
