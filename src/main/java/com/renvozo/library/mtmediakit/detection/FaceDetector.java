/*
 * Turns detection events into face results for a DetectionListener. onDetectEvent takes a pooled
 * DetectionJob. For event 2 it queries face rectangles at the event's timestamp, maps them through
 * the matching track, and posts the job through TaskDispatcher. The job's run then reports results
 * or state to the callback and returns itself to the pool. Each face carries a main rectangle and
 * an alternative one taken from a second query with range 2.
 */
package com.renvozo.library.mtmediakit.detection;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.listener.DetectionListener;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;
import com.renvozo.library.mtmediakit.utils.RectUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.utils.thread.TaskDispatcher;
import com.renvozo.media.mtmvcore.MTDetectionUtil;
import com.renvozo.media.mtmvcore.MTITrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Results reach the listener only while faceTrackingEnabled is set, which it is from the start.
 */
public class FaceDetector extends BaseDetector {

    /**
     * Checked both when an event arrives and when the job runs; while it is false, event 2 does no
     * detection and no results are delivered.
     */
    private boolean faceTrackingEnabled = true;
    /**
     * Limits detection to these track ids; null or empty means a single query with track -1.
     * initDetector resets it to null.
     */
    private CopyOnWriteArrayList<Long> trackIds = null;

    public FaceDetector(MTMediaManager editor) {
        super(editor, 98315);
    }

    @Override
    protected String getLogTag() {
        return "MTARAsyncDetector";
    }

    @Override
    protected String getThreadName() {
        return "MTMV_DetectPollThread";
    }

    @Override
    public void initDetector(MTMediaManager editor) {
        super.initDetector(editor);
        trackIds = null;
        setThreshold(0.1f);
    }

    @Override
    public void release() {
        super.release();
        if (trackIds != null) {
            trackIds.clear();
            trackIds = null;
        }
    }

    /**
     * Recycles jobs between onDetectEvent, which acquires one, and run, which releases it.
     */
    protected androidx.core.util.Pools.Pool<DetectionJob> jobPool = ObjectUtils.createPool();

    /**
     * One event on its way to the listener: type and arg are the event pair, timestamp is set only
     * for type 2, and result holds the faces found.
     */
    public class DetectionJob implements Runnable {

        public int type;
        public int arg;
        public long timestamp;
        public FaceBuffer result = new FaceBuffer();

        /**
         * Clears both lists so a recycled job carries no faces from its previous event.
         */
        public void reset() {
            result.primaryFaces.clear();
            result.secondaryFaces.clear();
        }

        @Override
        public void run() {
            if (isUnavailable()) {
                return;
            }

            if (type == 1) {
                switch (arg) {
                    case 1:
                        LogHelper.info(logTag, "detect finish once");
                        break;

                    case 2:
                        LogHelper.info(logTag, "detect finish all");
                        break;

                    case 4:
                        LogHelper.info(logTag, "detect remove job");
                        break;
                }
            }

            if (type == 2) {
                if (faceTrackingEnabled && callback != null) {
                    // Copying to arrays gives the listener data apart from the pooled lists, which
                    // are cleared when the job is reused.
                    FaceResult[] primary = result.primaryFaces == null ? null : result.primaryFaces.toArray(new FaceResult[0]);
                    FaceResult[] alt = result.secondaryFaces == null ? null : result.secondaryFaces.toArray(new FaceResult[0]);
                    ((DetectionListener) callback).onDetectionResult(timestamp, primary, alt);
                }
            } else if (type == 1) {
                if (arg == 4) {
                    if (callback != null) {
                        ((DetectionListener) callback).onDetectionState(4);
                    }
                }
            } else if (type == 3) {
                if (callback != null) ((DetectionListener) callback).onDetectionState(3);
            }

            jobPool.release(this);
        }
    }

    public static class FaceResult {
        public RectF rect;
        public RectF altRect;
    }

    public static class FaceBuffer {
        public List<FaceResult> primaryFaces;
        public List<FaceResult> secondaryFaces;

        public FaceBuffer() {
            primaryFaces = new ArrayList<>();
            secondaryFaces = new ArrayList<>();
        }
    }

    private List<FaceResult> detectFaces(long timestamp, long trackId, int rangeType, boolean needMapRect) {
        if (isUnavailable()) {
            return null;
        }

        List<FaceResult> results = null;
        MTDetectionUtil.MTFaceRectData[] faces = MTDetectionUtil.getFaceRects(detectionService, timeline.getTimeLine(), timestamp, trackId, rangeType);
        // the same faces queried with range 2 give the alternative rectangles
        MTDetectionUtil.MTFaceRectData[] altFaces = MTDetectionUtil.getFaceRects(detectionService, timeline.getTimeLine(), timestamp, trackId, 2);

        // Both arrays must be present, and they are paired by index, so entry i of each describes
        // the same face; if either is null the method returns null.
        if (faces != null && altFaces != null) {
            results = new ArrayList<>();
            for (int i = 0; i < faces.length; i++) {
                MTDetectionUtil.MTFaceRectData face = faces[i];
                MTDetectionUtil.MTFaceRectData altFace = altFaces[i];
                FaceResult result = new FaceResult();
                long faceId = face.mFaceID;
                result.rect = face.mFaceRect;
                int faceTrackId = face.mTrackId;
                float yaw = face.mYawAngle;
                result.altRect = altFace.mFaceRect;
                results.add(result);
                // Mapping happens in place on the RectF objects already stored in result, using
                // range -1.
                if (needMapRect) {
                    mapFaceRect(faceTrackId, result.rect, -1);
                    mapFaceRect(faceTrackId, result.altRect, -1);
                }
            }
        }
        return results;
    }

    /**
     * Adds to result rather than replacing it: range 0 goes to primaryFaces and range 1 to
     * secondaryFaces. With trackIds [5, 7] it runs four queries: 5 and 7 with range 0, then 5 and
     * 7 with range 1.
     */
    public void detectAll(FaceBuffer result, long timestamp, boolean needMapRect) {
        List<FaceResult> faces;
        if (trackIds != null && !trackIds.isEmpty()) {
            for (Long trackId : trackIds) {
                faces = detectFaces(timestamp, trackId, 0, needMapRect);
                if (faces != null && faces.size() > 0) {
                    result.primaryFaces.addAll(faces);
                }
            }
            for (Long trackId : trackIds) {
                faces = detectFaces(timestamp, trackId, 1, needMapRect);
                if (faces != null && faces.size() > 0) {
                    result.secondaryFaces.addAll(faces);
                }
            }
        } else {
            faces = detectFaces(timestamp, -1, 0, needMapRect);
            if (faces != null && faces.size() > 0) {
                result.primaryFaces.addAll(faces);
            }
            faces = detectFaces(timestamp, -1, 1, needMapRect);
            if (faces != null && faces.size() > 0) {
                result.secondaryFaces.addAll(faces);
            }
        }
    }

    @Override
    public void onDetectEvent(int k, int v) {
        // If the pool is empty a new job is built; reset clears earlier faces in either case.
        DetectionJob job = jobPool.acquire();
        if (job == null) {
            job = new DetectionJob();
        }
        job.reset();
        long ts = 0;
        // Detection runs on the caller's thread before posting. For event (2, 1500) the timestamp
        // becomes 1500, faces are detected and mapped, and the job is posted with type 2. Any
        // other event is posted with timestamp 0 and empty lists.
        if (k == 2 && faceTrackingEnabled) {
            ts = v;
            detectAll(job.result, ts, true);
            onFacesDetected(job.result.primaryFaces);
            onFacesDetected(job.result.secondaryFaces);
        }
        job.type = k;
        job.arg = v;
        job.timestamp = ts;
        TaskDispatcher.post(job);
    }

    /**
     * Changes rect in place: it becomes corner points, the detection service maps them through the
     * track found for trackId, and the points are normalised and written back. Nothing changes for
     * a null rect, an unavailable detector, an empty timeline or an unknown track.
     */
    public void mapFaceRect(int trackId, RectF rect, int rangeType) {
        if (rect == null) {
            return;
        }
        if (isUnavailable() || !ArrayUtils.isNotEmpty(timeline.getTimeLine())) {
            return;
        }
        MTITrack track = findTrack(trackId, null);
        if (track == null) {
            return;
        }
        PointF[] points = RectUtils.rectToPoints(rect);
        points = MTDetectionUtil.getMapPoints(detectionService, points, track, rangeType);
        RectUtils.normalizePoints(points);
        RectUtils.applyPointsToRect(points, rect);
    }

    /**
     * Hook called with the primary and then the secondary list after each detection; it does
     * nothing here.
     */
    public void onFacesDetected(List<FaceResult> faces) {

    }
}
