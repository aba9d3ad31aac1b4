/*
 * Configures the DL3D module, registered under id 24, through four independent switches, each a
 * bit in MTDL3DOption: mesh 2, net 1, out-face 8 and rigging 0x10. Unlike the other detectors,
 * none of these switches waits for a model folder. Image size, orientation and face points are
 * written straight into the shared detect options. syncRegisterToDetect hands over the option
 * object together with the speed mode.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.ArrayList;

public class MBCAiDetectorDL3D extends MBCAiDetectorBase {
    /**
     * Static, so all instances share one speed; each new instance resets it to 7, overriding any
     * earlier setDL3DSpeedMode call.
     */
    public static int mDetectSpeedMode;
    private static final int DEFAULT_DETECT_PERIOD_MODE_knumDL3DSpeedMode = 7;

    private ArrayList<PointF[]> mFacePointsList = null;
  public static final String MBCAI_DL3D_NET_KEY = "DL3DNetEnable";
  public static final String MBCAI_DL3D_MESH_KEY = "DL3DMeshEnable";
  public static final String MBCAI_DL3D_OUTFACE_KEY = "DL3DOutFaceEnable";
  public static final String MBCAI_DL3D_RIGGING_KEY = "DL3DRiggingEnable";

    public MBCAiDetectorDL3D(MeituAiEngine engine, int detectorGroup, MTAiEngineEnableOption detectOption) {
        super(engine, detectorGroup, detectOption);

        mDetectorType = MBCAiDetectorType_DL3D;
        mDetectSpeedMode = DEFAULT_DETECT_PERIOD_MODE_knumDL3DSpeedMode;
        mRegisterOption = new MTDL3DOption();
    }

    @Override
    public boolean registerModule() {
        int nRet = mEngine.registerModule(24, mRegisterOption, MteApplication.getInstance().getContext().getAssets());
        return nRet == 0;
    }

    @Override
    public boolean unregisterModule() {
        int nRet = mEngine.unregisterModule(24);
        return nRet == 0;
    }

    @Override
    public long getOption() {
        if (mRegisterOption instanceof MTDL3DOption) {
            return ((MTDL3DOption) mRegisterOption).option;
        } else {
            return -1;
        }
    }

    /**
     * The four key checks are separate ifs, but because the keys differ, at most one acts per
     * call; unknown keys and non-Boolean values change nothing. Each block flips its bit only when
     * the request differs from the current state, then sets mNeedRegister.
     */
    @Override
    public void setEngineConfig(String itemName, Object value) {
    // mesh flag 2
    if(MBCAI_DL3D_MESH_KEY.contentEquals(itemName) && value instanceof Boolean){
      boolean bOn = ((Boolean)value).booleanValue();
      if (mRegisterOption instanceof MTDL3DOption) {
        MTDL3DOption tempOption = (MTDL3DOption) mRegisterOption;
        boolean bIsSet = (tempOption.option & 2L) != 0;
        if (bOn != bIsSet) {
          if (bOn) {
            tempOption.option |= 2L;
          } else {
            tempOption.option &= ~2L;
          }

          mNeedRegister = true;
        }
      }
    }

    // net flag 1
    if(MBCAI_DL3D_NET_KEY.contentEquals(itemName) && value instanceof Boolean){
      boolean bOn = ((Boolean)value).booleanValue();

      if (mRegisterOption instanceof MTDL3DOption) {
        MTDL3DOption tempOption = (MTDL3DOption) mRegisterOption;
        boolean bIsSet = (tempOption.option & 1L) != 0;
        if (bOn != bIsSet) {
          if (bOn) {
            tempOption.option |= 1L;
          } else {
            tempOption.option &= ~1L;
          }

          mNeedRegister = true;
        }
      }
    }

    // rigging flag 0x10, also turns on the net flag
    if(MBCAI_DL3D_RIGGING_KEY.contentEquals(itemName) && value instanceof Boolean){
      boolean bOn = ((Boolean)value).booleanValue();

      if (mRegisterOption instanceof MTDL3DOption) {
        MTDL3DOption tempOption = (MTDL3DOption) mRegisterOption;
        boolean bIsSet = (tempOption.option & 0x10L) != 0;
        // Example: with option 0, a true rigging request gives option 0x11 (17) and bRigging true.
        // Turning rigging off clears only 0x10 and bRigging, so net bit 1 stays set.
        if (bOn != bIsSet) {
          if (bOn) {
            tempOption.option |= 1L;
            tempOption.option |= 0x10L;
              tempOption.bRigging = true;
          } else {
            tempOption.option &= ~0x10L;
              tempOption.bRigging = false;
          }

          mNeedRegister = true;
        }
      }
    }

    // out face flag 8
    if(MBCAI_DL3D_OUTFACE_KEY.contentEquals(itemName) && value instanceof Boolean){
      boolean bOn = ((Boolean)value).booleanValue();

      if (mRegisterOption instanceof MTDL3DOption) {
        MTDL3DOption tempOption = (MTDL3DOption) mRegisterOption;
        boolean bIsSet = (tempOption.option & 8L) != 0;
        if (bOn != bIsSet) {
          if (bOn) {
            tempOption.option |= 8L;
          } else {
            tempOption.option &= ~8L;
          }

          mNeedRegister = true;
        }
      }
    }
    }

    @Override
    public void setModelFolderPath(String folderPath) {

    }

    /**
     * Stored in the shared static, so it affects every instance, and it reaches the option only at
     * the next syncRegisterToDetect.
     */
    public void setDL3DSpeedMode(int nDL3DSpeedMode)
    {
        mDetectSpeedMode = nDL3DSpeedMode;
    }

    /**
     * Written at once into the detect options, with no copy kept in this class.
     */
    public void setImageData(int nImageWidth, int nImageHeight, int nImageOrientation)
    {
        mDetectOption.nImageWidth = nImageWidth;
        mDetectOption.nImageHeight = nImageHeight;
        mDetectOption.nImageOrientation = nImageOrientation;
    }

    /**
     * Stores both arrays by reference in the detect options right away, rather than waiting for
     * beforeDetect.
     */
    public void setFacePointsList(int id[], ArrayList<PointF[]> list) {
        mDetectOption.faceIds = id;
        mDetectOption.facePointsList = list;
    }

    @Override
    protected void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTDL3DOption) {
            mDetectOption.dl3dOption = (MTDL3DOption) mRegisterOption;
            // Overwrites the option's speed on each sync, so a speed set directly on the option
            // does not last past the next sync.
            mDetectOption.dl3dOption.DL3DSpeed = mDetectSpeedMode;
        }
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame frame) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame frame, MTAiEngineResult retResult) {

    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorDL3D";
    }
}
