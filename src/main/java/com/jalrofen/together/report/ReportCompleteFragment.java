/*
 * Shows the confirmation page that ReportFragment opens after a report is submitted successfully,
 * with its title set in the semibold typeface. Two clickable views share one click listener, and
 * both navigate back.
 */
package com.jalrofen.together.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.util.TypefaceUtil;

public class ReportCompleteFragment extends BaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(2131493081, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.tv_title)).setTypeface(TypefaceUtil.getSemiboldTypeface());
        view.findViewById(2131296966).setOnClickListener(this);
        view.findViewById(2131298224).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same back navigation; any other id is ignored.
        switch (v.getId()) {
            case 2131296966:
            case 2131298224:
                    NavigationUtil.goBack(this);
                break;
        }
    }
}
