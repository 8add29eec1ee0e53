/*
 * Lists ReportReason rows, each showing the reason's detail text, and reacts to a tap according to
 * the reason's action type. For "submit", the tapped row becomes the single highlighted row, the
 * previous one is rebound to clear it, and the reason is handed to listener. For "jumpToUrl", a
 * non-empty actionUrl is parsed into a Route and handled natively, and the selection is left
 * alone. Any other type, or a null type, makes the tap do nothing.
 */
package com.jalrofen.together.report;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.Route;
import com.jalrofen.together.router.RouteUrlParserKt;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonViewHolder> {

    public ItemClickListener<ReportReason> listener;
    /**
     * Starts as an empty list, so getItemCount returns 0 until reasons are added or the list is
     * replaced.
     */
    public List<ReportReason> reasons = new ArrayList<>();

    /**
     * -1 matches no adapter position, so no row is highlighted until a "submit" reason is tapped.
     */
    private int selectedPosition = -1;  // 存储当前选中的位置，初始为-1表示无选中项
    private int previousPosition = -1; // 存储之前选中的位置


    static class ReasonViewHolder extends RecyclerView.ViewHolder{
        private TextView label;
        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final ReasonViewHolder holder, int position) {

        holder.itemView.setSelected(selectedPosition == position);

        holder.label.setText(reasons.get(position).getDetail());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the reason looked up matches the row as it
                // is currently laid out.
                int current = holder.getLayoutPosition();
                ReportReason reasonItem =  reasons.get(current);
                String type = reasonItem.getActionType();
                String actionUrl = reasonItem.getActionUrl();
                // TextUtils.equals accepts null, so a reason without an action type falls through
                // both branches without error.
                if(TextUtils.equals(type, "submit")) { //提交举报
                    holder.itemView.setSelected(true);
                    previousPosition = selectedPosition; // 记录之前选中的位置
                    selectedPosition = holder.getLayoutPosition(); // 更新当前选中的位置

                    // Only the old row is rebound, and its bind check selectedPosition == position
                    // now fails. The tapped row was already highlighted just above.
                    notifyItemChanged(previousPosition);

                    if (listener != null) {
                        listener.onItemClick(v, reasonItem);
                    }
                }else if(TextUtils.equals(type, "jumpToUrl")){ //跳转url
                    // A null or empty URL, or one that parseUrl cannot turn into a Route, is
                    // ignored without any feedback.
                    if(!TextUtils.isEmpty(actionUrl)){
                        Route route = RouteUrlParserKt.parseUrl(actionUrl);
                        if(route != null) {
                            route.handle(CallType.NATIVE, null);
                        }
                    }
                }


            }
        });
    }

    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.report_reason_item, parent, false);
        ReasonViewHolder viewHolder = new ReasonViewHolder(view);
        return viewHolder;
    }





    @Override
    public int getItemCount() {
        return reasons.size();
    }
}
