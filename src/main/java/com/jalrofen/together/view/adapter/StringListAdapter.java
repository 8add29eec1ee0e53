/*
 * Shows a list of strings, one per row, each set as the text of a TextView in the inflated gallery
 * item layout. getItemCount and onBindViewHolder read the public items list directly, so callers
 * that change it must notify the adapter themselves.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {

    /**
     * Starts empty, so no rows appear until strings are added.
     */
    public List<String> items = new ArrayList<String>();

    @Override
    public void onBindViewHolder(@NonNull StringViewHolder holder, int position) {
        holder.label.setText(items.get(position));
    }

    @NonNull
    @Override
    public StringViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_recycler_item, parent, false);
        return new StringViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class StringViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public StringViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.reactionText);
        }
    }
}
