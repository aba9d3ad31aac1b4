/*
 * Extends the detector callback with an integer status report and face results. Each result call
 * carries an index plus two arrays of face results.
 */
package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.detection.BaseDetector;
import com.renvozo.library.mtmediakit.detection.FaceDetector;

public interface DetectionListener extends BaseDetector.Callback {

    void onDetectionState(int status);

    /**
     * 人脸检测结果
     */
    void onDetectionResult(long index, FaceDetector.FaceResult[] facesResult, FaceDetector.FaceResult[] newFacesResult);
}
