/*
 * Collects the outcome of one recording: a code 4 event marks it over and records the main file
 * path, errors are gathered in arrival order, and checkCallBackResult settles one final result.
 * Success (0) needs no errors plus the over flag, failure (-1) needs any error and reports the
 * first one, and cancel (-2) applies only when neither holds and interrupt is set. Each outcome
 * reports a ulien_capture_result metric and posts a record event with code 200; once finished,
 * later calls return true without reporting again.
 */
package com.bytedance.ttgame.record.video;

import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.ttgame.record.video.codec.UlienRecordEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次录屏结果
 *
 * 1. 成功结束
 * 2. 取消结束
 * 3. 错误结束
 */
public class RecordResult {
    private static final String TAG = "RecordResult";

    /**
     * Holds 0, -1 or -2, matching UlienError's RESULT constants; it stays 0 until a result is
     * settled, so isSuccess is true before then.
     */
    private int resultCode;
    private transient boolean over;
    private String mainFilePath;
    private transient boolean finished = false;
    private final List<UlienError> errors = new ArrayList<>();

    public void recordCaptureEventResult(final int code, final String path) {
        // Other codes are ignored.
        if (code == 4) {
            // 对象最终输出
            over = true;
            mainFilePath = path;
        }
    }

    public void recordError(UlienError newError) {
        // Errors equal to one already held are dropped, so repeated reports are counted once.
        if (!errors.contains(newError)) {
            errors.add(newError);
        }
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * v_last_pts and v_data_size only go into the metric; the return value says whether a final
     * result exists.
     */
    public boolean checkCallBackResult(final boolean interrupt, long v_last_pts, long v_data_size) {
        if (finished) {
            return true;
        }

        // Errors outrank over: an error alongside a finished file still ends as failure.
        if (errors.isEmpty() && isOver()) {
            // 录屏成功，封装成功回调
            finished = true;
            resultCode = 0;

            MetricEvent event = EventFactory.metricEvent("ulien_capture_result");
            event.addCategory("result", resultCode);
            event.addMetric("v_last_pts", v_last_pts);
            event.addMetric("v_data_size", v_data_size);
            event.report();

            UlienRecordEvent fileResultEvent = UlienRecordEvent.create(200);
            // Only the success event carries the file path; the failure and cancel events post no
            // data.
            fileResultEvent.data = getMainFilePath();
            EventBus.getInstance().post(fileResultEvent);
        } else if (!errors.isEmpty()) {
            // 录屏失败，封装错误回调
            finished = true;
            resultCode = -1;

            UlienError firstError = errors.get(0);

            MetricEvent event = EventFactory.metricEvent("ulien_capture_result");
            event.addCategory("result", firstError.code);
            event.addExtra("message", firstError.message);
            event.addMetric("v_last_pts", v_last_pts);
            event.addMetric("v_data_size", v_data_size);
            event.report();

            UlienRecordEvent errorEvent = UlienRecordEvent.create(200);
            EventBus.getInstance().post(errorEvent);
        }

        // For example, interrupt with no errors and not over gives -2, while interrupt with no
        // errors but over has already given 0.
        if (!finished && interrupt) {// 录屏取消，封装取消回调
            finished = true;
            resultCode = -2;

            MetricEvent event = EventFactory.metricEvent("ulien_capture_result");
            event.addCategory("result", resultCode);
            event.addMetric("v_last_pts", v_last_pts);
            event.addMetric("v_data_size", v_data_size);
            event.report();

            UlienRecordEvent interruptEvent = UlienRecordEvent.create(200);
            EventBus.getInstance().post(interruptEvent);
        }

        return finished;
    }

    public List<UlienError> getErrors() {
        // Returns a new list, so callers cannot change the stored errors.
        return new ArrayList<>(errors);
    }

    public String getMainFilePath() {
        return mainFilePath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isOver() {
        return over;
    }

    public boolean isSuccess() {
        return resultCode == UlienError.RESULT_SUCCESS;
    }
}
