/*
 * Binds a list of IM conversations into rows. Each ConversationViewHolder gets the click listener
 * and the fragment when it is created, and binding only passes the conversation at the given
 * position.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.im.conversation.ConversationSelectListener;
import com.jalrofen.together.im.conversation.ConversationViewHolder;

import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationViewHolder> {

    private List<com.bytedance.im.core.model.Conversation> messages;
    private ConversationSelectListener clickListener;
    private Fragment fragment;

    public ConversationListAdapter(Fragment fragment, ConversationSelectListener clickListener) {
        this.fragment = fragment;
        this.clickListener = clickListener;
    }

    /**
     * Returns null when no data is set. Otherwise the position must be in range, because List.get
     * throws for any other index.
     */
    private com.bytedance.im.core.model.Conversation getMessage(int position) {
        if (messages == null) return null;
        return messages.get(position);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        holder.bindConversation(getMessage(position));
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        // The listener and fragment are fixed per holder at creation and are not passed again on
        // rebinds.
        ConversationViewHolder holder = new ConversationViewHolder(root, clickListener);
        holder.setFragment(fragment);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Keeps the given list object and redraws every row.
     */
    public void setData(List<com.bytedance.im.core.model.Conversation> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }
}
