/*
 * Lists avatars in a grid where the user selects some and deletes them after a confirmation.
 * onCreate sizes the window from the display and records the screen height before initViews binds
 * the title, buttons and RecyclerView. The grid adapter reports taps back through onAvatarClick,
 * which restyles the confirm button. Confirm opens a MessageDialog; its right button calls
 * AvatarManager.removeAvatars, and the result is shown as a toast and passed to the
 * OnAvatarsRemovedListener, with the dialog dismissed only on success. Subclasses can change the
 * layout, column count and window ratios through the protected getters.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.adapter.ManageAvatarGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像管理弹窗，可选择并删除头像
 */
public class AvatarManageDialog extends BaseDialog implements ManageAvatarGridAdapter.OnAvatarClickListener {
    private static String TAG33 = CommonUtil.addAppPrefix("AvatarManageDialog");
    /**
     * Filled from the constructor argument into its own list, so adding to or removing from the
     * caller's list later does not change the grid.
     */
    private List<Avatar> avatars = new ArrayList<>();
    private RecyclerView recyclerView;
    private ManageAvatarGridAdapter adapter;
    private TextView titleView;
    private TextView subtitleView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Display height in pixels, set in onCreate before initViews so updateListHeight can use it.
     */
    private int screenHeight;
    /**
     * 是否是删除模式
     */
    private boolean removeMode;

    /**
     * Optional; when null, the removal result is only shown as a toast.
     */
    private OnAvatarsRemovedListener callback;

    public AvatarManageDialog(@NonNull Context context, List<Avatar> avatars, boolean removeMode) {
        super(context, R.style.ThemeFullScreenDialog);
        // The avatars argument must not be null, since ArrayList.addAll throws
        // NullPointerException on null.
        this.avatars.addAll(avatars);
        this.removeMode = removeMode;
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        // Remove mode shows a bold grey title with a visible grey subtitle; the other mode uses
        // the subtitle string as a black semibold title and hides the subtitle.
        if (removeMode) {
            titleView.setText(StarlingUtil.getAppString(R.string.delete_avatar_title));
            titleView.setTextColor(getContext().getResources().getColor(R.color.col_9c));
            titleView.setTypeface(TypefaceUtil.getBoldTypeface());
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.col_9c));
            subtitleView.setText(StarlingUtil.getAppString(R.string.remove_avatar_title));
        } else {
            titleView.setText(StarlingUtil.getAppString(R.string.remove_avatar_title));
            titleView.setTextColor(getContext().getResources().getColor(R.color.black));
            titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
            subtitleView.setVisibility(View.GONE);
        }
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<Avatar> selected = adapter.getSelectedAvatars();
                // With nothing selected, the tap only logs and the dialog stays open without
                // asking.
                if (selected == null || selected.isEmpty()) {
                    HamletLogUtil.d(TAG33, "no avatars need to remove");
                    return;
                }
                // Removal is confirmed in a separate MessageDialog and starts only from its right
                // button.
                final MessageDialog dialog = new MessageDialog(getContext());
                dialog.setMessage(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_comfirm));
                dialog.setLeftText(StarlingUtil.getContextString(getContext(), R.string.cancel));
                dialog.setRightText(StarlingUtil.getContextString(getContext(), R.string.confirm));
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same captured selected list is sent for removal and handed to the
                        // listener, so the listener sees exactly what was requested.
                        AvatarManager.getInstance().removeAvatars(selected, new ResultCallback<Object>() {
                            @Override
                            public void onFailure(@Nullable Object data, int code, String message) {
                                // On failure this dialog stays open, so the selection is kept for
                                // another attempt.
                                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_failed));
                                if (callback != null) {
                                    callback.onResult(false, selected);
                                }
                            }

                            @Override
                            public void onSuccess(@Nullable Object data, int code, String message) {
                                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.remove_avatar_success));
                                if (callback != null) {
                                    callback.onResult(true, selected);
                                }
                                // Only a successful removal closes the manage dialog.
                                dismiss();
                            }
                        });
                        // The confirmation closes as soon as the request starts, without waiting
                        // for the result.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // One value feeds both the layout manager and the adapter, so both agree on the column
        // count.
        int spanCount = getSpanCount();
        recyclerView = findViewById(R.id.list);

        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(manager);
        adapter = new ManageAvatarGridAdapter(getContext(), this);
        adapter.setSpanCount(spanCount);
        recyclerView.setAdapter(adapter);

        // The height is set before the data, so the list first lays out at its final size.
        if (avatars != null) {
            updateListHeight();
            adapter.setAvatars(avatars);
        }
    }

    /**
     * 更新列表高度
     */
    protected void updateListHeight() {
        // With more than 6 avatars the list gets a fixed height of 68% of the screen and scrolls,
        // e.g. 2000 px tall gives 1360 px; with 6 or fewer (two rows at 3 columns) it wraps its
        // content.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        /*
         * 头像超过6个时按屏幕高度的68%设置高度，否则高度设为WRAP_CONTENT
         */
        if (avatars.size() > 6) {
            params.height = (int) (screenHeight * 0.68);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(params);
    }

    public void setCallback(OnAvatarsRemovedListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setDimAmount(0.8f);
        window.setGravity(Gravity.CENTER);
        // Window size comes from the display size times the ratio getters.
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenHeight = point.y;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With the defaults on a 1080 x 2000 display the window is 993 x 2000 px, since 1080 *
        // 0.92 = 993.6 is cut down by the int cast.
        params.width = (int) (point.x * getWidthRatio());
        params.height = (int) (point.y * getHeightRatio());
        getWindow().setAttributes(params);
        // Runs last because updateListHeight reads screenHeight set above.
        initViews();
    }

    /**
     * Subclasses may supply their own layout; it must contain tv_title, tv_subtitle, tv_cancel,
     * tv_confirm and list, which initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.dialog_manage_avatar;
    }

    /**
     * Grid columns, 3 by default; also passed to the adapter.
     */
    protected int getSpanCount() {
        return 3;
    }

    /**
     * Fraction of the display width used by the window.
     */
    protected float getWidthRatio() {
        return 0.92f;
    }

    /**
     * Fraction of the display height; 1 fills the height.
     */
    protected float getHeightRatio() {
        return 1f;
    }

    @Override
    public void onAvatarClick(View view, int position, Avatar avatar, int selectSize) {
        if (confirmView != null) {
            if (selectSize > 0) {
                confirmView.setBackgroundResource(R.drawable.common_button_black);
                confirmView.setTextColor(confirmView.getResources().getColor(com.just.agentweb.R.color.white));
            } else {
                confirmView.setBackgroundResource(2131230889);
                confirmView.setTextColor(confirmView.getResources().getColor(R.color.col_98));
            }
        }
    }

    /**
     * Receives the removal result: ret is true on success, and avatars is the list that was sent
     * for removal.
     */
    public interface OnAvatarsRemovedListener {
        /**
         * 移除头像结果回调
         *
         * @param ret 是否成功
         * @param avatars 要删除的头像
         */
        void onResult(boolean ret, List<Avatar> avatars);
    }

}
