/*
 * Edits the saved history filter: a direction type stored as 1 for all, 2 for send and 3 for
 * receive, plus up to five search tags. Both are kept through FilterManager. The type is written
 * as soon as a radio button is checked. Tags are written only by saveFilter, which runs from the
 * save button (which then goes back) or from the back listener registered with EnderHomeActivity.
 * mFilterTagList and the RowLayout children are kept in the same order, so a tag's list index is
 * also its view index.
 */
package com.bytedance.ttgame.warship.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.activity.EnderHomeActivity;
import com.bytedance.ttgame.warship.listener.OnBackPressedListener;
import com.bytedance.ttgame.warship.utils.FilterManager;
import com.bytedance.ttgame.warship.view.RowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 历史记录搜索界面
 */
public class EnderFilterFragment extends EnderBaseFragment {

    public static final String TAG = "EnderFilterFragment";

    /**
     * This list must mirror mRowLayout's children one-to-one and in order, because tag removal
     * uses the list index as the child index.
     */
    private final List<String> mFilterTagList = new ArrayList<>();
    private RadioGroup mTypeRg; //过滤类型
    private RadioButton mAllRb;
    private RadioButton mReceiveRb;
    private RadioButton mSendRb;
    private EditText mInputEt;
    private ImageView mClearIv;
    private RowLayout mRowLayout;
    private AlertDialog mResetDialog;

    /**
     * Returns false only at the five-tag limit. Empty text returns true with no change, and a
     * duplicate clears the input but adds nothing. The limit is checked before duplicates, so with
     * five tags even an existing tag is refused and the input is kept.
     */
    private boolean addSearchTag(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if (mFilterTagList.size() == 5) {
            Toast.makeText(getActivity(), getString(R.string.filter_max_count, 5), Toast.LENGTH_SHORT).show();
            return false;
        }
        mInputEt.setText("");
        if (mFilterTagList.contains(text)) {
            return true;
        }
        mFilterTagList.add(text);
        TextView tagView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.ender_view_search_tag, mRowLayout, false);
        tagView.setText(text);
        // The index is looked up at click time, since earlier removals shift positions: with tags
        // [a, b, c], removing a moves c from index 2 to 1.
        tagView.setOnClickListener(view -> {
            int index = mFilterTagList.indexOf(text);
            if (index != -1) {
                mFilterTagList.remove(text);
                mRowLayout.removeViewAt(index);
            }
        });
        mRowLayout.addView(tagView);
        return true;
    }

    public static EnderFilterFragment createInstance(Bundle args) {
        EnderFilterFragment fragment = new EnderFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to show and for the window to pan, not resize. requireNonNull
        // throws if the fragment is not attached to an activity.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ender_fragment_filter;
    }


    @Override
    public void initView() {
        super.initView();
        TextView title = mRootView.findViewById(R.id.tv_title);
        title.setText(R.string.record_filter); // 设置toolbar的标题.
        View filterView = mRootView.findViewById(R.id.ll_filter);
        filterView.setVisibility(View.VISIBLE);
        ((TextView) mRootView.findViewById(R.id.tv_filter)).setText(R.string.filter_save);
        filterView.setOnClickListener(v -> saveFilter(true));

        mInputEt = mRootView.findViewById(R.id.et_search);
        mInputEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addSearchTag(mInputEt.getText().toString());
            }
            // Returning false lets the IME's default handling of the action continue after the tag
            // is added.
            return false;
        });
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the clear icon's space in the layout, so the input field does
                // not shift as text appears.
                mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mRootView.findViewById(R.id.iv_add).setOnClickListener(v -> addSearchTag(mInputEt.getText().toString()));
        mTypeRg = (RadioGroup) mRootView.findViewById(R.id.rg_filter_type);
        mAllRb = (RadioButton) mRootView.findViewById(R.id.rb_type_all);
        mReceiveRb = (RadioButton) mRootView.findViewById(R.id.rb_type_receive);
        mSendRb = (RadioButton) mRootView.findViewById(R.id.rb_type_send);
        // Each check recolors all three buttons and saves the type at once, using 1 for all, 3 for
        // receive and 2 for send.
        mTypeRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_type_all) {
                mAllRb.setTextColor(getResources().getColor(R.color.filter_type_checked));
                mReceiveRb.setTextColor(getResources().getColor(R.color.filter_type_unchecked));
                mSendRb.setTextColor(getResources().getColor(R.color.filter_type_unchecked));
                FilterManager.saveFilterType(getActivity(), 1);
            } else if (checkedId == R.id.rb_type_receive) {
                mReceiveRb.setTextColor(getResources().getColor(R.color.filter_type_checked));
                mAllRb.setTextColor(getResources().getColor(R.color.filter_type_unchecked));
                mSendRb.setTextColor(getResources().getColor(R.color.filter_type_unchecked));
                FilterManager.saveFilterType(getActivity(), 3);
            } else if (checkedId == R.id.rb_type_send) {
                mSendRb.setTextColor(getResources().getColor(R.color.filter_type_checked));
                mReceiveRb.setTextColor(getResources().getColor(R.color.filter_type_unchecked));
                mAllRb.setTextColor(getResources().getColor(R.color.filter_type_unchecked));
                FilterManager.saveFilterType(getActivity(), 2);
            }
        });
        mRowLayout = (RowLayout) mRootView.findViewById(R.id.tag_container);
        mRootView.findViewById(R.id.tv_reset).setOnClickListener(v -> resetFilter());
        mClearIv = (ImageView) mRootView.findViewById(R.id.iv_clear);
        mClearIv.setOnClickListener(v -> mInputEt.setText(""));
        // initData runs after every view is bound, because addSearchTag uses mRowLayout and
        // mInputEt, and clearing the input fires the watcher that touches mClearIv.
        initData();
        if (getActivity() instanceof EnderHomeActivity) {
            ((EnderHomeActivity) getActivity()).registerOnBackPressedListener(mBackListener);
        }
    }

    private void initData() {
        int type = FilterManager.getFilterType(getActivity());
        // An unknown stored type leaves no button checked. A known type fires the change listener,
        // which saves the same value back.
        switch (type) {
            case 1:
                mTypeRg.check(mAllRb.getId());
                break;
            case 2:
                mTypeRg.check(mSendRb.getId());
                break;
            case 3:
                mTypeRg.check(mReceiveRb.getId());
                break;
            default:
                break;
        }
        List<String> tagList = FilterManager.getFilterTag(getActivity());
        // Restoring goes through addSearchTag, so stored duplicates collapse, and entries past the
        // fifth are dropped with the limit toast.
        for (String tagName : tagList) {
            addSearchTag(tagName);
        }
    }

    private void resetFilter() {
        // The confirm dialog is built once and reused. Confirming clears the saved tags and views,
        // saves type 1, and checks the all button, whose listener saves type 1 again.
        if (mResetDialog == null) {
            mResetDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.filter_dialog_tips)
                    .setPositiveButton(R.string.filter_dialog_btn_ok, (dialog, which) -> {
                        FilterManager.saveFilterTag(getActivity(), new ArrayList<>());
                        FilterManager.saveFilterType(getActivity(), 1);
                        mRowLayout.removeAllViews();
                        mFilterTagList.clear();
                        mTypeRg.check(mAllRb.getId());
                    })
                    .setNegativeButton(R.string.filter_dialog_btn_cancel, (dialog, which) -> {
                    })
                    .create();
        }
        mResetDialog.show();
    }

    private final OnBackPressedListener mBackListener = () -> {
        // The listener stays registered until the view is destroyed, so it skips saving while the
        // fragment is not visible.
        if (!isVisible()) return;
        saveFilter(false);
    };

    private void saveFilter(boolean popBackStack) {
        // Text still in the input is added as a tag first. If that fails at the limit, nothing is
        // saved and the screen stays open.
        if (!TextUtils.isEmpty(mInputEt.getText()) && !addSearchTag(mInputEt.getText().toString())) {
            return;
        }
        FilterManager.saveFilterTag(getActivity(), mFilterTagList);
        if (popBackStack) {
            // Only the save button passes true, so that path leaves the screen through the
            // activity's back handling after saving.
            Objects.requireNonNull(getActivity()).onBackPressed();
        }
        if (getActivity() instanceof EnderHomeActivity) {
            ((EnderHomeActivity) getActivity()).hintKeyBoard();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregisters the listener added in initView, so saves stop once the view is gone.
        if (getActivity() instanceof EnderHomeActivity) {
            ((EnderHomeActivity) getActivity()).removeOnBackPressedListener(mBackListener);
        }
    }
}
