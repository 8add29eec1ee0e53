/*
 * Extends WorldAdapter to show at most four new worlds. It registers an exposure report for each
 * bound row before the base bind runs. Reports use module 8, "new_world", the 1-based adapter
 * position and the world id passed twice.
 */
package com.jalrofen.together.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.model.WorldModel;

import java.util.List;

public class NewWorldAdapter extends WorldAdapter {

    @Override
    public void onBindViewHolder(@NonNull WorldViewHolder holder, int position, @NonNull List<Object> payloads) {
        ViewExposeDetector.detect(holder.itemView, new ViewExposeDetector.ExposeCallback() {
            @Override
            public void onExpose(View view) {
                // The item is read when the row is exposed; a null item sends no report.
                WorldModel worldModel = getItem(position);
                if(worldModel != null) {
                    PageMonitor.getInstance().reportPageModuleShow(8,
                            "new_world",position + 1,worldModel.getInfo().getWorld_id(),
                            worldModel.getInfo().getWorld_id());
                }
            }
        });

        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // Six items show four; two items show two.
        return Math.min(items.size(), 4);
    }
}
