/*
 * Sets up photo segmentation for body, hair, skin, face contour and cloth on engine module 4. Each
 * part has a setter that records a has-model flag, passes the path to the engine, then enables
 * that part through setEngineConfig. setEngineConfig sets the part's bit in the MTSegmentOption
 * made in the constructor only when that flag is true, and sets mNeedRegister on a change.
 * syncRegisterToDetect puts that same option object into the detect option, so later bit changes
 * reach detection without a copy. GetSegmentResult picks one part's mask out of an engine result.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.util.ArrayList;

public class MBCAiDetectorPhotoSegment extends MBCAiDetectorBase {
    public static final String MBCAI_BODYSEGMENT_KEY = "bodyEnable";
    public static final String MBCAI_CLOTH_SEGMENT_KEY = "clothEnable";
    public static final String MBCAI_FACECONTOUR_SEGMENT_KEY = "faceContourEnable";
    public static final String MBCAI_HAIRSEGMENT_KEY = "hairEnable";
    public static final String MBCAI_SKIN_SEGMENT_KEY = "skinEnable";
    private boolean mHasSetFaceContourModel = false;
    private boolean mHasSetHairModel = false;
    private boolean mHasSetSkinModel = false;
    private boolean mHasSetClothModel = false;

    public MBCAiDetectorPhotoSegment(MeituAiEngine engine, @MBCAiDetectorBase.MBCAiDetectorType int detectorType, MTAiEngineEnableOption registerOption) {
        super(engine, detectorType, registerOption);
        this.mDetectorType = MBCAiDetectorType_PhotoBodySeg;
        // Replaces the register option handed to the base with a fresh MTSegmentOption; the casts
        // below rely on it having this type.
        this.mRegisterOption = new MTSegmentOption();
    }

    @Override
    protected void syncRegisterToDetect() {
        MTAiEngineOption currentOption = this.mRegisterOption;
        if (currentOption instanceof MTSegmentOption) {
            MTSegmentOption segmentOption = (MTSegmentOption) currentOption;
            // Assigns the reference, not a copy, so the register option and the detect option's
            // segmentOption are one object.
            this.mDetectOption.segmentOption = segmentOption;
        }
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame input) {
    }

    @Override
    protected void afterDetect(MTAiEngineFrame input, MTAiEngineResult output) {
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorPhotoSegment";
    }

    @Override
    public boolean registerModule() {
        // Module id 4 is registered with the app's asset manager; success means the engine
        // returned 0.
        return this.mEngine.registerModule(4, this.mRegisterOption, MteApplication.getInstance().getContext().getAssets()) == 0;
    }

    @Override
    public boolean unregisterModule() {
        return this.mEngine.unregisterModule(4) == 0;
    }

    @Override
    public long getOption() {
        MTAiEngineOption currentOption = this.mRegisterOption;
        if (currentOption instanceof MTSegmentOption) {
            return ((MTSegmentOption) currentOption).option;
        }
        // -1 marks a register option that is not a segment option.
        return -1L;
    }

    /**
     * Does nothing, because a path alone does not say which part it is for; models go through the
     * two-argument form or the per-part setters.
     */
    @Override
    public void setModelFolderPath(String modelFolderPath) {
    }

    public void setModelFolderPath(String modelFolderPath, @MBCAiDetectorBase.MBCAiDetectorType int detectorType) {
        // Types 18 to 21 and 27 select body, hair, skin, face contour and cloth. Any other type
        // does nothing.
        switch (detectorType) {
            case MBCAiDetectorType_PhotoBodySeg:
                setBodyModelFolderPath(modelFolderPath);
                return;
            case MBCAiDetectorType_PhotoHairSeg:
                setHairModelFolderPath(modelFolderPath);
                return;
            case MBCAiDetectorType_PhotoSkinSeg:
                setSkinModelFolderPath(modelFolderPath);
                return;
            case MBCAiDetectorType_PhotoFaceContourSeg:
                setFaceContourModelFolderPath(modelFolderPath);
                return;
            case MBCAiDetectorType_PhotoClothSeg:
                setClothModelFolderPath(modelFolderPath);
                return;
            default:
                return;
        }
    }

    public void setFaceContourModelFolderPath(String modelFolderPath) {
        // The flag is set before setEngineConfig so that its model check passes and the part is
        // enabled at once.
        this.mHasSetFaceContourModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR", modelFolderPath);
        setEngineConfig("faceContourEnable", true);
    }

    public void setHairModelFolderPath(String modelFolderPath) {
        this.mHasSetHairModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_PHOTOSEG_HAIR", modelFolderPath);
        setEngineConfig("hairEnable", true);
    }

    public void setSkinModelFolderPath(String modelFolderPath) {
        this.mHasSetSkinModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_PHOTOSEG_SKIN", modelFolderPath);
        setEngineConfig("skinEnable", true);
    }

    public void setBodyModelFolderPath(String modelFolderPath) {
        // Body uses the inherited mHasSetModel flag rather than a flag of its own.
        this.mHasSetModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_PHOTOSEG_WHOLEBODY", modelFolderPath);
        setEngineConfig("bodyEnable", true);
    }

    public void setClothModelFolderPath(String modelFolderPath) {
        this.mHasSetClothModel = true;
        // Only cloth treats the argument as a folder and adds the file name; the other setters
        // pass the path as given.
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_PHOTOSEG_CLOTH", modelFolderPath + "/PhotoCloth.manis");
        setEngineConfig("clothEnable", true);
    }

    @Override
    public void setEngineConfig(String key, Object value) {
        if ("bodyEnable".contentEquals(key) && (value instanceof Boolean)) {
            // Each key block below keeps the same rule: a part is on only if asked and its model
            // was set, and only a change of its bit sets mNeedRegister. Body uses bit 2, and -3 is
            // its complement, so the else branch clears just that bit.
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                if (enable != ((option.option & 2) != 0)) {
                    if (enable) {
                        option.option |= 2;
                    } else {
                        option.option &= -3;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
        if ("hairEnable".contentEquals(key) && (value instanceof Boolean)) {
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetHairModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                if (enable != ((option.option & 4) != 0)) {
                    if (enable) {
                        option.option |= 4;
                    } else {
                        option.option &= -5;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
        if ("skinEnable".contentEquals(key) && (value instanceof Boolean)) {
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetSkinModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                if (enable != ((option.option & 8) != 0)) {
                    if (enable) {
                        option.option |= 8;
                        // Enabling skin also sets rtNeedCpuData; disabling skin leaves it true.
                        option.rtNeedCpuData = true;
                    } else {
                        option.option &= -9;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
        if ("faceContourEnable".contentEquals(key) && (value instanceof Boolean)) {
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetFaceContourModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                // Only bit 64 decides the current state, and bit 1048576 (2 to the 20th) is set
                // and cleared with it. Example: with option 8 (skin on), enabling face contour
                // gives 8 + 64 + 1048576 = 1048648.
                if (enable != ((option.option & 64) != 0)) {
                    if (enable) {
                        option.option |= 64;
                        option.option |= 1048576;
                    } else {
                        option.option &= -65;
                        option.option &= -1048577;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
        if ("clothEnable".contentEquals(key) && (value instanceof Boolean)) {
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetClothModel;
            boolean hasOption = false;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                // Cloth uses bit 268435456, which is 2 to the 28th; -268435457 is its complement.
                if ((option.option & 268435456) != 0) {
                    hasOption = true;
                }
                if (enable != hasOption) {
                    if (enable) {
                        option.option |= 268435456;
                        option.option |= 268435456;
                    } else {
                        option.option &= -268435457;
                        option.option &= -268435457;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
    }

    /**
     * Casts without a type check, so a register option of another type throws ClassCastException.
     * mNeedRegister is not set here.
     */
    public void setMaskSize(int width, int height) {
        MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
        option.maskWidth = width;
        option.maskHeight = height;
    }

    /**
     * Writes the face rectangles and point lists straight into the detect option; both are kept by
     * reference.
     */
    public void setFaceDate(RectF[] rectF, ArrayList<PointF[]> pointList) {
        this.mDetectOption.facePointsList = pointList;
        this.mDetectOption.faceRects = rectF;
    }

    public void setFaceCrop(boolean isFaceCrop) {
        ((MTSegmentOption) this.mRegisterOption).enableFaceCrop = isFaceCrop;
    }

    /**
     * Clears every part bit at once and flags re-registration. The has-model flags, mask size and
     * rtNeedCpuData are kept, so parts can be enabled again without setting their paths again.
     */
    public void resetOption() {
        MTAiEngineOption currentOption = this.mRegisterOption;
        if (currentOption instanceof MTSegmentOption) {
            ((MTSegmentOption) currentOption).option = 0L;
            this.mNeedRegister = true;
        }
    }

    /**
     * Returns null for a null result, a null segmentResult or any type outside 18 to 21, which
     * includes the cloth type 27.
     */
    public static MTSegment GetSegmentResult(MTAiEngineResult result, @MBCAiDetectorBase.MBCAiDetectorType int type) {
        if (result != null && result.segmentResult != null) {
            switch (type) {
                case 18:
                    return result.segmentResult.wholeBodySegment;
                case 19:
                    return result.segmentResult.hairSegment;
                case 20:
                    return result.segmentResult.skinSegment;
                case 21:
                    return result.segmentResult.faceContourSkinSegment;
            }
        }
        return null;
    }
}
