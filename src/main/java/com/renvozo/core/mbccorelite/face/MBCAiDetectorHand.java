/*
 * Base class for hand detectors, registered and unregistered as engine module 1. All instances
 * share one static MTHandOption as their registration option, so a change made through one
 * detector is seen by all of them.
 */
package com.renvozo.core.mbccorelite.face;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;

public abstract class MBCAiDetectorHand extends MBCAiDetectorBase
{
    /**
     * Created lazily on first use and never replaced afterwards.
     */
    private static MTHandOption sharedHandOption;

    public MBCAiDetectorHand(MeituAiEngine engine, int mode, MTAiEngineEnableOption enableOption)
    {
        super(engine, mode, enableOption);
        mRegisterOption = getSharedHandOption();
    }

    //所有手势检测器共享同一个option
    private static MTHandOption getSharedHandOption() {
        if (sharedHandOption == null) {
            sharedHandOption = new MTHandOption();
        }
        return sharedHandOption;
    }

    @Override
    public long getOption() {
        if (mRegisterOption instanceof MTHandOption)
        {
            return ((MTHandOption) mRegisterOption).option;
        }
        return -1;
    }

    @Override
    public boolean registerModule()
    {
        return mEngine.registerModule(1, mRegisterOption,
                MteApplication.getInstance().getContext().getAssets())==0;
    }

    @Override
    public boolean unregisterModule()
    {
        return mEngine.unregisterModule(1) == 0;
    }
    @Override
    public void syncRegisterToDetect()
    {
        if (mRegisterOption instanceof MTHandOption) {
            MTHandOption targetOption = (MTHandOption)mRegisterOption;
            MTHandOption option = mDetectOption.handOption;
            // ORs the shared mask into the detect mask, so bits set earlier stay enabled for
            // detection even after they are cleared in the shared option.
            option.option |= targetOption.option;
            option.maxHandNum = targetOption.maxHandNum;
        }
    }

}
