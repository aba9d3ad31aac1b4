package com.renvozo.library.media.camera.component.videorecorder.util;

import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.graphics.util.TimeUtils;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers statistics for one recording session and sends them once, as a JSON metric, through
 * StatisticsManager. The statistics are draw and wait costs, stuck draws, dropped frames, the peak
 * pending count, and the first fence and wait-client errors. reset starts a session: it sets
 * startTime and the "none" or -1 defaults. onRecordStart and onRecordEnd bracket the real
 * duration, the record and update methods run while recording, and report runs once at the end.
 * The reported flag blocks repeat reports until the next reset.
 */
public class EncodeOutputReporter {
    /**
     * A draw counts as stuck only when its cost is strictly greater than this value, so a cost of
     * 200 is not stuck.
     */
    private static final long STUCK_TIME_MS = 200;

    /**
     * Set by report and cleared only by reset.
     */
    private volatile boolean reported;
    /**
     * Set in reset; the total duration is measured from here to the moment report runs.
     */
    private long startTime;
    private volatile int dropCount;
    /**
     * Peak value seen; it only grows between resets.
     */
    private volatile int realMaxPendingCount;
    private volatile long settingMaxPendingCount;

    /**
     * Stays 0 until onRecordStart is called; the real duration is realEndTime minus this value.
     */
    private long realStartTime;
    private long realEndTime;

    private boolean fenceErrorReported;
    private String fenceErrorType;
    private String fenceErrorEglResult;
    /**
     * Number of draws recorded before the first fence error, or -1 after reset if no error has
     * occurred.
     */
    private int fenceErrorTriggerIndex;

    private boolean waitClientErrorReported;
    private int waitClientErrorTriggerIndex;
    private String waitClientErrorType;
    private String waitClientErrorEglResult;

    private boolean videoEnabled;
    private boolean audioEnabled;

    private volatile long totalDrawCost;
    private volatile int totalDrawCount;

    private volatile long totalWaitDrawCost;

    private volatile long totalStuckDrawCost;
    private volatile int stuckDrawCount;

    private boolean isStuck(long drawCost) {
        return drawCost > STUCK_TIME_MS;
    }

    public void onRecordStart() {
        realStartTime = TimeUtils.now();
    }

    public void updateMaxPendingCount(int realMaxPendingCount) {
        // Keeps the running maximum, so calls with 3, 7 and 5 leave 7.
        if (realMaxPendingCount > this.realMaxPendingCount) {
            this.realMaxPendingCount = realMaxPendingCount;
        }
    }

    public void reportWaitClientError(int waitClientResult, int eglCheckResult) {
        // Only the first wait error since reset is kept; later ones are ignored.
        if (waitClientErrorReported) {
            return;
        }
        waitClientErrorTriggerIndex = totalDrawCount;
        // Codes are stored as lowercase hex without a prefix, so 255 becomes "ff".
        waitClientErrorType = Integer.toHexString(waitClientResult);
        waitClientErrorEglResult = Integer.toHexString(eglCheckResult);
        if (CameraLog.isEnabled()) {
            CameraLog.error("EncodeOutputReporter", "handleRecord wait error:" + waitClientErrorType + " egl error:" + waitClientErrorEglResult);
        }
        waitClientErrorReported = true;
    }

    public void reportFenceError(long fenceResult, int eglCheckResult) {
        // As with wait errors, only the first fence error since reset is captured.
        if (fenceErrorReported) {
            return;
        }
        fenceErrorTriggerIndex = totalDrawCount;
        fenceErrorType = Long.toHexString(fenceResult);
        fenceErrorEglResult = Integer.toHexString(eglCheckResult);
        if (CameraLog.isEnabled()) {
            CameraLog.error("EncodeOutputReporter", "reportUseFenceError:" + fenceErrorType + " egl error:" + fenceErrorEglResult);
        }
        fenceErrorReported = true;
    }

    /**
     * Draws of 50 and 250 give a count of 2 and a total of 300, with one stuck draw costing 250.
     */
    public void recordDraw(long drawCost, long waitCost) {
        totalDrawCount++;
        totalDrawCost += drawCost;
        totalWaitDrawCost += waitCost;

        if (isStuck(drawCost)) {
            stuckDrawCount++;
            totalStuckDrawCost += drawCost;
            if (CameraLog.isEnabled()) {
                CameraLog.debug("EncodeOutputReporter", "async record cost time:" + drawCost + " wait time:" + waitCost);
            }
        }
    }

    public void setRecordFlags(boolean videoEnabled, boolean audioEnabled) {
        this.videoEnabled = videoEnabled;
        this.audioEnabled = audioEnabled;
    }

    /**
     * Must run before a session: until it does, the error strings are null and startTime is 0.
     */
    public void reset() {
        reported = false;
        startTime = TimeUtils.now();
        dropCount = 0;
        realMaxPendingCount = 0;
        settingMaxPendingCount = 0;
        realStartTime = 0;
        realEndTime = 0;

        fenceErrorReported = false;
        fenceErrorType = "none";
        fenceErrorEglResult = "none";
        fenceErrorTriggerIndex = -1;

        waitClientErrorReported = false;
        waitClientErrorTriggerIndex = -1;
        waitClientErrorType = "none";
        waitClientErrorEglResult = "none";

        // Flags are cleared here, so setRecordFlags has to be called after reset.
        videoEnabled = false;
        audioEnabled = false;

        totalDrawCost = 0L;
        totalDrawCount = 0;

        totalStuckDrawCost = 0L;
        stuckDrawCount = 0;

        totalWaitDrawCost = 0L;
    }

    public void setSettingMaxPendingCount(long settingMaxPendingCount) {
        this.settingMaxPendingCount = settingMaxPendingCount;
    }

    public void onRecordEnd() {
        realEndTime = TimeUtils.now();
    }

    public void report() {
        if (reported) {
            return;
        }
        reported = true;
        // Snapshots the shared fields into locals so that the durations and labels come from one
        // consistent read.
        final long startTimeStamp = startTime;
        final int dropFrames = dropCount;
        final long realMaxPendingCount = this.realMaxPendingCount;
        final long settingMaxPendingCount = this.settingMaxPendingCount;
        final long realStartTime = this.realStartTime;
        final long realEndTime = this.realEndTime;

        final long totalDuration = TimeUtils.toMillis(TimeUtils.now() - startTimeStamp);
        // Gives 0 when neither onRecordStart nor onRecordEnd has been called since reset.
        final long realDuration = TimeUtils.toMillis(realEndTime - realStartTime);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", "metric");
            jsonObject.put("name", "camera_sdk_record");
            JSONObject jsonLable = new JSONObject();
            jsonLable.put("record_mode", getRecordMode());
            jsonLable.put("setting_max_pending_count", String.valueOf(settingMaxPendingCount));
            jsonLable.put("real_max_pending_count", String.valueOf(realMaxPendingCount));
            jsonLable.put("fence_error_type", fenceErrorType);
            jsonLable.put("fence_error_egl_check_result", fenceErrorEglResult);
            jsonLable.put("wait_client_error_type", waitClientErrorType);
            jsonLable.put("wait_client_error_egl_check_result", waitClientErrorEglResult);
            jsonObject.put("label", jsonLable);
            JSONObject jsonMetric = new JSONObject();
            jsonMetric.put("fence_error_trigger_index", fenceErrorTriggerIndex);
            jsonMetric.put("wait_client_error_trigger_index", waitClientErrorTriggerIndex);
            jsonMetric.put("drop_count", dropFrames);
            jsonMetric.put("record_total_duration", totalDuration);
            jsonMetric.put("record_real_duration", realDuration);
            jsonMetric.put("fence_error", fenceErrorReported ? 1 : 0);
            jsonMetric.put("wait_client_error", waitClientErrorReported ? 1 : 0);
            // Integer division guarded against zero: a total of 300 over 2 draws gives 150.
            jsonMetric.put("avg_draw_cost", totalDrawCount == 0 ? 0 : (totalDrawCost / totalDrawCount));
            jsonMetric.put("avg_wait_draw_cost", totalDrawCount == 0 ? 0 : (totalWaitDrawCost / totalDrawCount));
            jsonMetric.put("avg_stuck_draw_cost", stuckDrawCount == 0 ? 0 : totalStuckDrawCost / stuckDrawCount);
            jsonMetric.put("total_draw_count", totalDrawCount);
            jsonMetric.put("total_stuck_draw_count", stuckDrawCount);
            jsonObject.put("metric", jsonMetric);

            jsonObject.put("baggage", new JSONObject());
            // The reported flag is already set, so a JSONException is only logged and the report
            // is not retried.
            StatisticsManager.getInstance().getReporter()
                    .report("camera_sdk_operate", jsonObject, "camera_sdk_record");
        } catch (JSONException e) {
            if (CameraLog.isEnabled()) {
                CameraLog.logException("EncodeOutputReporter", e);
            }
        }
    }

    public String getRecordMode() {
        // A video-only recording gives "2"; audio without video still gives "0".
        String recordMode;
        // 录制格式（音视频混合=1，纯视频=2，其他=0）
        if (videoEnabled) {
            if (audioEnabled) {
                recordMode = "1";
            } else {
                recordMode = "2";
            }
        } else {
            recordMode = "0";
        }
        return recordMode;
    }

    public void onFrameDropped() {
        // Counts every dropped frame with no upper limit, and the counter is cleared only by
        // reset.
        dropCount++;
    }
}
