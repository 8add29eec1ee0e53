/*
 * Shows expression labels, each with an arrow icon whose color depends on the dark flag. The last
 * item gets a button-style look and ignores clicks, while every other item reports clicks through
 * OnExpressionClickListener. All binding runs in the payload overload of onBindViewHolder.
 */
package com.jalrofen.together.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.just.agentweb.R;
import com.jalrofen.together.model.Expression;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.List;

public class ExpressionAdapter extends RecyclerView.Adapter<ExpressionAdapter.ExpressionViewHolder> {

    private Context context;
    private List<Expression> expressions;
    private OnExpressionClickListener listener;
    /**
     * Horizontal label padding read once from a dimension resource and reused for every styled
     * label.
     */
    private int iconPadding;
    /**
     * Chooses the white or standard arrow icon and the palette for the label.
     */
    private boolean dark;

    public ExpressionAdapter(Context context, boolean dark) {
        this.context = context;
        iconPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_line_small);
        this.dark = dark;
    }

    /**
     * Only the position decides this. With 4 expressions, only position 3 is last.
     */
    private boolean isLastItem(Expression rec, int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Returns null for an empty or null list and for any position outside the list.
     */
    public Expression getExpression(int position) {
        if (expressions == null || expressions.size() == 0) return null;
        if (position < 0 || position > expressions.size() - 1) return null;
        return expressions.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressionViewHolder holder, final int position, @NonNull List<Object> payloads) {
        final Expression expression = getExpression(position);
        if (expression == null) return;

        holder.icon.setImageResource(dark ? R.drawable.arrow_icon_white : R.drawable.arrow_icon);
        holder.label.setText(expression.name);
        // Text color, background and padding are set in every branch, so a recycled holder never
        // keeps the style of a previous item. In the light theme, non-last items have no
        // background and zero padding.
        if (isLastItem(expression, position)) {
            if (dark) {
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
                holder.label.setBackgroundResource(R.drawable.bg_expression_button_ipcard);
                holder.label.setPadding(iconPadding, 0, iconPadding, 0);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.main_green));
                holder.label.setBackgroundResource(R.drawable.bg_expression_button);
                holder.label.setPadding(iconPadding, 0, iconPadding, 0);
            }

        } else {
            if (dark) {
                holder.label.setTextColor(context.getResources().getColor(R.color.color_white_alpha_70));
                holder.label.setBackgroundResource(R.drawable.bg_ip_card_label);
                holder.label.setPadding(iconPadding, 0, iconPadding, 0);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.color_white_alpha_70));
                holder.label.setBackgroundResource(0);
                holder.label.setPadding(0, 0, 0, 0);
            }
        }

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last item is styled as a button but sends no click event.
                if (isLastItem(expression, position)) {
                    return;
                }
                if (listener != null) {
                    listener.onExpressionClick(expression, position);
                }
            }
        });
    }

    /**
     * RecyclerView calls the payload overload above, so this one is left empty.
     */
    @Override
    public void onBindViewHolder(@NonNull ExpressionViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public ExpressionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_expression, parent, false);
        return new ExpressionViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return expressions == null ? 0 : expressions.size();
    }

    /**
     * Keeps the given list object and rebinds every item.
     */
    public void setExpressions(List<Expression> expressions) {
        this.expressions = expressions;
        notifyDataSetChanged();
    }

    public void setListener(OnExpressionClickListener listener) {
        this.listener = listener;
    }

    public interface OnExpressionClickListener {
        void onExpressionClick(Expression expression, int position);
    }

    public static class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView icon;
        public TextView label;

        /**
         * The semibold typeface is set once here and is not set again on bind.
         */
        public ExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
            label.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }

}
