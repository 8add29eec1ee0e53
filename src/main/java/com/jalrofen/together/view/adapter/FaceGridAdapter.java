/*
 * Shows chat emoji in the same grid item layout as ExpressionGridAdapter. Each cell gets the
 * emoji's drawable and the app string found by its key, with no badge and white text. Tapping an
 * icon plays the emoji through UnityBridge and reports an "emotion_use" event carrying its id and
 * name.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.just.agentweb.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.im.EmojiManager;
import com.jalrofen.together.model.IMEmoji;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceGridAdapter extends RecyclerView.Adapter<ExpressionGridAdapter.ExpressionViewHolder> {
    private List<IMEmoji> emojis;

    static {
        CommonUtil.addAppPrefix("FaceGridAdapter");
    }

    public FaceGridAdapter() {
    }

    @Override
    public int getItemCount() {
        return emojis == null ? 0 : emojis.size();
    }

    /**
     * Follows the same bounds rule as ExpressionGridAdapter.getItem: null for an empty list or an
     * out-of-range position.
     */
    public IMEmoji getEmoji(int position) {
        if (emojis == null || emojis.size() == 0) return null;
        if (position < 0 || position > emojis.size() - 1) return null;

        IMEmoji entry = emojis.get(position);
        return entry;
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressionGridAdapter.ExpressionViewHolder holder, int position, @NonNull List<Object> payloads) {
        IMEmoji item = getEmoji(position);
        if (item == null) return;

        // The key is used twice: as the string name for the label and to look up the drawable.
        final String name = StarlingUtil.getAppStringByName(item.key);
        holder.iconView.setImageResource(EmojiManager.getEmojiResId(item.key));
        holder.badgeView.setVisibility(View.GONE);
        holder.nameView.setText(name);
        holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.white));
        // The listener is set on the icon only, so taps on the label or elsewhere in the cell do
        // nothing.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emoji ids are 1-based list positions, so the first cell (position 0) plays emoji
                // 1.
                int emoId = position + 1;
                UnityBridge.playEmoji(emoId);
                Map<String, Object> data = new HashMap<>();
                data.put("emotion_id", String.valueOf(emoId));
                data.put("emotion_name", name);
                PageMonitor.getInstance().reportEvent("emotion_use", data);
            }
        });
    }

    /**
     * Left empty because binding is done in the payload overload.
     */
    @Override
    public void onBindViewHolder(@NonNull ExpressionGridAdapter.ExpressionViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public ExpressionGridAdapter.ExpressionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493127, parent, false);
        return new ExpressionGridAdapter.ExpressionViewHolder(itemView);
    }

    /**
     * Stores the caller's list and redraws all cells; null means no cells.
     */
    public void setEmojis(List<IMEmoji> emojis) {
        this.emojis = emojis;
        notifyDataSetChanged();
    }
}
