/*
 * Lists saved history records in a vertical list with dividers, and each row opens the data of its
 * record in a detail fragment. initData reads the list from files on a worker thread through
 * EnderThreadUtils and posts the result to the main handler. That posted code either fills the
 * adapter or inflates an empty-state stub. Tapping a row wraps the record's data list in a bundle
 * and adds an EnderRecordFragment over the activity content, with a back stack entry.
 */
package com.bytedance.ttgame.warship.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.model.EnderHistoryModel;
import com.bytedance.ttgame.warship.utils.EnderCommonUtils;
import com.bytedance.ttgame.warship.utils.EnderFileUtils;
import com.bytedance.ttgame.warship.utils.EnderThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class EnderHistoryFragment extends EnderBaseFragment {
    private RecyclerView mHistoryRv;
    private HistoryAdapter mAdapter;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.ender_fragment_history;
    }

    @Override
    public void initView() {
        super.initView();

        mHistoryRv = mRootView.findViewById(R.id.rv_history);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mHistoryRv.setLayoutManager(manager);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mHistoryRv.addItemDecoration(decoration);

        mAdapter = new HistoryAdapter(getActivity());
        mHistoryRv.setAdapter(mAdapter);

        initData();
    }

    private void initData() {
        // The activity is captured on the calling thread, before the work moves to the worker
        // thread, and handed to the file reader.
        final FragmentActivity activity = getActivity();
        EnderThreadUtils.execute(() -> {
            final List<EnderHistoryModel> list = EnderFileUtils.getHistoryList(activity);
            mMainHandler.post(() -> {
                // A null or empty result inflates the no-record stub instead of touching the
                // adapter, so the list simply stays empty.
                if (list == null || list.size() == 0) {
                    ViewStub viewStub = mRootView.findViewById(R.id.vs_no_record);
                    viewStub.inflate();
                } else {
                    mAdapter.setData(list);
                }
            });
        });
    }

    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        /**
         * Starts empty so getItemCount returns 0 until setData is called.
         */
        private List<EnderHistoryModel> mList = new ArrayList<>();
        private FragmentActivity mActivity;

        public HistoryAdapter(FragmentActivity activity) {
            mActivity = activity;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public void setData(List<EnderHistoryModel> list) {
            // Null becomes a new empty list; any other list is stored as given, and the whole list
            // is then redrawn.
            mList = list == null ? new ArrayList<>() : list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            holder.bindView(mList.get(position));
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ender_view_history_item, parent, false);
            // Every holder gets the activity's support fragment manager, which it uses to open the
            // detail fragment.
            return new HistoryViewHolder(mActivity.getSupportFragmentManager(), itemView);
        }
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView mTimeTv;
        private TextView mSizeTv;

        private FragmentManager mFm;
        private View mParentView;

        public HistoryViewHolder(FragmentManager fragmentManager, @NonNull View itemView) {
            super(itemView);
            mFm = fragmentManager;
            mParentView = itemView.findViewById(R.id.view_parent);
            mTimeTv = itemView.findViewById(R.id.tv_history_time);
            mSizeTv = itemView.findViewById(R.id.tv_history_size);
        }

        public void bindView(EnderHistoryModel model) {
            mTimeTv.setText(EnderCommonUtils.formatTime(EnderCommonUtils.sHistoryFormat, model.time));
            mSizeTv.setText(model.fileSizeDesc);

            // The click listener is replaced on every bind and captures the bound model, so a
            // recycled row opens the record it currently shows.
            mParentView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("value", model.dataList);
                EnderRecordFragment fragment =
                        EnderRecordFragment.createInstance(bundle, mParentView.getContext());
                // The detail is added over the content rather than replacing it, so the list stays
                // underneath. addToBackStack lets Back remove the detail, and
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved.
                mFm.beginTransaction().add(android.R.id.content, fragment, "DetailFragment")
                        .addToBackStack(null).commitAllowingStateLoss();
            });
        }
    }
}
