/*
 * Collects a user report and submits it: the reported target, a reason from a server-fetched list,
 * a description whose measured width is at most 500, up to five media attachments and an optional
 * block. Targets come from the fragment arguments. The first target is chosen by default, and a
 * selection list appears when there are several; each change of target reloads the reasons. Picked
 * media fill upload slots in ReportUploadAdapter, and each ReportUploadItemEvent rebuilds the slot
 * count and can release a submit that was waiting for uploads to finish. On submit, a replay of
 * the current round may be fetched and uploaded first, and each failure on that path still sends
 * the report without the replay.
 */
package com.jalrofen.together.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalrofen.together.Constants;
import com.jalrofen.together.activity.PermissionGuideActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.IUploadListener;
import com.jalrofen.together.model.ReplayModel;
import com.jalrofen.together.model.ReportUploadItem;
import com.jalrofen.together.model.ReportUploadItemEvent;
import com.jalrofen.together.model.ReportUploadResult;
import com.jalrofen.together.model.ReportUploadStatus;
import com.jalrofen.together.model.UploadConfig;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.replay.ReplayRecorder;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.StringWidthUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String logTag = CommonUtil.addAppPrefix(ReportFragment.class.getSimpleName());

    /**
     * Static, so one value is shared by every instance and outlives this fragment; only a
     * non-empty value from createReportUpload overwrites it.
     */
    public static String uploadHeadInfo;
    private ImageView backButton;
    private TextView reasonLabel;
    private TextView detailLabel;
    private TextView contactLabel;
    private TextView mediaLabel;
    private TextView mediaCountHint;
    private TextView charCountView;
    private TextView blockLabel;
    private TextView blockHint;
    private TextView submitLabel;
    private TextView uploadCountView;
    private EditText descriptionInput;
    private RecyclerView uploadGrid;
    private Switch blockSwitch;
    private TextView submitButton;
    private RecyclerView reasonList;

    /**
     * 被举报人
     */
    private LinearLayout targetSection;
    /**
     * Lists the targets the user can choose from; it is filled only when the arguments hold more
     * than one target.
     */
    private RecyclerView targetList;

    /**
     * Shown only when the current target has a non-empty alternate id, which is the same condition
     * under which submitReport can block that user.
     */
    private RelativeLayout replayLayout;

    private LoadingDialog loadingDialog;

    private ReportOptionAdapter optionAdapter = new ReportOptionAdapter();
    private ReportReasonAdapter reasonAdapter = new ReportReasonAdapter();
    private ReportUploadAdapter uploadAdapter = new ReportUploadAdapter();

    /**
     * Set when submit is pressed while an upload is still running. onReportUploadEvent then
     * submits once nothing is uploading, and checkReplayAndSubmit clears the flag.
     */
    private boolean submitPending = false;
    /**
     * The slot the user last tapped in the upload grid; onActivityResult writes the picked media
     * into it.
     */
    private ReportUploadItem selectedUpload;
    /**
     * Uri of the uploaded replay video, passed to reportContent; it stays null when no replay was
     * uploaded.
     */
    private String uploadedVideoUri;
    private List<ReportTarget> reportTargets;
    /**
     * The target being reported. trackReportResult, loadReportReasons and submitReport all
     * dereference it, so they must run only after it is set.
     */
    private ReportTarget target;
    /**
     * Cleared when the target changes; submit is enabled again only after a reason is tapped.
     */
    private ReportReason selectedReason;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistering in onDestroy, so upload events reach the
        // fragment for its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        //停止录制视频
        ReplayRecorder.INSTANCE.stopRecording();
    }

    /**
     * Asks for storage permissions. Once they are granted it opens the picker with request code 1,
     * which onActivityResult matches; on refusal it opens the permission guide screen. Both
     * callback forms behave the same way.
     */
    private void requestMediaPermission() {
        PermissionUtil.requestFragmentPermissions(this, PermissionUtil.getStoragePermissions(true), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean isSuccess, String permission) {
                if (isSuccess) {
                    CommonUtil.pickImageForResult(ReportFragment.this, 1, true);
                } else {
                    PermissionGuideActivity.start(getActivity());
                }
            }

            @Override
            public void onPermissionRequest(boolean isSuccess, @NonNull String[] permissions, int[] grantResults) {
                if (isSuccess) {
                    CommonUtil.pickImageForResult(ReportFragment.this, 1, true);
                } else {
                    PermissionGuideActivity.start(getActivity());
                }
            }
        });
    }

    /**
     * Sends a user_report analytics event that describes the submission, so target, selectedReason
     * and blockSwitch must all be set. Example: a failed submit whose msg is "timeout" records
     * is_success 0 and error_reason "timeout".
     */
    private void trackReportResult(boolean success, String reason) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("entity_id", target.getPrimaryId());
        extra.put("reported_user_unique_id", target.getSecondaryId());
        extra.put("report_type", target.getType().getCode());
        extra.put("report_reason", selectedReason.getCode());
        extra.put("is_blocked", blockSwitch.isChecked() ? 1 : 0);
        extra.put("is_success", success ? 1 : 0);
        extra.put("error_reason", reason);
        PageMonitor.getInstance().reportEvent("user_report", extra);
    }

    /**
     * Fetches the reasons for the current target and swaps them into the reason list. A failure or
     * an empty result shows an error toast and keeps whatever list was shown before.
     */
    private void loadReportReasons() {
        showLoading(true);
        HamletApi.getReportReasons(target.getType(), target.getTargetId(), new ResultCallback<Reasons>() {
            @Override
            public void onFailure(@Nullable Reasons reasons, int code, String msg) {
                showLoading(false);
                ToastUtil.showToastWithDuration(getContext(), getString(2131888190), 1);
            }

            @Override
            public void onSuccess(@Nullable Reasons reasons, int code, String msg) {
                showLoading(false);
                // A null response, a null list and an empty list are all handled as failure.
                if (reasons != null && reasons.getReason() != null && reasons.getReason().size() > 0) {
                    reasonAdapter.reasons = reasons.getReason();
                    reasonAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToastWithDuration(getContext(), getString(2131888190), 1);
                }
            }
        });
    }

    /**
     * Fetches upload header info in advance so that uploadReplayAndSubmit can proceed; a failure
     * is only logged.
     */
    private void requestUploadHeadInfo() {
        HamletApi.createReportUpload(new ResultCallback<String>() {
            @Override
            public void onFailure(@Nullable String headInfo, int code, String msg) {
                HamletLogUtil.e(logTag, "requestUploadHeadInfo fail");
            }

            @Override
            public void onSuccess(@Nullable String headInfo, int code, String msg) {
                if (!TextUtils.isEmpty(headInfo)) {
                    HamletLogUtil.d(logTag, "requestUploadHeadInfo = " + headInfo);
                    uploadHeadInfo = headInfo;
                }
            }
        });
    }

    /**
     * Does nothing until onViewCreated has created the dialog.
     */
    private void showLoading(boolean status) {
        if (null != loadingDialog) {
            if (status) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The pending flag is cleared first so that a later upload event cannot start a second
     * submission. Only a target marked current leads to a replay lookup; any other target is
     * reported straight away.
     */
    private void checkReplayAndSubmit() {
        submitPending = false;
        if (target.isCurrent()) {
            ReplayRecorder.INSTANCE.fetchLastReplay(new ReplayRecorder.ReplayCallback() {
                @Override
                public void onReplayReady(@Nullable ReplayModel replay) {
                    // With no replay of the round, the report goes out without one.
                    if (replay == null) {
                        submitReport();
                    } else {
                        uploadReplayAndSubmit(replay);
                    }
                }
            });
        } else {
            submitReport();
        }

    }

    /**
     * Sends the report with the description text, the chosen reason, the uploaded image and video
     * uris and the replay uri. On success it leaves this page and opens ReportCompleteFragment; on
     * failure it stays on the page and shows a toast. Both outcomes are tracked.
     */
    private void submitReport() {
        HamletApi.reportContent(target, descriptionInput.getText().toString(), selectedReason, uploadAdapter.getImageUris(), uploadAdapter.getVideoUris(), uploadedVideoUri, new ResultCallback<Object>() {
            @Override
            public void onFailure(@Nullable Object result, int code, String msg) {
                showLoading(false);
                ToastUtil.showToastWithDuration(getContext(), getString(2131888192), 1);
                HamletLogUtil.e(logTag, "submitReport fail, code=" + code + ", msg=" + msg);
                trackReportResult(false, msg);
            }

            @Override
            public void onSuccess(@Nullable Object result, int code, String msg) {
                showLoading(false);
                NavigationUtil.goBack(ReportFragment.this);
                FragmentNavigator.openFragment(new ReportCompleteFragment(), null, false, false);
                trackReportResult(true, "");
            }
        });
        // Runs right after the request is issued, without waiting for a reply, so the block does
        // not depend on whether the report succeeds.
        if(!TextUtils.isEmpty(target.getAlternateId()) && blockSwitch.isChecked()) {
            UserManager.blockUser(target.getAlternateId(), null);
        }
    }

    /**
     * Uploads the replay video and then submits with its uri. The upload starts only if header
     * info was already fetched earlier, yet a fresh header is still requested. A failed request or
     * an empty header sends the report without the replay.
     */
    private void uploadReplayAndSubmit(ReplayModel replay) {
        if (!TextUtils.isEmpty(uploadHeadInfo)) {
            HamletApi.createReportUpload(new ResultCallback<String>() {
                @Override
                public void onFailure(@Nullable String headInfo, int code, String msg) {
                    HamletLogUtil.e(logTag, "uploadRecord requestUploadHeadInfo fail");
                    submitReport();
                }

                @Override
                public void onSuccess(@Nullable String headInfo, int code, String msg) {
                    if (!TextUtils.isEmpty(headInfo)) {
                        HamletLogUtil.d(logTag, "uploadRecord requestUploadHeadInfo = " + headInfo);
                        uploadHeadInfo = headInfo;

                        // The fresh header info replaces the shared static value and is also
                        // passed to the upload config.
                        UploadConfig uploadConfig = new UploadConfig(replay.getVideoPath(), UploadResType.REPORT_RES, new IUploadListener() {
                            @Override
                            public void onUploadResult(@NonNull ReportUploadResult result) {
                                // The report is sent only after the upload reports back, carrying
                                // whatever uri the result holds.
                                uploadedVideoUri = result.getUri();
                                submitReport();
                            }
                        }, uploadHeadInfo);
                        UploadTask uploadTask = new UploadTask(uploadConfig);
                        uploadTask.upload();
                    } else {
                        submitReport();
                    }
                }
            });
        } else {
            submitReport();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slot untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 1 is the code that requestMediaPermission passes to the picker.
                case 1:
                    Uri imageUri = data.getData();
                    // The picked uri and mime type go into the slot tapped last; if no slot was
                    // remembered, the result is dropped.
                    if (selectedUpload != null) {
                        selectedUpload.setUri(data.getData());
                        selectedUpload.setMimeType(data.getType());
                        HamletLogUtil.d(logTag, "media uri = " + imageUri + ",mime = " + data.getType());
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296966:
                NavigationUtil.goBack(this);
                break;
            // Submit shows the loading dialog at once. If an attachment is still uploading, the
            // actual submission waits for onReportUploadEvent through submitPending.
            case 2131296469:
                showLoading(true);
                if (uploadAdapter.hasUploadingItems()) {
                    this.submitPending = true;
                } else {
                    checkReplayAndSubmit();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131493080, container, false);
    }

    /**
     * Reverses onCreate: stops event delivery and restarts the replay recording that onCreate
     * stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //开启录制视频
        ReplayRecorder.INSTANCE.startRecording();
    }

    /**
     * Runs on the main thread after a change to the upload list, such as a deletion in
     * ReportUploadAdapter. It keeps an empty trailing slot while there are fewer than five items,
     * recounts the attachments, refreshes the grid and resumes a pending submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportUploadEvent(ReportUploadItemEvent event) {
        List<ReportUploadItem> list = uploadAdapter.uploadItems;
        // A slot is added only when the list is empty or its last item is not NORMAL, so none is
        // added after a trailing NORMAL slot. Example: [SUCCESS, SUCCESS] gets a third slot, and a
        // list of five items gets none.
        if (list.size() < 5 && (list.size() == 0 || list.get(list.size() - 1).getStatus() != ReportUploadStatus.NORMAL)) {
            list.add(new ReportUploadItem());
        }
        uploadAdapter.uploadItems = list;

        // 计算上传的个数
        int uploadCount = 0;
        // Every item whose status is not NORMAL counts, including uploading and failed ones.
        // Example: [SUCCESS, UPLOADING, NORMAL] shows "2/5".
        for (ReportUploadItem item : list) {
            if (item.getStatus() != ReportUploadStatus.NORMAL) {
                uploadCount++;
            }
        }
        uploadCountView.setText(uploadCount + "/5");

        uploadAdapter.notifyDataSetChanged();

        //等待上传的后台服务执行完成再请求接口提交
        if (submitPending && !uploadAdapter.hasUploadingItems()) {
            checkReplayAndSubmit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * Binds the views and wires up the lists. The loading dialog is created first because
     * loadReportReasons, which is called while the arguments are read, shows it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new LoadingDialog(getContext());
        requestUploadHeadInfo();

        // The arguments carry a serialized list of targets under Constants.reportDataKey, and the
        // first one becomes the default target. Without arguments or targets, target stays null
        // and no reasons are loaded.
        Bundle bundle = getArguments();
        if (null != bundle) {
            reportTargets = (List<ReportTarget>) bundle.getSerializable(Constants.reportDataKey);
            if (null != reportTargets && reportTargets.size() > 0) {
                target = reportTargets.get(0);
                loadReportReasons();
            }
        }
        backButton = view.findViewById(2131296966);
        backButton.setOnClickListener(this);

        reasonLabel = view.findViewById(2131298302);
        detailLabel = view.findViewById(2131298303);
        contactLabel = view.findViewById(2131298301);
        mediaLabel = view.findViewById(2131298075);
        mediaCountHint = view.findViewById(2131298076);
        charCountView = view.findViewById(2131298074);
        blockLabel = view.findViewById(2131298400);
        blockHint = view.findViewById(2131298401);
        submitLabel = view.findViewById(2131298015);

        reasonLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        detailLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        contactLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        mediaLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        blockLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        submitLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        mediaCountHint.setText("(" + getString(2131888118) + ")");
        blockHint.setText("(" + getString(2131888118) + ")");

        targetSection = view.findViewById(2131297323);
        reasonList = view.findViewById(2131297560);
        targetList = view.findViewById(2131297561);
        uploadGrid = view.findViewById(2131297556);
        uploadCountView = view.findViewById(2131298273);
        replayLayout = view.findViewById(2131297607);

        blockSwitch = view.findViewById(2131296401);
        blockSwitch.setOnCheckedChangeListener(this);
        submitButton = view.findViewById(2131296469);
        submitButton.setOnClickListener(this);

        // With several targets the selection list is shown. With exactly one, the list is hidden
        // and the replay section follows that target. With none, both keep their layout defaults.
        if(reportTargets != null && reportTargets.size() > 1) {
            targetSection.setVisibility(View.VISIBLE);
            LinearLayoutManager targetLayoutManager = new LinearLayoutManager(getContext());
            targetList.setLayoutManager(targetLayoutManager);
            optionAdapter.options = reportTargets;
            optionAdapter.listener = new ItemClickListener<ReportTarget>() {
                @Override
                public void onItemClick(View view, ReportTarget item) {
                    // Changing the target discards the chosen reason and disables submit until a
                    // reason for the new target is picked.
                    target = item;
                    selectedReason = null;
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(2131230877);
                    loadReportReasons();
                    replayLayout.setVisibility(TextUtils.isEmpty(target.getAlternateId()) ? View.GONE : View.VISIBLE);
                }
            };
            targetList.setAdapter(optionAdapter);
            if(targetList.getItemAnimator() != null) {
                // A zero change duration stops selection changes from animating; the reason list
                // below is set the same way.
                targetList.getItemAnimator().setChangeDuration(0);
            }
        } else {
            if(target != null) {
                targetSection.setVisibility(View.GONE);
                replayLayout.setVisibility(TextUtils.isEmpty(target.getAlternateId()) ? View.GONE : View.VISIBLE);
            }
        }

        // Reasons flow from left to right and wrap onto new lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        reasonList.setLayoutManager(flexboxLayoutManager);
        reasonAdapter.listener = new ItemClickListener<ReportReason>() {
            @Override
            public void onItemClick(@NonNull View view, ReportReason item) {
                selectedReason = item;
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(2131230833);
            }
        };
        reasonList.setAdapter(reasonAdapter);
        if(reasonList.getItemAnimator() != null) {
            reasonList.getItemAnimator().setChangeDuration(0);
        }

        descriptionInput = view.findViewById(2131296714);
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Above a measured width of 500, submit is disabled and the counter changes color.
                // At or below it, submit is enabled again only if a reason is chosen. Example:
                // width 501 disables submit, while width 500 does not and the counter reads
                // "500/500".
                int stringWidth = StringWidthUtil.getStringWidth(editable.toString());
                if(stringWidth > 500) {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(2131230877);
                    charCountView.setTextColor(getResources().getColor(2131100440));
                } else {
                    if(selectedReason != null) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(2131230833);
                    }
                    charCountView.setTextColor(getResources().getColor(2131100466));
                }
                charCountView.setText(stringWidth + "/500");
            }
        });
        descriptionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input is being touched, its parent is told not to intercept, so
                // dragging scrolls the text rather than the page; this is released on ACTION_UP.
                // Returning false leaves normal touch handling to the EditText.
                if(v.getId() == 2131296714) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Attachments are laid out in a four-column grid.
        GridLayoutManager uploadLayoutManager = new GridLayoutManager(getContext(), 4);
        uploadGrid.setLayoutManager(uploadLayoutManager);
        uploadAdapter.itemClickListener = new ItemClickListener<ReportUploadItem>() {
            @Override
            public void onItemClick(@NonNull View view, ReportUploadItem item) {
                selectedUpload = item;
                // Only NORMAL and FAIL slots open the picker, so a failed slot can be tried again;
                // a slot in any other status only becomes the selected slot.
                switch (item.getStatus()) {
                    case NORMAL:
                    case FAIL:
                        requestMediaPermission();
                        break;
                }
            }
        };
        // Seeds one slot so the grid starts with something to tap; onReportUploadEvent adds the
        // later slots.
        uploadAdapter.uploadItems.add(new ReportUploadItem());
        uploadGrid.setAdapter(uploadAdapter);

        if (FragmentNavigator.isInUnityActivity(this)) {
            UnityBridge.getRtcChannel();
        }
    }

}
