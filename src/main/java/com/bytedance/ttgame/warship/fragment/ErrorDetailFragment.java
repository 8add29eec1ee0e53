/*
 * Shows a list of method errors in a dialog whose window is stretched to fill the screen and
 * anchored to the bottom. setData stores the list in a static field that the nested adapter reads
 * directly. A list set before the view exists is therefore picked up the first time the adapter
 * counts its rows, and later calls refresh the adapter. Each row shows the method name, a type
 * label and the first error's module and code. Below that it shows either one reason and solution,
 * or a stacked list of every error's details.
 */
package com.bytedance.ttgame.warship.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.warship.R;

import java.util.List;

public class ErrorDetailFragment extends DialogFragment {

    public final static String TAG = "ErrorDetailFragment";
    private RecyclerView mDetailRv;
    private ErrorDetailAdapter mAdapter;
    /**
     * Static so the static nested adapter can read it without a reference to the fragment; the
     * same list is therefore shared by every instance of this fragment.
     */
    private static List<MethodError> mDataList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_error_detail, container, false);
        mDetailRv = rootView.findViewById(R.id.rv_error);
        // The adapter holds no list of its own; it reads mDataList each time it counts or binds
        // rows.
        mAdapter = new ErrorDetailAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mDetailRv.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));
        mDetailRv.addItemDecoration(decoration);
        mDetailRv.setAdapter(mAdapter);
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });

        // getDialog() is only non-null when the fragment is shown as a dialog, so this view must
        // not be used as a plain embedded fragment.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.mid_transparent);
        // Clearing the decor view's padding lets the MATCH_PARENT width and height below reach the
        // screen edges instead of leaving the window's default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        return rootView;
    }

    /**
     * Safe to call before onCreateView: with no adapter yet, the list is only stored and is read
     * once the adapter is attached.
     */
    public void setData(List<MethodError> dataList) {
        mDataList = dataList;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private static class ErrorViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private TextView methodNameTv;
        private TextView methodTypeTv;
        private TextView moduleNameTv;
        private TextView mainErrorCodeTv;
        private TextView reasonTv;
        private TextView solutionTv;
        private LinearLayout secondContainer;

        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            methodNameTv = itemView.findViewById(R.id.tv_method_name);
            methodTypeTv = itemView.findViewById(R.id.tv_type);
            moduleNameTv = itemView.findViewById(R.id.tv_module_name);
            mainErrorCodeTv = itemView.findViewById(R.id.tv_error);
            reasonTv = itemView.findViewById(R.id.tv_reason);
            solutionTv = itemView.findViewById(R.id.tv_solution);
            secondContainer = itemView.findViewById(R.id.ll_error);
        }

        /**
         * Fills every view from one MethodError; visibility is reset in both branches because
         * holders are reused for rows with different error counts.
         */
        public void bindView(MethodError error) {
            methodNameTv.setText(error.methodName);
            // A type of 2 selects one label and background pair; every other value falls to the
            // second pair.
            if (error.type == 2) {
                methodTypeTv.setText(R.string.ender_sync);
                methodTypeTv.setBackgroundResource(R.drawable.ender_bg_callback);
            } else {
                methodTypeTv.setText(R.string.ender_transfer_type_callback);
                methodTypeTv.setBackgroundResource(R.drawable.ender_bg_sync);
            }
            List<MethodError.ErrorDetailModel> errorList = error.errorList;
            int size = errorList.size();
            // Expects errorList to hold at least one entry; the first entry supplies the module
            // name and main error code shown in the header.
            MethodError.ErrorDetailModel mainError = errorList.get(0);
            moduleNameTv.setText(context.getString(R.string.module_name, mainError.moduleName));
            mainErrorCodeTv.setText(context.getString(R.string.main_error_code, mainError.errorCode));
            // With exactly one error, its reason and solution appear inline and the nested
            // container is hidden.
            if (size == 1) {
                secondContainer.setVisibility(View.GONE);
                solutionTv.setVisibility(View.VISIBLE);
                reasonTv.setVisibility(View.VISIBLE);
                solutionTv.setText(context.getString(R.string.error_solution, mainError.solution));
                reasonTv.setText(context.getString(R.string.error_reason, mainError.reason));
            } else if (size > 1) {
                secondContainer.setVisibility(View.VISIBLE);
                solutionTv.setVisibility(View.GONE);
                reasonTv.setVisibility(View.GONE);
                // Clears sub-views left from a previous binding of this recycled holder; without
                // this, rows would pile up on each rebind.
                secondContainer.removeAllViews();
                // The loop starts at 0, so the first error appears both in the header and as the
                // first sub-view; for three errors, three sub-views are added.
                for (int i = 0; i < size; i++) {
                    // Inflated with attachToRoot false so the container's layout params apply;
                    // addView at the end of the loop does the attaching.
                    View secondItemView = LayoutInflater.from(context).inflate(R.layout.second_error_detail_item, secondContainer, false);
                    TextView errorCodeTv = secondItemView.findViewById(R.id.tv_second_error);
                    TextView reasonTv = secondItemView.findViewById(R.id.tv_second_reason);
                    TextView solutionTv = secondItemView.findViewById(R.id.tv_second_solution);
                    MethodError.ErrorDetailModel model = errorList.get(i);
                    errorCodeTv.setText(context.getString(R.string.second_error_code, model.extraErrorCode));
                    reasonTv.setText(context.getString(R.string.error_reason, model.reason));
                    solutionTv.setText(context.getString(R.string.error_solution, model.solution));
                    secondContainer.addView(secondItemView);
                }
            }
        }
    }

    private static class ErrorDetailAdapter extends RecyclerView.Adapter<ErrorViewHolder> {

        private Context mContext;

        public ErrorDetailAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty list rather than failing.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ErrorViewHolder holder, int position) {
            holder.bindView(mDataList.get(position));
        }

        @NonNull
        @Override
        public ErrorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated from the context passed in by the fragment, not the parent's
            // context.
            View view = LayoutInflater.from(mContext).inflate(R.layout.error_detail_item, parent, false);
            return new ErrorViewHolder(view);
        }
    }
}
