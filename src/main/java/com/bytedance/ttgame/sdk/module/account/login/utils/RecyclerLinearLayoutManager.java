package com.bytedance.ttgame.sdk.module.account.login.utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list manager whose list is always the given width (the width of the popup it sits
 * in), whatever its items measure.
 */
public class RecyclerLinearLayoutManager extends LinearLayoutManager {
    private final int widthPx;

    public RecyclerLinearLayoutManager(Context context, int widthPx) {
        super(context);
        this.widthPx = widthPx;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY), heightSpec);
    }
}
