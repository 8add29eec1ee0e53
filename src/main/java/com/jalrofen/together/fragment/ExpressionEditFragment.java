/*
 * Shows an editor for one expression's adjustable values: an arc seek bar, a two-axis coordinate
 * picker or a plus/minus stepper, chosen by the expression type. The parent passes in the
 * expression and a done-listener before the view exists, and onViewCreated splits the expression's
 * editor data into a primary and a secondary entry and binds the matching control. Every change is
 * staged in a map keyed by data name and sent to Unity at once as action 2. Confirm writes the
 * staged values into the editor data and sends action 3, reset restores the defaults with action
 * 4, and closing reports action 5.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.Expression;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.LongPressListener;
import com.jalrofen.together.view.ArcSeekBar;
import com.jalrofen.together.view.CoordinateSelectorView;
import com.jalrofen.together.view.CoordinateView;

import java.util.HashMap;
import java.util.Map;

public class ExpressionEditFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = CommonUtil.addAppPrefix("ExpressionEditFragment");

    /**
     * Set by the parent and cleared in onDestroy, so this fragment keeps no reference to the
     * parent once destroyed.
     */
    private OnEditDoneListener listener;

    /**
     * Stays -1 when no expression was bound; onConfirm and resetValue then do nothing.
     */
    private int expressionType = -1;
    private Expression expression;
    /**
     * The primary entry is editor data item 0 and the secondary item 1. Both stay null unless the
     * list has exactly one or two items.
     */
    private Expression.EditorData primaryData;
    private Expression.EditorData secondaryData;
    private Expression.StepperData stepperData;

    /**
     * Staged edits keyed by editor data name. The values are Double from the seek bar, Float from
     * the coordinate picker or Integer from the stepper. The whole map is sent on each change, so
     * Unity gets every edit made since the last confirm or reset, not only the latest.
     */
    private Map<String, Object> mPendingUpdate = new HashMap<>();

    private TextView confirmBtn;
    private View arcProgressLayout;
    private ArcSeekBar arcSeekBar;
    private TextView arcProgressText;
    private View coordinateLayout;
    private CoordinateView coordinateView;
    private View stepperLayout;
    private View minusBtn;
    private ImageView minusIcon;
    private View plusBtn;
    private ImageView plusIcon;
    private TextView stepNumText;
    private TextView minStepNumText;
    private TextView maxStepNumText;
    private TextView resetBtn;

    /**
     * Kept within stepperMin..stepperMax by decreaseStep and increaseStep. Without stepper data
     * both bounds stay 0.
     */
    private int currentStep;
    private int stepperMin;
    private int stepperMax;

    private boolean isSelf;

    /**
     * Used when the system recreates the fragment; the saved arguments then supply is_self.
     */
    public ExpressionEditFragment() {
    }

    // isSelf goes in the arguments, so that the editor the system recreates has it too; the
    // expression and the listener are live objects of the parent and are not kept.
    public ExpressionEditFragment(boolean isSelf) {
        Bundle args = new Bundle();
        args.putBoolean("is_self", isSelf);
        setArguments(args);
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the expression once.
     * It is not saved, so a recreated editor has no expression and binds no control.
     */
    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    public void setListener(OnEditDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            notifyFinished();
        } else if (id == R.id.reset_btn) {
            resetValue();
        } else if (id == R.id.confirm_btn) {
            onConfirm();
        } else if (id == R.id.minus_btn) {
            decreaseStep();
        } else if (id == R.id.plus_btn) {
            increaseStep();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isSelf is already set here, because onCreate runs before onCreateView.
        return inflater.inflate((isSelf ? R.layout.fragment_expression_edit_self_dark : R.layout.fragment_expression_edit), container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so a new editor has to be built with
        // the boolean constructor.
        isSelf = requireArguments().getBoolean("is_self");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        resetBtn = view.findViewById(R.id.reset_btn);
        resetBtn.setOnClickListener(this);
        confirmBtn = view.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        //progressbar seekbar
        arcProgressLayout = view.findViewById(R.id.layout_arc_progress);
        arcSeekBar = view.findViewById(R.id.arc_progress_bar);
        arcProgressText = view.findViewById(R.id.arc_progress_text);

        //coordinate
        coordinateLayout = view.findViewById(R.id.layout_coordinate);
        coordinateView = view.findViewById(R.id.coordinate_view);

        //stepper
        stepperLayout = view.findViewById(R.id.layout_stepper);
        minusBtn = view.findViewById(R.id.minus_btn);
        minusBtn.setOnClickListener(this);
        minusIcon = view.findViewById(R.id.minus_icon);
        plusBtn = view.findViewById(R.id.plus_btn);
        plusBtn.setOnClickListener(this);
        plusIcon = view.findViewById(R.id.plus_icon);
        stepNumText = view.findViewById(R.id.step_num_text);
        minStepNumText = view.findViewById(R.id.min_step_num_text);
        maxStepNumText = view.findViewById(R.id.max_step_num_text);

        // Drops edits staged on an earlier view of this same instance.
        mPendingUpdate.clear();
        if (expression != null) {
            expressionType = expression.type;
            if (expression.editorData != null) {
                // With any other size, both entries stay null and the bound control has no data to
                // show.
                if (expression.editorData.size() == 1) {
                    primaryData = expression.editorData.get(0);
                } else if (expression.editorData.size() == 2) {
                    primaryData = expression.editorData.get(0);
                    secondaryData = expression.editorData.get(1);
                }
            }
            stepperData = expression.stepperData;

            //notify to init (action 1)
            UnityBridge.setExpressionEditorAction(expression.name, FragmentNavigator.isInUnityActivity(this),
                    isSelf, 1, null);
            //bind ui: 2 = seek bar, 3 = coordinate, 5 = stepper
            if (expressionType == 2) {
                // Types other than 2, 3 and 5 get no control, but the init action has already been
                // sent.
                bindSeekBar();
            } else if (expressionType == 3) {
                bindCoordinate();
            } else if (expressionType == 5) {
                bindStepper();
            }
        }

    }

    /**
     * The stored value is a fraction shown as a percent and rounded, e.g. 0.456 gives progress
     * 46 and "46%".
     */
    private void bindSeekBar() {
        // Without a primary entry the arc layout stays hidden.
        if (primaryData == null) {
            return;
        }
        // Applies only to another player's editor inside the Unity activity. The cast requires the
        // arc layout's parent to be a RelativeLayout.
        if (!isSelf && FragmentNavigator.isInUnityActivity(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arcProgressLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.size_120);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.size_120);
            arcProgressLayout.setLayoutParams(params);
        }
        final String dataName = primaryData.name;
        arcProgressLayout.setVisibility(View.VISIBLE);
        arcSeekBar.setMinValue(0);
        arcSeekBar.setMaxValue(100);
        // Math.round returns a long for a double, so the result is cast back to int.
        int progress = (int) Math.round(primaryData.value * 100);
        arcSeekBar.setProgress(progress);
        arcProgressText.setText(progress + "%");
        arcSeekBar.setOnProgressChangeListener(new ArcSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(ArcSeekBar bar) {
                int prog = bar.getProgress();
                HamletLogUtil.d(TAG, "onStopTrackingTouch, progress:" + prog);
            }

            @Override
            public void onProgressChanged(ArcSeekBar bar, int progress, boolean fromUser) {
                HamletLogUtil.d(TAG, "onProgressChanged, progress:" + progress + ", isUser:" + fromUser);
                arcProgressText.setText(progress + "%");
                // Scales back to a fraction: progress 46 is staged as 0.46. fromUser is not
                // checked, so every change the bar reports is staged and sent.
                mPendingUpdate.put(dataName, (double) progress / 100);
                notifyValueChanged();
            }

            @Override
            public void onStartTrackingTouch(ArcSeekBar bar) {

            }
        });
    }

    private void bindCoordinate() {
        // The layout is shown even when the data is incomplete; in that case only the ratios are
        // left unset.
        coordinateLayout.setVisibility(View.VISIBLE);
        if (!isSelf && FragmentNavigator.isInUnityActivity(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinateView.getLayoutParams();
            // In the Unity activity, another player's picker is fixed to a 135 dp square.
            int size = CommonUtil.dpToPxInContext(getContext(), 135.0F);
            params.width = size;
            params.height = size;
            coordinateView.setLayoutParams(params);
        }
        if (primaryData != null && secondaryData != null) {
            coordinateView.setRatio(primaryData.value, secondaryData.value);
        }
        coordinateView.setCoordinateSelectListener(new CoordinateSelectorView.CoordinateSelectListener() {
            @Override
            public void onCoordinateChanged(CoordinateSelectorView ctrl, float xRatio, float yRatio) {
                HamletLogUtil.d(TAG, "onCoordinateSelected, xRatio:" + xRatio + ", yRatio:" + yRatio);
                // Moves are dropped unless both entries exist, since x goes to the primary name
                // and y to the secondary.
                if (primaryData != null && secondaryData != null) {
                    mPendingUpdate.put(primaryData.name, xRatio);
                    mPendingUpdate.put(secondaryData.name, yRatio);
                    notifyValueChanged();
                }
            }
        });
    }

    /**
     * A tap goes through onClick, and each long-press tick calls the same step method, so both
     * paths share the bound checks.
     */
    private void bindStepper() {
        stepperLayout.setVisibility(View.VISIBLE);
        minusBtn.setOnTouchListener(new LongPressListener() {
            @Override
            public void onPressStart() {
                HamletLogUtil.d(TAG, "mMinusBtn onLongPressStart");
            }

            @Override
            public void onLongPressTick() {
                HamletLogUtil.d(TAG, "mMinusBtn onLongPressTick");
                decreaseStep();
            }
        });
        plusBtn.setOnTouchListener(new LongPressListener() {
            @Override
            public void onPressStart() {
                HamletLogUtil.d(TAG, "mPlusBtn onLongPressStart");
            }

            @Override
            public void onLongPressTick() {
                HamletLogUtil.d(TAG, "mPlusBtn onLongPressTick");
                increaseStep();
            }
        });
        //stepper data
        if (stepperData != null) {
            // The bounds are also shown as labels at the ends of the stepper.
            stepperMin = stepperData.minValue;
            stepperMax = stepperData.maxValue;
            minStepNumText.setText(String.valueOf(stepperMin));
            maxStepNumText.setText(String.valueOf(stepperMax));
        }
        if (primaryData != null) {
            // The cast truncates toward zero: a stored 2.9 starts the stepper at 2.
            currentStep = (int) primaryData.value;
        }
        // Sets the step text and disables a button that is already at its bound.
        refreshStepperState();
    }

    private void decreaseStep() {
        // The bound is checked before the change, so these calls never move currentStep outside
        // the range.
        if (currentStep <= stepperMin) {
            HamletLogUtil.e(TAG, "handleMinusStepNum, already reach mStepperMin");
        } else {
            currentStep--;
            applyStepChange();
        }
    }

    private void increaseStep() {
        if (currentStep >= stepperMax) {
            HamletLogUtil.e(TAG, "handlePlusStepNum, already reach mStepperMax");
        } else {
            currentStep++;
            applyStepChange();
        }
    }

    /**
     * Staged values are written into the editor data objects from the parent's Expression. After
     * that, the use event and action 3 are sent and the editor finishes.
     */
    private void onConfirm() {
        if (expressionType == -1) {
            return;
        }
        // Each entry is written only when its name has a staged value, so a confirm without edits
        // leaves the values as they were.
        if (!mPendingUpdate.isEmpty()) {
            if (primaryData != null) {
                Object secondary = mPendingUpdate.get(primaryData.name);
                if (secondary != null) {
                    // String.valueOf lets every staged type parse the same way: Integer 3 becomes
                    // "3" and then 3.0, and Float 0.25f becomes "0.25" and then 0.25.
                    primaryData.value = Double.parseDouble(String.valueOf(secondary));
                }
            }
            if (secondaryData != null) {
                Object secondary = mPendingUpdate.get(secondaryData.name);
                if (secondary != null) {
                    secondaryData.value = Double.parseDouble(String.valueOf(secondary));
                }
            }
        }
        // The map is cleared even when nothing was staged, so no later change message resends
        // these values.
        mPendingUpdate.clear();

        Map<String, Object> params = new HashMap<>();
        // The expression is not null here, because expressionType leaves -1 only when an
        // expression was bound.
        params.put("expression_name", expression.name);
        params.put("is_edit_use", 1);
        // Scene 0 marks use inside the Unity activity, and -1 marks use anywhere else.
        params.put("scene", FragmentNavigator.isInUnityActivity(this) ? 0 : -1);
        PageMonitor.getInstance().reportEvent("expression_use", params);
        //action 3: confirm
        UnityBridge.setExpressionEditorAction(expression.name, FragmentNavigator.isInUnityActivity(this),
                isSelf, 3, null);
        notifyFinished();
    }

    /**
     * Resets take effect at once: the defaults are written straight into the editor data, with no
     * confirm needed. Staged edits are dropped and the control is moved to show the default.
     */
    private void resetValue() {
        if (expressionType == -1) {
            return;
        }
        mPendingUpdate.clear();

        //action 4: reset
        UnityBridge.setExpressionEditorAction(expression.name, FragmentNavigator.isInUnityActivity(this),
                isSelf, 4, null);
        // The same type codes are used as when binding: 2 is the seek bar, 3 the coordinate picker
        // and 5 the stepper.
        if (expressionType == 2) {
            if (primaryData != null) {
                primaryData.value = primaryData.defaultValue;
                int progress = (int) Math.round(primaryData.defaultValue * 100);
                arcSeekBar.setProgress(progress);
            }
        } else if (expressionType == 3) {
            if (primaryData != null && secondaryData != null) {
                primaryData.value = primaryData.defaultValue;
                secondaryData.value = secondaryData.defaultValue;
                coordinateView.setRatio(primaryData.value, secondaryData.value);
            }
        } else if (expressionType == 5) {
            if (primaryData != null) {
                primaryData.value = primaryData.defaultValue;
                // Truncated the same way as when binding, then redrawn so the buttons match the
                // bounds again.
                currentStep = (int) primaryData.defaultValue;
                refreshStepperState();
            }
        }
    }

    /**
     * The listener runs first; in ExpressionFragment it removes this editor. Action 5 is sent only
     * when an expression is bound.
     */
    private void notifyFinished() {
        if (listener != null) {
            listener.onEditDone();
        }
        if (expression != null) {
            //action 5: leave the editor
            UnityBridge.setExpressionEditorAction(expression.name, FragmentNavigator.isInUnityActivity(this),
                    isSelf, 5, null);
        }

    }

    /**
     * Sends the whole pending map, not only the value that just changed.
     */
    private void notifyValueChanged() {
        if (expression != null) {
            //action 2: value changed
            UnityBridge.setExpressionEditorAction(expression.name, FragmentNavigator.isInUnityActivity(this),
                    isSelf, 2, mPendingUpdate);
        }
    }


    private void refreshStepperState() {
        stepNumText.setText(String.valueOf(currentStep));
        // Each button and its icon are enabled only while a step in that direction stays in range.
        if (currentStep > stepperMin) {
            minusBtn.setEnabled(true);
            minusIcon.setEnabled(true);
        } else {
            minusBtn.setEnabled(false);
            minusIcon.setEnabled(false);
        }
        if (currentStep < stepperMax) {
            plusBtn.setEnabled(true);
            plusIcon.setEnabled(true);
        } else {
            plusBtn.setEnabled(false);
            plusIcon.setEnabled(false);
        }
    }

    /**
     * Requires a primary entry, whose name is the key the new step is staged under as an Integer.
     */
    private void applyStepChange() {
        refreshStepperState();
        mPendingUpdate.put(primaryData.name, currentStep);
        notifyValueChanged();
    }


    /**
     * Called when the editor closes, whether by confirm or by the close button.
     */
    public interface OnEditDoneListener {
        void onEditDone();
    }

}
