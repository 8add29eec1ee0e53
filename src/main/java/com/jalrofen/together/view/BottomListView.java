/*
 * Shows a titled list of button items in a RecyclerView inflated from a layout resource, with rows
 * supplied through setButtonItems and handed to the adapter. Each bound row shows the item's text,
 * shows its icon only when dismissOnClick is set, uses the red colour for important items, and
 * hides the divider on the last row. A row tap runs the item's own listener first and then closes
 * the sheet through dismiss(). dismiss() hands closing to the ActionHandler when one is set and
 * otherwise removes the view from its parent itself.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.view.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of tappable rows. Tapping the title, the placeholder area or any row ends in
 * dismiss().
 */
public class BottomListView extends RelativeLayout implements View.OnClickListener {
    private static final String LOG_TAG = CommonUtil.addAppPrefix("BottomListView");

    private RecyclerView itemList;
    private TextView titleView;

    /**
     * The list is kept by reference here and in the adapter, so editing it later without calling
     * setButtonItems leaves the rows stale until the adapter is notified.
     */
    private List<BottomListDialog.ButtonItem> buttonItems = new ArrayList<>();
    private BottomItemAdapter adapter;

    private ActionHandler actionHandler;

    public BottomListView(Context context) {
        super(context);
        initView();
    }

    public BottomListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Only a ViewGroup parent can remove the view; when it is not attached, getParent() is null
     * and nothing happens.
     */
    private void detachFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * With a handler set, this view does not remove itself; the handler alone decides how the
     * sheet goes away.
     */
    public void dismiss() {
        if (actionHandler != null) {
            actionHandler.close();
        } else {
            detachFromParent();
        }
    }

    /**
     * Both constructors run this, and the layout is inflated into this view so the findViewById
     * lookups below find its children.
     */
    public void initView() {
        inflate(getContext(), R.layout.bottom_item_list, this);

        setBackgroundColor(getResources().getColor(R.color.bg_bottom_dialog));

        findViewById(R.id.ignorePlaceholder).setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setOnClickListener(this);

        itemList = findViewById(R.id.itemList);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter's close callback goes through dismiss() on each click, not through a captured
        // handler, so a handler set later via setActionHandler is still used.
        adapter = new BottomItemAdapter(
                new ActionHandler() {
                    @Override
                    public void close() {
                        dismiss();
                    }
                });
        itemList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Rows are not matched here because each row gets its own click listener in the adapter.
        if (id == R.id.ignorePlaceholder || id == R.id.title) {
            dismiss();
        }
    }

    /**
     * Safe to set before or after items, because every close path looks up the handler through
     * dismiss() at click time.
     */
    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setButtonItems(List<BottomListDialog.ButtonItem> buttonItems) {
        this.buttonItems = buttonItems;
        // initView, run by both constructors, creates the adapter, so it is already set by the
        // time a caller can reach this.
        if (adapter != null) {
            adapter.setItems(buttonItems);
        }
    }

    public static class BottomItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<BottomListDialog.ButtonItem> items = new ArrayList<>();
        private final ActionHandler closeListener;

        public BottomItemAdapter(ActionHandler closeListener) {
            this.closeListener = closeListener;
        }

        /**
         * Returns null for an empty or null list or an out-of-range position; with 3 items,
         * position 3 or -1 gives null.
         */
        public BottomListDialog.ButtonItem getItem(int position) {
            if (items == null || items.isEmpty()) {
                return null;
            }

            if (position < 0 || position > items.size() - 1) {
                return null;
            }

            return items.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            BottomListDialog.ButtonItem item = getItem(position);
            // A missing item returns before any view in the holder is touched.
            if (item == null) {
                return;
            }

            holder.titleView.setText(item.text);
            holder.iconView.setVisibility(item.dismissOnClick ? View.VISIBLE : View.GONE);

            int titleColor = item.important
                    ? R.color.red_text
                    : R.color.black;
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(titleColor));

            // The listener is replaced on every bind, so a recycled holder always acts for the
            // item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(v);
                    }
                    // This runs even when the item has no listener, so every row tap closes the
                    // sheet, after the item's own action.
                    if (BottomItemAdapter.this.closeListener != null) {
                        BottomItemAdapter.this.closeListener.close();
                    }
                }
            });

            // Both branches set visibility because holders are recycled; with 4 items, positions 0
            // to 2 show a divider and position 3 does not.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the row the RecyclerView's
            // layout params, and the RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bottom_view,
                    parent,
                    false);

            return new ItemViewHolder(v);
        }

        public void setItems(List<BottomListDialog.ButtonItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list, which setItems accepts, counts as zero rows.
            return items == null
                    ? 0
                    : items.size();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View divider;
        public ImageView iconView;

        /**
         * The three child views are looked up once per holder and reused on every bind.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(2131298186);
            divider = itemView.findViewById(R.id.divider);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public interface ActionHandler {
        void close();
    }
}
