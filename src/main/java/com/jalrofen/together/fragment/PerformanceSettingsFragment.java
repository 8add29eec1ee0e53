/*
 * Shows the current performance settings as labelled rows and lets the user change each one. All
 * row taps share one bottom selector, and each tap swaps in a new title, option list and listener.
 * The avatar size is kept in avatarMaxSize and can change through plus and minus taps, long
 * presses, or typing and then closing the keyboard. Each of these paths keeps it within 10..500.
 * Any change to a setting other than graph quality also sets graph quality to option 3. Choosing a
 * quality option from 0 to 2 applies a preset and reloads every label. Labels are rebuilt from
 * SettingsManager when the view is bound and whenever a MemoryDowngradeEvent arrives.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.memory.SettingsManager;
import com.jalrofen.together.model.CustomOnclickListener;
import com.jalrofen.together.model.SettingsModelKt;
import com.jalrofen.together.model.event.MemoryDowngradeEvent;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.KeyboardVisibilityObserver;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.LongPressListener;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.CustomBottomView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One row per performance option. Every row reuses the single bottom selector. A change is written
 * through SettingsManager, saved, then pushed to Unity with UnityBridge.setPerformanceSettings.
 */
public class PerformanceSettingsFragment extends BaseFragment
        implements View.OnClickListener {

    /*** 图形质量 */
    private ConstraintLayout graphQualityRow;
    private TextView graphQualityText;
    /*** 分辨率 */
    private ConstraintLayout resolutionRow;
    private TextView resolutionText;
    /*** 帧率 */
    private ConstraintLayout frameRateRow;
    private TextView frameRateText;
    /*** 头像尺寸 */
    private ConstraintLayout avatarSizeRow;

    /*** 动态骨骼 */
    private ConstraintLayout dynamicBoneRow;
    private TextView dynamicBoneText;
    /*** 抗锯齿 */
    private TextView antialiasingText;
    private ImageView antialiasingButton;
    /*** 减和加号 */
    private ImageView decreaseButton;
    private ImageView increaseButton;
    /*** 头像质量 */
    private ConstraintLayout avatarQualityRow;
    private TextView avatarQualityText;
    /*** 后处理 */
    private ConstraintLayout postEffectRow;
    private TextView postEffectText;
    /*** 综合 */
    private ConstraintLayout comprehensiveRow;
    private TextView comprehensiveText;


    private TextView titleText;
    private TextView subtitleText;

    private EditText avatarSizeInput;
    /*** 底部控制栏 */
    private CustomBottomView bottomSelector;

    /**
     * Log tag with the app prefix, used for the keyboard and downgrade-event messages below.
     */
    private final String logTag = CommonUtil.addAppPrefix("PerformanceSettingsFragment");

    private NestedScrollView scrollView;
    private View keyboardOverlay;

    /**
     * The avatar size being edited. During taps and long presses it runs ahead of the stored value
     * and reaches SettingsManager only through saveAndApplySettings. refreshSettingsLabels
     * overwrites it with the stored value.
     */
    private int avatarMaxSize;

    /**
     * Takes no arguments, because every value shown is read from SettingsManager.
     */
    static PerformanceSettingsFragment newInstance() {
        return new PerformanceSettingsFragment();
    }
    {
        // Runs when the instance is built, before any view exists; refreshSettingsLabels reads the
        // value again once the views are bound.
        avatarMaxSize = SettingsManager.INSTANCE.getPerformanceSettings().getAvatarMaxSize();
    }
    /**
     * Finds every row and control and routes all their taps to onClick. It then adds the touch and
     * keyboard listeners and fills the labels last, since refreshSettingsLabels writes into the
     * views found here. A null result for any id would throw at its first use below.
     */
    private void bindViews(View view) {
        graphQualityRow = view.findViewById(R.id.graphQualityRow);
        graphQualityText = view.findViewById(R.id.graphQualityText);

        resolutionRow = view.findViewById(R.id.resolutionRow);
        resolutionText = view.findViewById(R.id.resolutionText);

        frameRateRow = view.findViewById(R.id.frameRateRow);
        frameRateText = view.findViewById(R.id.frameRateText);

        avatarSizeRow = view.findViewById(R.id.avatarSizeRow);

        dynamicBoneRow = view.findViewById(R.id.dynamicBoneRow);
        dynamicBoneText = view.findViewById(R.id.dynamicBoneText);

        antialiasingButton = view.findViewById(R.id.antialiasingButton);
        antialiasingText = view.findViewById(R.id.antialiasingText);

        decreaseButton = view.findViewById(R.id.decreaseButton);
        increaseButton = view.findViewById(R.id.increaseButton);

        avatarSizeInput = view.findViewById(R.id.avatarSizeInput);

        bottomSelector = view.findViewById(R.id.bpv);

        avatarQualityRow = view.findViewById(R.id.avatarQualityRow);
        avatarQualityText = view.findViewById(R.id.avatarQualityText);

        postEffectRow = view.findViewById(R.id.postEffectRow);
        postEffectText = view.findViewById(R.id.postEffectText);

        comprehensiveRow = view.findViewById(R.id.comprehensiveRow);
        comprehensiveText = view.findViewById(R.id.comprehensiveText);

        titleText = view.findViewById(R.id.titleText);
        subtitleText = view.findViewById(R.id.subtitleText);

        scrollView = view.findViewById(R.id.scrollView);
        keyboardOverlay = view.findViewById(R.id.keyboardOverlay);

        titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        subtitleText.setTypeface(TypefaceUtil.getSemiboldTypeface());

        // 图形质量
        graphQualityRow.setOnClickListener(this);

        // 分辨率
        resolutionRow.setOnClickListener(this);

        // 帧率限制
        frameRateRow.setOnClickListener(this);

        dynamicBoneRow.setOnClickListener(this);
        // Antialiasing has no row listener; only its button opens the selector.
        antialiasingButton.setOnClickListener(this);

        // 头像屏幕加减
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        avatarQualityRow.setOnClickListener(this);
        postEffectRow.setOnClickListener(this);
        comprehensiveRow.setOnClickListener(this);


        setupInputListeners();
        refreshSettingsLabels();
    }

    /**
     * 切换图形质量
     */
    private void applyGraphQuality(final int quality) {
        // Stores the quality index and shows its label, but does not save or notify Unity; each
        // caller does that itself. This label never gets the recommended suffix that
        // refreshSettingsLabels can add. It returns early when detached, because getString needs a
        // context.
        if (getContext() == null)
            return;
        SettingsManager.INSTANCE.getPerformanceSettings().setGraphQuality(quality);
        graphQualityText.setText(getString(SettingsModelKt.getGRAPH_QUALITY_SELECTION().get(quality)));
    }

    /**
     * 保存设置
     * */
    private void saveAndApplySettings() {
        // The order is: copy the edited size into settings, set quality to option 3, then save and
        // push to Unity. This way the save includes both changes.
        SettingsManager.INSTANCE.getPerformanceSettings().setAvatarMaxSize(avatarMaxSize);
        applyGraphQuality(3);
        SettingsManager.INSTANCE.save();
        UnityBridge.setPerformanceSettings();
    }

    /**
     * Gives the plus and minus buttons long-press stepping. It also links the text field to
     * keyboard visibility, so hiding the keyboard commits the typed size.
     */
    private void setupInputListeners() {
        // 屏幕减号的监听
        decreaseButton.setOnTouchListener(new LongPressListener() {
            @Override
            public void onPressRelease() {
                // On release, button states and icons are reset from the final value, which
                // re-enables a button that a tick disabled if the value has left the limit. The
                // size is then saved once per press, not once per tick.
                refreshAvatarSizeControls();
                // 保存设置
                saveAndApplySettings();
            }

            @Override
            public void onPressStart() {

            }

            @Override
            public void onLongPressTick() {
                // Each tick steps down by 3 and stops at 10. For example, 12 becomes 9, is clamped
                // to 10, and the minus button is disabled with its grey icon. Only the field text
                // changes here; settings stay as they are until release.
                avatarMaxSize -= 3;
                if (avatarMaxSize <= 10) {
                    avatarMaxSize = 10;
                    avatarSizeInput.setText(String.valueOf(avatarMaxSize));
                    decreaseButton.setEnabled(false);
                    decreaseButton.setImageResource(R.drawable.minus_setting_no);
                } else {
                    avatarSizeInput.setText(String.valueOf(avatarMaxSize));
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scroll parent from taking over the gesture during a long press, so
                // ticks keep firing; control goes back to the parent on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if(event.getAction() == MotionEvent.ACTION_UP){
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return super.onTouch(v, event);
            }
        });
        // 屏幕加号的监听
        increaseButton.setOnTouchListener(new LongPressListener() {
            @Override
            public void onPressRelease() {
                refreshAvatarSizeControls();
                // 保存设置
                saveAndApplySettings();
            }

            @Override
            public void onPressStart() {

            }

            @Override
            public void onLongPressTick() {
                // Same as the minus stepping, in the other direction: up by 3 per tick, with 500
                // as the top. For example, 498 becomes 501, is stored as 500, and the plus button
                // is disabled.
                avatarMaxSize += 3;
                if (avatarMaxSize >= 500) {
                    avatarMaxSize = 500;
                    avatarSizeInput.setText(String.valueOf(avatarMaxSize));
                    increaseButton.setEnabled(false);
                    increaseButton.setImageResource(R.drawable.plus_setting_no);
                } else {
                    avatarSizeInput.setText(String.valueOf(avatarMaxSize));
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if(event.getAction() == MotionEvent.ACTION_UP){
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return super.onTouch(v, event);
            }
        });
        // 关闭软键盘
        avatarSizeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The field was just given a Done key, and NO_EXTRACT_UI keeps it in place instead of
        // opening a full-screen editor. Without an activity window no observer is created, and
        // then closing the keyboard commits nothing.
        if(getActivity() != null && getActivity().getWindow() != null){
            KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(getActivity().getWindow().getDecorView());
            keyboardVisibilityObserver.addListener(new KeyboardVisibilityObserver.KeyboardListener() {
                @Override
                public void onKeyboardHidden() {
                    HamletLogUtil.d(logTag, "onSoftKeyboardClosed");
                    // Undoes the scroll and the overlay that were set when the keyboard opened.
                    scrollView.scrollTo(0, 0);
                    keyboardOverlay.setVisibility(View.GONE);
                    try {
                        // Empty or non-numeric text makes parseInt throw, which sets the size to
                        // 20. The clamps below then apply, so a typed 7 becomes 10 and 900 becomes
                        // 500.
                        avatarMaxSize = Integer.parseInt(avatarSizeInput.getText().toString());
                    } catch (Exception e) {
                        avatarMaxSize = 20;
                    }
                    if (avatarMaxSize < 10) {
                        avatarMaxSize = 10;
                    }
                    if (avatarMaxSize > 500) {
                        avatarMaxSize = 500;
                    }
                    HamletLogUtil.d(logTag, "onSoftKeyboardClosed，mAvatarSize: " + avatarMaxSize);


                    // Rewrites the field with the clamped value, so a typed 900 shows as 500, then
                    // saves.
                    refreshAvatarSizeControls();
                    saveAndApplySettings();

                    avatarSizeInput.clearFocus();
                }

                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    HamletLogUtil.d(logTag, "onSoftKeyboardOpened");
                    // The overlay is shown and the avatar size row scrolled to only above Android
                    // 10; on Q and below the layout is left as it is.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        keyboardOverlay.setVisibility(View.VISIBLE);
                        // The scroll is posted so it runs after the overlay becomes visible and
                        // layout has run, when the row's top value is settled.
                        keyboardOverlay.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, avatarSizeRow.getTop());
                            }
                        });
                    }
                }
            });
        }


    }

    /**
     * Hides the keyboard first, so any tap leaves the text field. Hiding it can fire
     * onKeyboardHidden, which commits the typed size. The handler then branches on the view id.
     * Each row sets the shared selector's title, options and listener, replacing the previous
     * listener. Plus and minus change the size by 1.
     */
    @Override
    public void onClick(View v) {
        if(getContext() != null && avatarSizeInput != null)
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(avatarSizeInput.getWindowToken(), 0);
        }


        final int id = v.getId();
        if(id == R.id.graphQualityRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.graphic_quality));
            bottomSelector.setItems(SettingsManager.INSTANCE.getGraphQualityOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    SettingsManager.INSTANCE.getPerformanceSettings().setGraphQuality(position);
                    // Options 0 to 2 are presets. applyPreset may change other settings, so every
                    // label is reloaded. Option 3 relabels only quality. Other positions are
                    // stored without any label update.
                    if(position <= 2){
                        SettingsManager.INSTANCE.applyPreset(position);
                        refreshSettingsLabels();
                    }else if(position == 3)
                    {
                        applyGraphQuality(3);
                    }
                    // Unlike the rows below, this one saves and pushes even when the current
                    // option is picked again.
                    SettingsManager.INSTANCE.save();
                    UnityBridge.setPerformanceSettings();
                }
            });
        } else if(id == R.id.resolutionRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.resolution));
            bottomSelector.setItems(SettingsManager.INSTANCE.getResolutionOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    // The label is updated before the comparison, so picking the current value
                    // only closes the selector and relabels.
                    resolutionText.setText(getString(SettingsModelKt.getRESOLUTION_SELECTION().get(position)));
                    // A different resolution sets quality to option 3 before the new value is
                    // stored, then saves and pushes. Each row below follows this pattern.
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getResolution() != position)
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setResolution(position);
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        } else if(id == R.id.frameRateRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.frame_rate));
            bottomSelector.setItems(SettingsManager.INSTANCE.getFrameRateOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    frameRateText.setText(SettingsModelKt.getFRAMERATE_SELECTION().get(position));
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getFrameRate() != position)
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setFrameRate(position);
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        } else if(id == R.id.avatarQualityRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.avatar_quality));
            bottomSelector.setItems(SettingsManager.INSTANCE.getAvatarQualityOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    avatarQualityText.setText(SettingsModelKt.getCOMMON_SELECTION().get(position));
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getAvatarQuality() != position)
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setAvatarQuality(position);
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        } else if(id == R.id.postEffectRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.post_effect));
            bottomSelector.setItems(SettingsManager.INSTANCE.getPostEffectOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    postEffectText.setText(SettingsModelKt.getCOMMON_SELECTION().get(position));
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getPostEffect() != position)
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setPostEffect(position);
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        } else if(id == R.id.comprehensiveRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.comprehensive));
            bottomSelector.setItems(SettingsManager.INSTANCE.getComprehensiveOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    comprehensiveText.setText(SettingsModelKt.getCOMMON_SELECTION().get(position));
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getComprehensive() != position)
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setComprehensive(position);
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        }  else if(id == R.id.dynamicBoneRow){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.dynamic_bone));
            bottomSelector.setItems(SettingsManager.INSTANCE.getDynamicBoneOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    // Positions map to a boolean with position == 0 as true. For example, if the
                    // setting is stored as true and position 1 is picked, the result is false.
                    // That differs, so the change is stored.
                    dynamicBoneText.setText(getString(SettingsModelKt.getOPEN_OR_CLOSE_SELECTION().get(position)));
                    // 0 为开启
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getDynamicBone() != (position == 0))
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setDynamicBone((position == 0));
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        } else if(id == R.id.antialiasingButton){
            bottomSelector.setVisibility(View.VISIBLE);
            bottomSelector.setTitle(getString(R.string.antialiasing));
            // Uses the same option list as the dynamic bone row, with position 0 again mapping to
            // true.
            bottomSelector.setItems(SettingsManager.INSTANCE.getDynamicBoneOptions());
            bottomSelector.setListener(new CustomOnclickListener(){

                @Override
                public void onClick(@NonNull View view, int position) {
                    bottomSelector.setVisibility(View.GONE);
                    // Same as the dynamic bone case: the label is updated first, and the stored
                    // boolean changes only when position == 0 differs from it.
                    antialiasingText.setText(getString(SettingsModelKt.getOPEN_OR_CLOSE_SELECTION().get(position)));
                    // 0 为开启
                    if(SettingsManager.INSTANCE.getPerformanceSettings().getAntialiasing() != (position == 0))
                    {
                        applyGraphQuality(3);
                        SettingsManager.INSTANCE.getPerformanceSettings().setAntialiasing((position == 0));
                        SettingsManager.INSTANCE.save();
                        UnityBridge.setPerformanceSettings();
                    }
                }
            });
        } else if(id == R.id.decreaseButton){
            // A single tap changes the size by 1 and stops at 10, then saves right away;
            // long-press ticks use steps of 3.
            avatarMaxSize--;
            if (avatarMaxSize <= 10) {
                avatarMaxSize = 10;
            }
            // 修改Text
            refreshAvatarSizeControls();

            // 保存设置
            saveAndApplySettings();
        } else if(id == R.id.increaseButton){
            // Goes up by 1 and stops at 500; for example, 500 stays 500 and is saved again.
            avatarMaxSize++;
            if (avatarMaxSize >= 500) {
                avatarMaxSize = 500;
            }

            // 修改Text
            refreshAvatarSizeControls();

            // 保存设置
            saveAndApplySettings();
        }
    }

    // ==================== Refresh ====================

    private void refreshAvatarSizeControls() {
        // Writes the size into the field and sets both buttons' enabled state and icon. At exactly
        // 10 only minus is off, at exactly 500 only plus is off, and any other value, including
        // one read outside the range, turns both on. The cursor is then moved to the end of the
        // new text.
        final int size = avatarMaxSize;
        if (size == 10) {
            this.avatarSizeInput.setText(String.valueOf(size));
            this.decreaseButton.setEnabled(false);
            this.decreaseButton.setImageResource(R.drawable.minus_setting_no);

            this.increaseButton.setEnabled(true);
            this.increaseButton.setImageResource(R.drawable.plus_setting);
        } else if (size == 500) {
            this.avatarSizeInput.setText(String.valueOf(size));
            this.decreaseButton.setEnabled(true);
            this.decreaseButton.setImageResource(R.drawable.minus_setting);

            this.increaseButton.setEnabled(false);
            this.increaseButton.setImageResource(R.drawable.plus_setting_no);
        } else {
            this.avatarSizeInput.setText(String.valueOf(size));
            this.decreaseButton.setEnabled(true);
            this.decreaseButton.setImageResource(R.drawable.minus_setting);

            this.increaseButton.setEnabled(true);
            this.increaseButton.setImageResource(R.drawable.plus_setting);
        }
        // 设置游标
        this.avatarSizeInput.setSelection(this.avatarSizeInput.getText().length());
    }

    /**
     * Rebuilds every label from SettingsManager. The quality label gets a bracketed recommended
     * suffix when isRecommendedQuality is true. Booleans map true to position 0 and false to 1,
     * the same mapping the selector handlers use.
     */
    private void refreshSettingsLabels() {
        this.graphQualityText.setText(
                this.getString(SettingsModelKt.getGRAPH_QUALITY_SELECTION().get(SettingsManager.INSTANCE.getPerformanceSettings().getGraphQuality()))
                        + (SettingsManager.INSTANCE.isRecommendedQuality()
                        ? "(" + this.getString(R.string.recommended) + ")"
                        : ""));
        this.resolutionText.setText(
                this.getString(SettingsModelKt.getRESOLUTION_SELECTION().get(SettingsManager.INSTANCE.getPerformanceSettings().getResolution())));
        this.frameRateText.setText(
                SettingsModelKt.getFRAMERATE_SELECTION().get(SettingsManager.INSTANCE.getPerformanceSettings().getFrameRate()));

        // Resets the edited size to the stored one, which drops any step not yet saved, such as
        // during a long press.
        this.avatarMaxSize = SettingsManager.INSTANCE.getPerformanceSettings().getAvatarMaxSize();
        this.refreshAvatarSizeControls();

        this.dynamicBoneText.setText(
                this.getString(SettingsModelKt.getOPEN_OR_CLOSE_SELECTION().get(
                        SettingsManager.INSTANCE.getPerformanceSettings().getDynamicBone() ? 0 : 1)));
        this.avatarQualityText.setText(
                this.getString(SettingsModelKt.getCOMMON_SELECTION().get(SettingsManager.INSTANCE.getPerformanceSettings().getAvatarQuality())));
        this.postEffectText.setText(
                this.getString(SettingsModelKt.getCOMMON_SELECTION().get(SettingsManager.INSTANCE.getPerformanceSettings().getPostEffect())));
        this.comprehensiveText.setText(
                this.getString(SettingsModelKt.getCOMMON_SELECTION().get(SettingsManager.INSTANCE.getPerformanceSettings().getComprehensive())));
        this.antialiasingText.setText(
                this.getString(SettingsModelKt.getOPEN_OR_CLOSE_SELECTION().get(
                        SettingsManager.INSTANCE.getPerformanceSettings().getAntialiasing() ? 0 : 1)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The subscription lasts from onCreate to onDestroy, so it covers the whole fragment
        // lifetime rather than a single view.
        super.onCreate(savedInstanceState);

        // 注册 EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering ends delivery of further downgrade events to this instance.
        super.onDestroy();

        // 反注册 EventBus
        EventBus.getDefault().unregister(this);
    }

    // ==================== Events ====================

    /**
     * 接收内存降级事件，自动刷新 UI。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemoryDowngrade(MemoryDowngradeEvent event) {
        // Delivered on the main thread because it writes to views; reloading all labels makes the
        // screen match whatever is now stored.
        HamletLogUtil.d(logTag,  "onEventMemoryDowngrade");
        refreshSettingsLabels();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_performance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view setup happens here, so the views exist before any listener or label refresh
        // uses them.
        bindViews(view);
    }
    @Override
    protected String getPageModule(){
        // Module identifier given to BaseFragment for this page.
        return "world";
    }
    @Override
    protected String getPageName(){
        // Page identifier given to BaseFragment alongside the module.
        return "performance_set";
    }
}
