/*
 * Shows one record's received value and, when present, its sent value. Each is passed through
 * FilterManager.getHighLightText before display. The record comes from the fragment arguments as a
 * Serializable EnderRecordModel under KEY_VALUE, read once while the view is built.
 */
package com.bytedance.ttgame.warship.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.model.EnderRecordModel;
import com.bytedance.ttgame.warship.utils.FilterManager;

public class EnderDetailFragment extends EnderBaseFragment {

    public static final String TAG = "DetailFragment";
    public static final String KEY_VALUE = "detail_value";

    private TextView mReceivedTv;
    private TextView mSyncTv;

    /**
     * The args bundle should hold an EnderRecordModel under KEY_VALUE, or the screen shows only
     * the layout defaults.
     */
    public static EnderDetailFragment createInstance(Bundle args) {
        EnderDetailFragment fragment = new EnderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        final Bundle args = getArguments();
        // With no arguments, a missing record or no received model, both text views keep their
        // layout text and nothing else is set.
        if (args == null) return;
        EnderRecordModel bean = (EnderRecordModel) args.getSerializable(KEY_VALUE);
        if (bean == null || bean.mReceivedModel == null) return;
        mReceivedTv.setText(FilterManager.getHighLightText(getActivity(), bean.mReceivedModel.fullValue));
        if (bean.mSentModel != null) {
            // The sent value is inserted into a formatted string resource first, so highlighting
            // applies to the whole formatted line.
            mSyncTv.setText(FilterManager.getHighLightText(getActivity(), getString(R.string.ender_detail_sync_data, bean.mSentModel.fullValue)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ender_fragment_detail;
    }

    @Override
    public void initView() {
        super.initView();
        mReceivedTv = mRootView.findViewById(R.id.tv_detail_received);
        mSyncTv = mRootView.findViewById(R.id.tv_detail_sync);
        TextView title = mRootView.findViewById(R.id.tv_title);
        title.setText(R.string.ender_detial_title);
        // initData must follow the findViewById calls, because it writes to mReceivedTv and
        // mSyncTv.
        initData();
        if (getActivity() != null)
            getActivity().setTitle(R.string.ender_detial_title);
    }

}
