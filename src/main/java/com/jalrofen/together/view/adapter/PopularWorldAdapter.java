/*
 * Extends WorldAdapter to register an exposure report for each bound row, then hands the bind to
 * the base class. Reports use module 7, "popular_world", the 1-based position and the world id
 * twice. The item count is left to WorldAdapter.
 */
package com.jalrofen.together.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.model.WorldModel;

import java.util.List;

public class PopularWorldAdapter extends WorldAdapter {

    @Override
    public void onBindViewHolder(@NonNull WorldViewHolder holder, int position, @NonNull List<Object> payloads) {

        ViewExposeDetector.detect(holder.itemView, new ViewExposeDetector.ExposeCallback() {
            @Override
            public void onExpose(View view) {
                // The item is looked up at exposure time; a null item sends no report.
                WorldModel worldModel = getItem(position);
                if(worldModel != null) {
                    PageMonitor.getInstance().reportPageModuleShow(7,
                            "popular_world",position + 1,worldModel.getInfo().getWorld_id(),
                            worldModel.getInfo().getWorld_id());
                }
            }
        });

        super.onBindViewHolder(holder, position, payloads);
    }
}
