/*
 * Shows a list of ReportTarget entries as a single-choice list, where each row's title is the
 * label of the target's type. The row at selectedPosition is drawn selected when it is bound. A
 * tap highlights the tapped row directly, stores its position, rebinds only the previously
 * selected row so that row clears its highlight, and then passes the newly selected target to
 * listener.
 */
package com.jalrofen.together.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;

import java.util.List;

public class ReportOptionAdapter extends RecyclerView.Adapter<ReportOptionAdapter.OptionViewHolder> {

    public ItemClickListener<ReportTarget> listener;
    public List<ReportTarget> options;

    /**
     * Starting at 0 makes the first row look selected before any tap, as long as options is not
     * empty.
     */
    private int selectedPosition = 0;  // 存储当前选中的位置，默认选中第一项
    private int previousPosition = -1; // 存储之前选中的位置


    static class OptionViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView title;
        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final OptionViewHolder holder, int position) {
        // Rows are bound only when options has entries, so a null or empty list leaves the
        // recycled row unchanged.
        if(options != null && options.size() > 0){
            ReportTarget target = options.get(position);
            holder.title.setText(target.getType().getLabel());

            // 更新选中项的背景状态
            holder.itemView.setSelected(position == selectedPosition);

            // The handler reads holder.getLayoutPosition() at tap time instead of capturing
            // position, so it follows the row if rows move after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 0 selected, tapping row 2 sets previousPosition to 0 and
                    // selectedPosition to 2, then rebinds row 0, whose check position ==
                    // selectedPosition is now false. Tapping the same row twice makes previous
                    // equal selected, so the rebind keeps it selected.
                    holder.itemView.setSelected(true);
                    previousPosition = selectedPosition; // 记录之前选中的位置
                    selectedPosition = holder.getLayoutPosition(); // 更新当前选中的位置

                    notifyItemChanged(previousPosition);

                    if (listener != null) {
                        // When listener is null the selection still moves, but no one is notified.
                        listener.onItemClick(v, options.get(selectedPosition));
                    }
                }
            });


        }
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.report_option_item, parent, false);
        OptionViewHolder viewHolder = new OptionViewHolder(view);
        return viewHolder;
    }




    @Override
    public int getItemCount() {
        return options.size();
    }
}
