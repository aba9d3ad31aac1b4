/*
 * Runs face detection on NativeBitmaps through one lazily created MBCAIEngine and returns the
 * results as FaceData. Each faceDetect overload fills in false or null defaults and ends in
 * faceDetectToMBCFaceResult. That method initializes on first use, picks a detect mode depending
 * on whether earlier faces are given, sets the gender and age switches, and runs the engine. The
 * engine's detect options are shared state rewritten on every call. The detection methods are
 * therefore synchronized on the instance, so one call's settings cannot interleave with another's.
 */
package com.renvozo.core.mbccorelite.util.detect;

import android.graphics.PointF;

import com.renvozo.core.mbccorelite.face.FaceData;
import com.renvozo.core.mbccorelite.face.MBCAIEngine;
import com.renvozo.core.mbccorelite.face.MBCAiDetectorBase;
import com.renvozo.core.mbccorelite.face.MBCFaceDetectHelper;
import com.renvozo.core.mbccorelite.face.MBCFaceResult;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;

import java.util.ArrayList;

public class FaceDetectorHelper implements IFaceDetect {

	private static volatile FaceDetectorHelper sSelf;
	/**
	 * Created in the constructor, and recreated by getFaceDetector if it is ever null.
	 */
	private MBCAIEngine mMBCAIEngine;
	private boolean mIsInitReady;

	private FaceDetectorHelper() {
		mMBCAIEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_Face);
		mMBCAIEngine.setNeedPrintLog(false);
	}

	public static FaceDetectorHelper getInstance() {
		if (null == sSelf) {
			synchronized (FaceDetectorHelper.class) {
				if (null == sSelf) {
					sSelf = new FaceDetectorHelper();
				}
			}
		}
		return sSelf;
	}

	public synchronized FaceData faceDetect(NativeBitmap bitmap, FaceData bbuData, boolean isDetectGender) {
		return faceDetect(bitmap, bbuData, isDetectGender, false);
	}

	public synchronized FaceData faceDetect(NativeBitmap bitmap, FaceData bbuData, boolean isDetectGender, boolean isDetectAge) {
		return faceDetect(bitmap, bbuData, isDetectGender, isDetectAge, false);
	}

	public synchronized FaceData faceDetect(NativeBitmap bitmap, FaceData bbuData, boolean isDetectGender, boolean isDetectAge, boolean isRegionFDFA) {
		MBCFaceResult mbcFaceResult = faceDetectToMBCFaceResult(bitmap, bbuData, isDetectGender, isDetectAge, isRegionFDFA);

		// A fresh FaceData is returned on every call and filled from the engine result; bbuData
		// itself is never modified.
		FaceData resultData = new FaceData();
		MBCFaceDetectHelper.convertMBCFaceResultToFaceData(mbcFaceResult, resultData);
		if (mbcFaceResult != null
				&& mbcFaceResult.faces != null) {
			// Earlier IDs, ages and genders are copied by index only when the face counts match
			// exactly. For example, with 2 earlier faces and 2 detected, face i of the result
			// takes the values of face i of bbuData; with 3 detected, nothing is copied.
			if (bbuData != null
					&& bbuData.getFaceCount() > 0
					&& mbcFaceResult.faces.length == bbuData.getFaceCount()) {//保留原来的id值
				for (int i = 0; i < bbuData.getFaceCount(); i++) {
					resultData.setFaceID(i, bbuData.getFaceID(i));
					resultData.setAge(i, bbuData.getAge(i));
					resultData.setGender(i, bbuData.getGender(i));
				}
			}
		}

		return resultData;
	}

	public synchronized FaceData faceDetect(NativeBitmap bitmap, boolean isDetectGender) {
		return faceDetect(bitmap, isDetectGender, false);
	}

	public synchronized FaceData faceDetect(NativeBitmap bitmap, boolean isDetectGender, boolean isDetectAge) {
		// No earlier faces are passed, so detection runs in mode 2 instead of the mode 1 used with
		// known faces.
		return faceDetect(bitmap, null, isDetectGender, isDetectAge);
	}

	/**
	 * 人脸探测帮助类 识别人脸和更新已识别脸
	 *
	 * @param nativeBitmap  人脸探测bitmap
	 * @param bbuData       已识别的人脸数据
	 * @param detectGender  是否探测性别
	 * @param detectAge     是否探测年龄
	 */
	public synchronized MBCFaceResult faceDetectToMBCFaceResult(NativeBitmap nativeBitmap, FaceData bbuData, boolean detectGender, boolean detectAge, boolean isRegionFDFA) {
		if (nativeBitmap == null) return null;
		// init runs lazily on the first detection. If it threw, the flag stays false and init is
		// tried again on the next call.
		if (!this.isInitReady()) {
			init();
		}

		MBCFaceResult mMBCFaceResult = null;
		if (bbuData != null && bbuData.getFaceCount() > 0) {

			ArrayList<MTFaceOption.MTFdFaFaceData> fdfaFaceDataList = new ArrayList<MTFaceOption.MTFdFaFaceData>();
			// The face IDs go into a parallel array whose indices match fdfaFaceDataList.
			int[] faceIDsInt = new int[bbuData.getFaceCount()];

			for (int i = 0; i < bbuData.getFaceCount(); i++) {
				MTFaceOption.MTFdFaFaceData fdfaFaceData = new MTFaceOption.MTFdFaFaceData();
				fdfaFaceData.faceBounds = bbuData.getFaceRectPercent(i);
				faceIDsInt[i] = bbuData.getFaceID(i);
				// clone copies only the array; the PointF elements are still shared with bbuData.
				PointF[] facePoints = bbuData.getFaceLandmarkPercentWithPoint(i, 2).clone();
				fdfaFaceData.facePoints = facePoints;
				fdfaFaceDataList.add(fdfaFaceData);
			}

			this.getFaceDetector().getDetectOption().faceOption.fdfaFaceDatas = fdfaFaceDataList;
			this.getFaceDetector().getDetectOption().faceIds = faceIDsInt;
			// 已有人脸数据时按已知人脸跟踪检测
			this.getFaceDetector().getFaceDetector().setFaceDetectMode(1);
		} else {
			// The option object persists across calls, so the previous call's face list must be
			// cleared here; otherwise it would be sent again.
			this.getFaceDetector().getDetectOption().faceOption.fdfaFaceDatas = null;
			this.getFaceDetector().getFaceDetector().setFaceDetectMode(2);
		}

		// These switches are set on every call, because a previous call may have left gender or
		// age enabled.
		this.getFaceDetector().setEngineConfig("face_faceEnable", true);
		this.getFaceDetector().setEngineConfig("face_genderEnable", detectGender);
		this.getFaceDetector().setEngineConfig("face_ageEnable", detectAge);
		MTAiEngineResult mTAiEngineResult = this.getFaceDetector().detectNativeBitmap(nativeBitmap, null);
		if (mTAiEngineResult != null) {
			// A null engine result leaves this method returning null.
			mMBCFaceResult = new MBCFaceResult(mTAiEngineResult.faceResult);
		}
		return mMBCFaceResult;
	}

	@Override
	public synchronized MBCAIEngine getFaceDetector() {
		if (mMBCAIEngine == null) {
			mMBCAIEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_Face);
		}
		return mMBCAIEngine;
	}

	@Override
	public void init() {
		try {
			getFaceDetector().getFaceDetector().setFaceDetectMode(2);
			getFaceDetector().setEngineConfig("face_faceEnable", true);
			// The flag is set only after both engine calls succeed. A Throwable is logged and
			// leaves the helper marked not ready.
			mIsInitReady = true;
		} catch (Throwable e) {
			NDebug.e(e);
		}
	}

	@Override
	public boolean isInitReady() {
		return mIsInitReady;
	}
}
