package com.bytedance.ttgame.warship.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.dispatch.EnderDataDispatcherManger;
import com.bytedance.ttgame.warship.dispatch.IEnderDataModelDispatcher;
import com.bytedance.ttgame.warship.model.EnderRecordModel;
import com.bytedance.ttgame.warship.utils.EnderFileUtils;
import com.bytedance.ttgame.warship.utils.EnderThreadUtils;
import com.bytedance.ttgame.warship.utils.FilterManager;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class EnderHomeFragment extends EnderBaseFragment {
    private View mFilterView;
    private TextView mFilterCountTv;
    private TextView mTitleTv;
    private BottomNavigationView mBottomNv;
    private TextView mRecordUnReadTv;
    private ViewPager2 mContentVp;
    private VpAdapter mAdapter;
    private EnderFragment mEnderFragment;
    private EnderRecordFragment mRecordFragment;
    private EnderHistoryFragment mHistoryFragment;

    private boolean mCanShowUnreadCount;
    private int mUnReadCount;

    private int mCurrTabIndex;

    private int[] mTitleRes = new int[]{R.string.bottom_nav_ender, R.string.ender_bottom_nav_record,
            R.string.ender_bottom_nav_history, R.string.ender_bottom_nav_other};

    private IEnderDataModelDispatcher mDispatcher = new IEnderDataModelDispatcher() {
        @Override
        public void onNotify(TransDataModel data) {
            handleUnReadCount(data);
            mRecordFragment.dispatchData(data);
        }

        @Override
        public void onNotifyMethodError(MethodError error) {
            mRecordFragment.dispatchMethodError(error);
        }
    };

    private ViewPager2.OnPageChangeCallback mVpCallBack = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            mCurrTabIndex = position;
            mBottomNv.getMenu().getItem(position).setChecked(true);
            setTitle(mTitleRes[position]);
            mCanShowUnreadCount = (position != 1);
            if(position == 1){
                mUnReadCount = 0;
                mRecordUnReadTv.setVisibility(View.GONE);
            }
            refreshFilterView();
        }
    };

    private void handleUnReadCount(TransDataModel data){
        if(data == null || !mCanShowUnreadCount || data.transType != 0){
            return;
        }
        mUnReadCount++;
        refreshUnReadCount();
    }

    private void initUnReadBadge() {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) mBottomNv.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
        View badge = LayoutInflater.from(getActivity()).inflate(R.layout.ender_view_badge, menuView, false);
        mRecordUnReadTv = badge.findViewById(R.id.tv_msg_count);
        itemView.addView(badge);
    }

    private void refreshFilterView() {
        if(mCurrTabIndex != 1){
            mFilterView.setVisibility(View.GONE);
            return;
        }
        mFilterView.setVisibility(View.VISIBLE);
        int size = FilterManager.getFilterTag(getActivity()).size();
        if(size > 0){
            mFilterCountTv.setText(String.valueOf(size));
            mFilterCountTv.setVisibility(View.VISIBLE);
        }else{
            mFilterCountTv.setVisibility(View.GONE);
        }
    }

    private void refreshUnReadCount(){
        if(!mCanShowUnreadCount){
            return;
        }
        if(mUnReadCount == 0){
            mRecordUnReadTv.setVisibility(View.GONE);
        }else if(mUnReadCount < 100){
            mRecordUnReadTv.setTextSize(12);
            mRecordUnReadTv.setVisibility(View.VISIBLE);
            mRecordUnReadTv.setText(String.valueOf(mUnReadCount));
        }else{
            mRecordUnReadTv.setTextSize(10);
            mRecordUnReadTv.setVisibility(View.VISIBLE);
            mRecordUnReadTv.setText("99+");
        }
    }

    private void setTitle(int res){
        mTitleTv.setText(res);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ender_fragment_main;
    }

    @Override
    public void initView() {
        mTitleTv = mRootView.findViewById(R.id.tv_title);
        mFilterCountTv = mRootView.findViewById(R.id.tv_filter_count);
        mFilterView = mRootView.findViewById(R.id.ll_filter);
        mFilterView.setOnClickListener(v -> {
            FilterManager.openFilterFragment(getFragmentManager(), new Bundle());
        });
        mContentVp = mRootView.findViewById(R.id.vp_content);
        mBottomNv = mRootView.findViewById(R.id.bottom_nv);
        mBottomNv.setOnNavigationItemSelectedListener(menuItem -> {
            int id = menuItem.getItemId();
            if (id == R.id.ender_item_ender) {
                mContentVp.setCurrentItem(0);
            } else if (id == R.id.ender_item_record) {
                mContentVp.setCurrentItem(1);
            } else if (id == R.id.ender_item_history) {
                mContentVp.setCurrentItem(2);
            } else if (id == R.id.ender_item_other) {
                mContentVp.setCurrentItem(3);
            }

            return true;
        });

        mContentVp.registerOnPageChangeCallback(mVpCallBack);
        EnderDataDispatcherManger.registerDispatcher(mDispatcher);
        setupViewPager();
        initUnReadBadge();
    }

    private void setupViewPager(){
        List<EnderBaseFragment> list = new ArrayList<>();

        mEnderFragment = new EnderFragment();
        mEnderFragment.setTabSwitcher(index -> {
            mContentVp.setCurrentItem(index);
        });
        list.add(mEnderFragment);

        mRecordFragment = EnderRecordFragment.createInstance(null, getActivity());
        list.add(mRecordFragment);
        mHistoryFragment = new EnderHistoryFragment();
        list.add(mHistoryFragment);
        list.add(new EnderOtherFragment());

        mAdapter = new VpAdapter(this, list);
        mContentVp.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        mContentVp.unregisterOnPageChangeCallback(mVpCallBack);
        EnderDataDispatcherManger.unRegisterDispatcher(mDispatcher);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Read here on the main thread: the worker may run after the fragment left its activity.
        final FragmentActivity activity = getActivity();
        final List<EnderRecordModel> retainData = mRecordFragment.getRetainData();
        EnderThreadUtils.execute(() -> {
            EnderFileUtils.writeToFile(activity, retainData);
        });
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTitle();
        refreshFilterView();
        if(mCurrTabIndex == 1){
            mRecordFragment.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void refreshTitle(){
        setTitle(mTitleRes[mCurrTabIndex]);
    }

    private static class VpAdapter extends FragmentStateAdapter{
        private List<EnderBaseFragment> mData;

        public VpAdapter(@NonNull Fragment fragment, List<EnderBaseFragment> data) {
            super(fragment);
            mData = data;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mData.get(position);
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }
    }
}
