/*
 * Shows a titled bottom sheet with an optional subtitle, a close control and a non-scrolling
 * vertical list of text rows, each drawn as selected or not. The constructor inflates the layout
 * and wires the views. setItems copies entries into a list that the inner adapter shares by
 * reference, so a single notifyDataSetChanged redraws the rows. Row taps go to the one listener
 * set by setListener, along with the row's layout position. The setters return this so calls can
 * be chained after construction.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.model.CustomOnclickListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomBottomView extends FrameLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView closeView;
    private RecyclerView recyclerView;
    /**
     * Owned by this view and handed to the adapter in initViews. It is cleared and refilled but
     * never replaced, so the adapter keeps seeing the same list object.
     */
    private List<BottomItem> items = new ArrayList<>();
    private BottomItemAdapter adapter = new BottomItemAdapter();
    private CustomOnclickListener listener;

    public CustomBottomView(@NonNull Context context) {
        this(context, null);
    }

    public CustomBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children before initViews looks
        // them up. In the other order every findViewById would return null.
        LayoutInflater.from(context).inflate(R.layout.item_bottom_view, this);
        initViews();

    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.tv_title);
        subtitleView = (TextView)findViewById(R.id.tv_subtitle);
        closeView = (TextView)findViewById(R.id.tv_close);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // Closing only hides the view with GONE. It stays attached and can be shown again by
        // changing its visibility.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBottomView.this.setVisibility(View.GONE);
            }
        });
        // Vertical scrolling is turned off so the rows do not scroll on their own inside the
        // sheet.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Sharing the list instead of copying it is what lets setItems update the rows just by
        // mutating this.items.
        adapter.items = this.items;
        recyclerView.setAdapter(adapter);
    }

    static class BottomItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView checkIcon;

        public BottomItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    /**
     * adapter
     */
    class BottomItemAdapter extends RecyclerView.Adapter<BottomItemViewHolder> {

        public List<BottomItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull final BottomItemViewHolder holder, int position) {
            // An empty list has no row to bind, so this returns early. For a non-empty list the
            // position is expected to be in range.
            if(items.isEmpty()) {
                return;
            }
            BottomItem item = items.get(position);
            if(item == null) {
                return;
            }
            // Selected rows get the highlight color and a visible check. Other rows revert to
            // black with the check INVISIBLE, which keeps its space so the text does not shift.
            // Both branches set every property because holders are recycled between rows.
            if(item.selected) {
                holder.textView.setTextColor(getResources().getColor(R.color.color_e5426e));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.black));
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            holder.textView.setText(item.text);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The position is read at click time rather than taken from the bound
                        // position, so it stays current if rows move after binding.
                        listener.onClick(v, holder.getLayoutPosition());
                    }
                }
            });
        }

        @NonNull
        @Override
        public BottomItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bottom_item, parent, false);
            return new BottomItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

    }

    /**
     * Holds the text shown in a row and whether it is drawn as selected. Both fields are
     * package-private and read directly by the adapter.
     */
    public static class BottomItem {
        String text;
        boolean selected;

        public BottomItem(String text, boolean selected) {
            this(text, selected, null);
        }

        public BottomItem(String text, boolean selected, CustomOnclickListener listener) {
            this.text = text;
            this.selected = selected;
        }
    }

    /**
     * Copies the given entries into the shared list, so later changes to the caller's list do not
     * reach the view, and an empty list clears all rows. Example: passing A (selected) and B binds
     * two rows, with only A highlighted.
     */
    public CustomBottomView setItems(@NotNull List<BottomItem> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Null or empty text leaves the subtitle untouched, including whatever visibility and text it
     * had before.
     */
    public CustomBottomView showSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
        return this;
    }

    public CustomBottomView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setListener(@NotNull CustomOnclickListener listener) {
        this.listener = listener;
    }
}
