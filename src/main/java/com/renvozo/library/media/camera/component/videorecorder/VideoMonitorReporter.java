/*
 * Collects statistics for one recording and sends them as a single JSON metric through
 * StatisticsManager. The statistics are timing, frame counts, result, sizes and encoder details.
 * Callers reset it, mark start and end, count frames, then call onRecordResult, which triggers the
 * report. After a report, further results are ignored until reset. The size fields and the
 * stop-step list are static, so every instance shares them.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import android.text.TextUtils;

import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;
import com.renvozo.library.media.common.util.TimeUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMonitorReporter {
    public static String defaultContainer = "mp4"; //视频容器格式
    public static String defaultVideoCodec = "hevc"; //视频编码格式
    /**
     * Static, so the last setRecordSize or setPreviewSize call from any instance is what every
     * report sends.
     */
    private static int recordWidth;
    private static int recordHeight;
    private static int previewWidth;
    private static int previewHeight;
    private volatile String camType;
    private volatile String videoType;

    /**
     * Shared, ordered stop markers added by recorders; each report sends the list as text and then
     * empties it.
     */
    public static List<String> stopErrorSteps = Collections.synchronizedList(new LinkedList<>());
    /**
     * True once a report is sent; only reset sets it back to false.
     */
    private volatile boolean reported; // 去重开关
    private volatile boolean preLoadCodec;

    private long startTime;
    private long endTime;
    private volatile int previewFrameCount;
    private volatile int recordFrameCount;
    private volatile int dropFrameCount;
    private volatile int recordResult = -1;
    private volatile String recordResultStr;
    private volatile String errorType;
    private volatile String encoderMsg;
    private volatile int bitrate;


    /**
     * Sends at most once per reset; a second onRecordResult still updates its fields but sends
     * nothing.
     */
    private void reportOnce() {
        if (reported) {
            return;
        }
        reported = true;
        sendReport();
    }

    private void sendReport() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", "metric");
            jsonObject.put("name", "camera_sdk_video_record");

            JSONObject label = new JSONObject();
            label.put("cam_type", camType);
            label.put("video_type", videoType);
            label.put("pre_load_codec", preLoadCodec);
            label.put("record_result_str", recordResultStr);
            if (!TextUtils.isEmpty(errorType)) {
                label.put("error_type", errorType);
            }
            jsonObject.put("label", label);

            JSONObject metric = new JSONObject();
            metric.put("record_result", recordResult);
            // Duration is endTime minus startTime, converted by TimeUtils.toMillis, so markStart
            // and markEnd must both be called first.
            metric.put("record_duration", TimeUtils.toMillis(endTime - startTime));
            metric.put("preview_frame_count", previewFrameCount);
            metric.put("record_frame_count", recordFrameCount);
            metric.put("record_drop_frame_count", dropFrameCount);

            metric.put("record_video_height", recordHeight);
            metric.put("record_video_width", recordWidth);
            metric.put("preview_video_height", previewHeight);
            metric.put("preview_video_width", previewWidth);
            jsonObject.put("metric", metric);

            JSONObject baggage = new JSONObject();
            baggage.put("bitrate", bitrate);
            baggage.put("encoder_msg", encoderMsg);
            // Read as the list's text, for example "[8, 7]", and then cleared, so the next report
            // starts empty.
            baggage.put("stop_error_step", stopErrorSteps.toString());
            stopErrorSteps.clear();
            jsonObject.put("baggage", baggage);

            if (CameraLog.isEnabled()) {
                CameraLog.info("VideoMonitorReporter", "video report = " + jsonObject);
            }
            StatisticsManager.getInstance().getReporter().report("camera_sdk_operate", jsonObject,
                    "camera_sdk_video_record");

        } catch (JSONException e) {
            if (CameraLog.isEnabled()) {
                CameraLog.logThrowable("VideoMonitorReporter", e);
            }
        }
    }

    public void markStart() {
        startTime = TimeUtils.currentTime();
    }

    /**
     * Clears only the per-recording result, timing and counters; bitrate, camera type, video type,
     * preload flag and encoder message carry over.
     */
    public void reset() {
        reported = false;
        recordResult = -1;
        recordResultStr = null;
        errorType = null;
        startTime = endTime = 0;
        previewFrameCount = recordFrameCount = dropFrameCount = 0;
    }

    public void markEnd() {
        endTime = TimeUtils.currentTime();
    }

    public void onRecordFrame() {
        recordFrameCount++;
    }

    public void onDropFrame() {
        dropFrameCount++;
    }

    public void onPreviewFrame() {
        previewFrameCount++;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCamType(String camType) {
        this.camType = camType;
    }

    public void setPreLoadCodec(boolean preLoadCodec) {
        this.preLoadCodec = preLoadCodec;
    }

    /**
     * A null or empty encoder message becomes "". For example, (false, "x", null) gives
     * record_result 0, "failure", error_type "x" and encoder_msg "". The error_type label is left
     * out when the type is empty.
     */
    public void onRecordResult(boolean success, String errorType, String encoderMsg) {
        this.encoderMsg = TextUtils.isEmpty(encoderMsg)?"":encoderMsg;
        this.recordResult = success ? 1 : 0;
        this.recordResultStr = success ? "success" : "failure";
        this.errorType = errorType;
        reportOnce();
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setRecordSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    public void setVideoType(String videoType){
        this.videoType = videoType;
    }

}
