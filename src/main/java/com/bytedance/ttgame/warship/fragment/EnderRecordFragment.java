/*
 * Shows a list of transfer records and keeps them newest first in three lists: all records,
 * received ones (transType 0) and callback ones (transType 2). Records come in through
 * dispatchData. A result with transType 1 is attached to its matching received record instead of
 * being added. setAdapterData picks one list by the filter type read in onResume, filters it by
 * tags and gives the adapter a copy, waiting while the user is scrolled away from the top. Records
 * are written to file in batches of ten, and getRetainData returns the ones not yet written. When
 * opened with a record list in its arguments, the fragment shows that fixed list and ignores new
 * data and errors.
 */
package com.bytedance.ttgame.warship.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.model.EnderRecordModel;
import com.bytedance.ttgame.warship.utils.EnderCommonUtils;
import com.bytedance.ttgame.warship.utils.EnderFileUtils;
import com.bytedance.ttgame.warship.utils.EnderThreadUtils;
import com.bytedance.ttgame.warship.utils.FilterManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Summary: 传输记录fragment
 */
public class EnderRecordFragment extends EnderBaseFragment {
    /**
     * Compared with the value from FilterManager.getFilterType; any other value matches no case in
     * setAdapterData, so the shown list stays as it was.
     */
    private static final int TYPE_ALL = 1;
    private static final int TYPE_CALLBACK = 2;
    private static final int TYPE_RECEIVED = 3;

    /**
     * Argument key for a serializable list of records; a non-empty list puts the fragment into
     * fixed-list mode (see getInitialData).
     */
    public static final String KEY_VALUE = "value";

    private ErrorDetailFragment mErrorFragment;
    private RecordAdapter mAdapter;
    /**
     * The list last given to the adapter; filterList always builds a new list, so this is never
     * one of the source lists below.
     */
    private List<EnderRecordModel> mFilterDataList = new ArrayList<>();
    /**
     * 全部数据列表
     */
    private final List<EnderRecordModel> mAllDataList = new ArrayList<>();
    /**
     * 收到事件列表
     */
    private final List<EnderRecordModel> mReceivedDataList = new ArrayList<>();
    /**
     * 回传事件列表
     */
    private final List<EnderRecordModel> mCallBackDataList = new ArrayList<>();
    /**
     * Method errors, newest first; the same list object is handed to the error dialog.
     */
    private List<MethodError> mErrorList = new ArrayList<>();
    /**
     * Cleared once a list from the arguments is loaded; after that dispatchData drops all input
     * and the error count stays hidden.
     */
    private boolean mCanReceiveNewData = true;
    private List<String> mFilterTag = new ArrayList<>();
    private RecyclerView mRecordRv;
    private View mEmptyView;
    private View mBottomView, mUpView;
    /**
     * Kept equal to "first visible item is position 0" by the scroll listener, so new data only
     * redraws the list while the user is at the top.
     */
    private boolean mCanRefreshRv = true;
    /**
     * Set when data arrives while scrolled down; the next scroll that reaches the top applies the
     * refresh and clears it.
     */
    private boolean mNeedRefreshRvWhenBackTop;
    private int mFilterType;
    private TextView mFilterCountTv;
    private TextView mErrorTv;
    /**
     * Because mAllDataList is newest first, the written records are its last mWriteIndex entries,
     * not its first ones.
     */
    private int mWriteIndex; // 记录已写入文件的数据下标
    /**
     * True only when the arguments carried a non-empty record list; it shows the title bar and
     * filter entry in initTitle.
     */
    private boolean mIsFromJump;
    /**
     * Set only by the one-argument constructor and passed to the file writer.
     */
    private Context mContext;

    /**
     * Row view for one record: the received part is always filled, the sent part only when a
     * result has been attached.
     */
    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        private FragmentManager mFm;
        private TextView mTargetTv;
        private TextView mReceivedTv;
        private TextView mReturnTv;
        private TextView mTransTypeTv;
        private TextView mReceivedTime;
        private TextView mSentTime;
        private TextView mReceivedSyncTv;
        private TextView mLineView;
        private View mParentView;
        private Group mSentGroup;

        public RecordViewHolder(FragmentManager fm, @NonNull View itemView) {
            super(itemView);
            mFm = fm;
            mParentView = itemView.findViewById(R.id.parent_view);
            mTargetTv = itemView.findViewById(R.id.tv_target);
            mReceivedTv = itemView.findViewById(R.id.tv_received);
            mReceivedSyncTv = itemView.findViewById(R.id.tv_sync);
            mTransTypeTv = itemView.findViewById(R.id.tv_type);
            mReceivedTime = itemView.findViewById(R.id.tv_time_received);
            mReturnTv = itemView.findViewById(R.id.tv_return);
            mSentTime = itemView.findViewById(R.id.tv_time_sent);
            mSentGroup = itemView.findViewById(R.id.sent_group);
            mLineView = itemView.findViewById(R.id.tv_line);
        }

        public void bindView(final EnderRecordModel model) {
            if (model == null) {
                return;
            }

            final TransDataModel receivedModel = model.mReceivedModel;
            if (receivedModel == null) {
                return;
            }
            mTargetTv.setText(FilterManager.getHighLightText(mTargetTv.getContext(), receivedModel.target));
            int transType = receivedModel.transType;
            // Types 0 and 2 turn the line and type views back on, because a recycled row may have
            // hidden them while showing a type 3 record.
            if (transType == 0) {
                mLineView.setVisibility(View.VISIBLE);
                mTransTypeTv.setVisibility(View.VISIBLE);
                mReceivedTv.setText(R.string.ender_transfer_type_rece);
                mReceivedTv.setBackgroundResource(R.drawable.ender_bg_received);
            } else if (transType == 2) {
                mLineView.setVisibility(View.VISIBLE);
                mTransTypeTv.setVisibility(View.VISIBLE);
                mReceivedTv.setText(R.string.ender_transfer_type_callback);
                mReceivedTv.setBackgroundResource(R.drawable.ender_bg_callback);
            } else if (transType == 3) {
                mLineView.setVisibility(View.GONE);
                mTransTypeTv.setVisibility(View.GONE);
                mTargetTv.setText(R.string.ender_parse_error);
                mReceivedTv.setText(R.string.ender_unknown);
                mReceivedTv.setBackgroundResource(R.drawable.ender_bg_error);
            }
            mReceivedSyncTv.setVisibility(receivedModel.isSync ? View.VISIBLE : View.GONE);
            mTransTypeTv.setText(receivedModel.enderType == 0 ? R.string.ender_unbridge : R.string.ender_universal);
            mReceivedTime.setText(EnderCommonUtils.formatTime(EnderCommonUtils.sRecordFormat, receivedModel.time));
            final TransDataModel sentModel = model.mSentModel;
            // The sent block appears only when a result is attached and the record is not a parse
            // error; an empty syncValue is shown as "(null)".
            if (sentModel != null && receivedModel.transType != 3) {
                mSentGroup.setVisibility(View.VISIBLE);
                String result = TextUtils.isEmpty(sentModel.syncValue) ? "(null)" : sentModel.syncValue;
                mReturnTv.setText(mReturnTv.getContext().getString(R.string.ender_return_result, result));
                mSentTime.setText(EnderCommonUtils.formatTime(EnderCommonUtils.sRecordFormat, sentModel.time));
            } else {
                mSentGroup.setVisibility(View.GONE);
            }
            // A click opens a detail fragment with the whole record over the activity content and
            // puts it on the back stack, so Back returns to this list; commitAllowingStateLoss
            // keeps a click after the state is saved from throwing.
            mParentView.setOnClickListener(v -> {
                Bundle args = new Bundle();
                args.putSerializable("detail_value", model);
                EnderDetailFragment detailFragment = EnderDetailFragment.createInstance(args);
                mFm.beginTransaction()
                        .add(android.R.id.content, detailFragment, "DetailFragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            });
        }
    }

    /**
     * Shows exactly the list passed to setData and keeps a reference to it, which is why callers
     * pass it copies.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        private List<EnderRecordModel> mList = new ArrayList<>();
        private FragmentActivity mActivity;

        public RecordAdapter(FragmentActivity activity) {
            super();
            mActivity = activity;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public void setData(List<EnderRecordModel> list) {
            // A null list becomes an empty one, and every call rebinds all rows.
            mList = (list == null ? new ArrayList<>() : list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            holder.bindView(mList.get(position));
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.ender_view_record_item, parent, false);
            // Rows get the activity's fragment manager, so detail fragments are added at activity
            // level, not inside this fragment.
            return new RecordViewHolder(mActivity.getSupportFragmentManager(), itemView);
        }
    }

    /**
     * The context is kept for file writes; args may carry a record list under KEY_VALUE.
     */
    public static EnderRecordFragment createInstance(Bundle args, Context context) {
        EnderRecordFragment fragment = new EnderRecordFragment(context);
        fragment.setArguments(args);
        return fragment;
    }

    public EnderRecordFragment() {
        // required empty public constructor
    }

    public EnderRecordFragment(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ender_fragment_record;
    }

    /**
     * getInitialData must run first: initTitle reads mIsFromJump and the empty-view check below
     * reads mAllDataList, and both are set there.
     */
    @Override
    public void initView() {
        super.initView();
        getInitialData();
        initTitle();
        mRecordRv = mRootView.findViewById(R.id.rv_record);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecordRv.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecordRv.addItemDecoration(decoration);
        mAdapter = new RecordAdapter(getActivity());
        mRecordRv.setAdapter(mAdapter);
        mRecordRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // position == 0 表示已经可以到顶
                int position = manager.findFirstVisibleItemPosition();
                mCanRefreshRv = position == 0;
                // Applies a refresh that was held back by dispatchData while the list was scrolled
                // down.
                if (position == 0 && mNeedRefreshRvWhenBackTop) {
                    setAdapterData();
                    mNeedRefreshRvWhenBackTop = false;
                }
            }
        });
        // mUpView holds the fab_bottom view and scrolls to the last item; mBottomView holds fab_up
        // and scrolls to the first.
        mUpView = mRootView.findViewById(R.id.fab_bottom);
        mUpView.setOnClickListener(v -> scrollTopOrBottom(false)); // 到底部
        mBottomView = mRootView.findViewById(R.id.fab_up);
        mBottomView.setOnClickListener(v -> scrollTopOrBottom(true)); // 到顶部
        mErrorTv = mRootView.findViewById(R.id.tv_error);
        mErrorTv.setOnClickListener(v -> showErrorFragment());
        refreshErrorCount();
        // With no records, the empty stub is inflated at once and the scroll buttons stay as the
        // layout sets them; dispatchData shows them when the first record arrives.
        if (mAllDataList.size() == 0) {
            mEmptyView = ((ViewStub) mRootView.findViewById(R.id.vs_no_record)).inflate();
        } else {
            mBottomView.setVisibility(View.VISIBLE);
            mUpView.setVisibility(View.VISIBLE);
        }
        setHasOptionsMenu(true);
    }

    private void initTitle() {
        if (!mIsFromJump) {
            return;
        }
        mRootView.findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText(R.string.ender_bottom_nav_record);
        View llFilter = mRootView.findViewById(R.id.ll_filter);
        llFilter.setVisibility(View.VISIBLE);
        // The filter screen opens with an empty bundle; the tags it saves are read back in
        // onResume.
        llFilter.setOnClickListener(v -> FilterManager.openFilterFragment(getActivity().getSupportFragmentManager(), new Bundle()));
        mFilterCountTv = mRootView.findViewById(R.id.tv_filter_count);
    }

    /**
     * Loads the fixed list from the arguments and sorts it like dispatchData: type 0 into
     * received, type 2 into callback, and other types only into the all list. Each record must
     * have a non-null received model, because its transType is read without a check.
     */
    private void getInitialData() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        List<EnderRecordModel> data = (List<EnderRecordModel>) args.getSerializable(KEY_VALUE);
        if (data == null || data.size() == 0) {
            return;
        }
        mIsFromJump = true;
        mAllDataList.addAll(data);
        for (EnderRecordModel model : data) {
            int type = model.mReceivedModel.transType;
            if (type == 0) {
                mReceivedDataList.add(model);
            } else if (type == 2) {
                mCallBackDataList.add(model);
            }
        }
        // The list is frozen from here on, so dispatchData ignores new data.
        mCanReceiveNewData = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        getActivity().setTitle(R.string.ender_bottom_nav_record);
        // Tags and type are read again on every resume, so changes made on the filter screen take
        // effect when the user comes back.
        mFilterTag = FilterManager.getFilterTag(getActivity());
        mFilterType = FilterManager.getFilterType(getActivity());
        if (mFilterCountTv != null) {
            mFilterCountTv.setVisibility(mFilterTag.isEmpty() ? View.GONE : View.VISIBLE);
            mFilterCountTv.setText(String.valueOf(mFilterTag.size()));
        }
        setAdapterData();
    }

    /**
     * A result (transType 1) is matched by callEnderId against records from newest to oldest and
     * attached to the first match; if none matches it is dropped. Any other type becomes a new
     * record at the head of the all list and, for type 0 or 2, of its own list. Example: a type 0
     * event with callEnderId 7 is stored, and a later type 1 event with id 7 fills that record's
     * sent part.
     */
    public void dispatchData(final TransDataModel data) {
        if (data == null || !mCanReceiveNewData) {
            return;
        }
        // Hides the empty view on the first record; it is non-null only after initView or
        // setAdapterData has inflated it.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.VISIBLE);
            mUpView.setVisibility(View.VISIBLE);
        }
        if (data.transType == 1) {
            for (EnderRecordModel model : mAllDataList) {
                if (model != null && model.mReceivedModel != null && model.mReceivedModel.callEnderId == data.callEnderId) {
                    model.mSentModel = data;
                    break;
                }
            }
        } else {
            EnderRecordModel model = new EnderRecordModel();
            model.mReceivedModel = data;
            mAllDataList.add(0, model);
            int transType = data.transType;
            if (transType == 0) {
                mReceivedDataList.add(0, model);
            } else if (transType == 2) {
                mCallBackDataList.add(0, model);
            }
        }
        // Before initView the view is null: data is still stored and appears when onResume calls
        // setAdapterData.
        if (mRecordRv != null) {
            if (mCanRefreshRv) {
                setAdapterData();
            } else {
                mNeedRefreshRvWhenBackTop = true;
            }
        }
        // Attaching a result adds no record, so in that case writeFile finds the same backlog and
        // writes nothing new.
        writeFile();
    }

    /**
     * New errors go first, and an open error dialog is updated at once.
     */
    public void dispatchMethodError(MethodError error) {
        mErrorList.add(0, error);
        refreshErrorCount();
        if (mErrorFragment != null && mErrorFragment.isVisible()) {
            mErrorFragment.setData(mErrorList);
        }
    }

    private void refreshErrorCount() {
        if (mErrorTv == null) {
            return;
        }
        int errorCount = mErrorList.size();
        // Hidden in fixed-list mode; counts above 99 show as "99+", so 150 errors read "99+".
        mErrorTv.setVisibility(errorCount > 0 && mCanReceiveNewData ? View.VISIBLE : View.GONE);
        mErrorTv.setText(errorCount > 99 ? "99+" : String.valueOf(errorCount));
    }

    /**
     * Keeps the records in which any tag appears in the received or sent text, in the original
     * order. The stream path runs on API 24 and up and the iterator loop below it; both give the
     * same result and log the time taken.
     */
    private List<EnderRecordModel> filterList(List<EnderRecordModel> originList) {
        // With no tags, a copy of the source list is returned, so the adapter never holds the
        // live list.
        if (mFilterTag.isEmpty()) {
            return new ArrayList<>(originList);
        }
        long start = System.currentTimeMillis();
        List<EnderRecordModel> list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list = originList.stream().filter(this::isNeed).collect(Collectors.toList());
            EnderLogUtils.i("filterList cost(1): " + (System.currentTimeMillis() - start));
        } else {
            Iterator<EnderRecordModel> iterator = originList.iterator();
            list = new ArrayList<>();
            while (iterator.hasNext()) {
                EnderRecordModel item = iterator.next();
                if (isNeed(item)) {
                    list.add(item);
                }
            }
            EnderLogUtils.i("filterList cost(2): " + (System.currentTimeMillis() - start));
        }
        return list;
    }

    /**
     * A record matches if any tag is a substring of either side's fullValue. Example: with tags
     * ["login"], a record whose received text contains "login" is kept even if its sent text does
     * not. A record with empty text on both sides never matches.
     */
    private boolean isNeed(EnderRecordModel model) {
        if (model.mReceivedModel != null && !TextUtils.isEmpty(model.mReceivedModel.fullValue)) {
            for (String tag : mFilterTag) {
                if (model.mReceivedModel.fullValue.contains(tag)) {
                    return true;
                }
            }
        }
        if (model.mSentModel != null && !TextUtils.isEmpty(model.mSentModel.fullValue)) {
            for (String tag : mFilterTag) {
                if (model.mSentModel.fullValue.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void scrollTopOrBottom(boolean top) {
        if (mRecordRv == null) {
            return;
        }
        // Ignored while the list is still moving, so a tap during a fling has no effect.
        if (mRecordRv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (mFilterType == TYPE_ALL && mAllDataList.size() > 0
                || mFilterType == TYPE_RECEIVED && mReceivedDataList.size() > 0
                || mFilterType == TYPE_CALLBACK && mCallBackDataList.size() > 0) {
            // The bottom is the last item in the adapter, which is the filtered list, not the
            // source list checked above.
            mRecordRv.scrollToPosition(top ? 0 : mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Only the three filter types refresh the adapter; after any of them the empty view is shown
     * or hidden to match the new list.
     */
    private void setAdapterData() {
        switch (mFilterType) {
            case TYPE_CALLBACK:
                mFilterDataList = filterList(mCallBackDataList);
                mAdapter.setData(mFilterDataList);
                break;
            case TYPE_RECEIVED:
                mFilterDataList = filterList(mReceivedDataList);
                mAdapter.setData(mFilterDataList);
                break;
            case TYPE_ALL:
                mFilterDataList = filterList(mAllDataList);
                mAdapter.setData(mFilterDataList);
                break;
        }
        if (mFilterDataList.isEmpty()) {
            // A ViewStub can be inflated only once, so it is inflated on the first empty result
            // and only shown again later.
            if (mEmptyView == null) {
                mEmptyView = ((ViewStub) mRootView.findViewById(R.id.vs_no_record)).inflate();
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            TextView tv = mEmptyView.findViewById(R.id.tv_no_record);
            // The message tells "no records" apart from "no record matches the filter".
            tv.setText(mFilterTag.isEmpty() ? R.string.ender_no_record : R.string.ender_filter_no_record);
        } else if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * One dialog instance is reused; it gets the current error list and is dismissed if already
     * added before being shown again.
     */
    private void showErrorFragment() {
        if (mErrorFragment == null) {
            mErrorFragment = new ErrorDetailFragment();
        }
        mErrorFragment.setData(mErrorList);
        if (mErrorFragment.isAdded()) {
            mErrorFragment.dismiss();
        }
        mErrorFragment.show(getActivity().getSupportFragmentManager(), ErrorDetailFragment.class.getSimpleName());
    }

    /**
     * 子线程写入信息到文件
     */
    private void writeFile() {
        // The batch is taken on the calling thread and only the file write runs on a worker
        // thread. It writes at most one batch of 10 records per call, the oldest unwritten ones,
        // and only once at least 10 unwritten records exist. The list is newest first, so with 25
        // records and mWriteIndex 10, it writes indices 5 to 14 and moves mWriteIndex to 20.
        int diff = mAllDataList.size() - mWriteIndex;
        if (diff < 10) {
            return;
        }
        List<EnderRecordModel> list = new ArrayList<>();
        for (int i = diff - 10; i < diff; i++) {
            list.add(mAllDataList.get(i));
        }
        mWriteIndex += 10;
        // The worker thread gets its own batch list and never reads mAllDataList, which the main
        // thread keeps adding to at the front.
        EnderThreadUtils.execute(() -> EnderFileUtils.writeToFile(mContext, list));
    }

    /**
     * 获取尚未写入文件的数据
     *
     * @return 最新的、尚未写入文件的数据
     */
    public List<EnderRecordModel> getRetainData() {
        // Copies the newest records not yet written, so the caller's list does not change as
        // new records arrive.
        return new ArrayList<>(mAllDataList.subList(0, mAllDataList.size() - mWriteIndex));
    }
}
