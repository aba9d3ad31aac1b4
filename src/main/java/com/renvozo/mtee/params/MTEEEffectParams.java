/*
 * Gathers every effect parameter group of one native effect-parameter object as final Java members
 * and keeps them bound to that object. setNativeInstance stores the top-level handle and fetches
 * each group's sub-handle through a dedicated native getter. load and sync rebind first when given
 * a different handle, then call load or sync on every group in one fixed order. copyFrom copies
 * into the existing groups in place, while clone builds a new tree of groups through the private
 * copy constructor. Both paths carry nativeInstance across, so copies and clones stay tied to the
 * same native object until rebound.
 */
package com.renvozo.mtee.params;

/**
 * 单端特效参数
 */
public class MTEEEffectParams implements Cloneable {
    /**
     * 美肤效果参数
     */
    public final MTEEBeautyParams beautyParams;

    /**
     * 滤镜效果参数
     */
    public final MTEEFilterParams filterParams;

    /**
     * 美妆效果参数
     */
    public final MTEEMakeupParams makeupParams;

    /**
     * 瘦脸效果参数
     */
    public final MTEEFaceliftParams faceliftParams;

    /**
     * 大头效果参数
     */
    public final MTEEHeadFaceliftParams headFaceliftParams;

    /**
     * 大头模式效果参数
     */
    public final MTEEHeadParams headParams;

    /**
     * 大秀肩效果参数
     */
    public final MTEEShoulderParams shoulderParams;

    /**
     * 长腿效果参数
     */
    public final MTEELongLegParams longLegParams;

    /**
     * 轮廓重塑效果参数
     */
    public final MTEEFacelift3DParams facelift3DParams;

    /**
     * 瘦身塑型效果参数
     */
    public final MTEEBodyliftParams bodyliftParams;

    /**
     * 眉妆效果参数
     */
    public final MTEEEyeBrowParams eyeBrowParams;

    /**
     * 眼影效果参数
     */
    public final MTEEEyeShadowParams eyeShadowParams;

    /**
     * 美睫效果参数
     */
    public final MTEEEyeLashParams eyeLashParams;

    /**
     * 眼皮效果参数
     */
    public final MTEEEyeLidParams eyeLidParams;

    /**
     * 眼线效果参数
     */
    public final MTEEEyeLinerParams eyeLinerParams;

    /**
     * 眼瞳效果参数
     */
    public final MTEEEyePupilParams eyePupilParams;

    /**
     * 口红效果参数
     */
    public final MTEELipstickParams lipstickParams;

    /**
     * 腮红效果参数
     */
    public final MTEEBlusherParams blusherParams;

    /**
     * 粉底效果参数
     */
    public final MTEEFoundationParams foundationParams;

    /**
     * 修容效果参数
     */
    public final MTEEContourParams contourParams;

    /**
     * 动态光效效果参数
     */
    public final MTEELightEffectParams lightEffectParams;

    /**
     * 染发效果参数
     */
    public final MTEEHairParams hairParams;

    /**
     * 卧蚕参数
     */
    public final MTEEAegyoSalParams aegyoSalParams;

    /**
     * 人中调整参数
     */
    public final MTEERenzhongParams renzhongParams;

    /**
     * Meimoji素材
     */
    public final MTEEExtMeimojiParams extMeimojiParams;

    /**
     * 画面特效
     */
    public final MTEEExtFrAnimParams extFrAnimParams;

    /**
     * 3D立体光
     */
    public final MTEEExt3DLightParam ext3DLightParam;

    /**
     * 眼睛光效
     */
    public final MTEEExtEyeLightParam extEyeLightParam;

    /**
     * 3D高光
     */
    public final MTEEExt3DHighLightParam ext3DHighLightParam;

    /**
     * 3D酒窝
     */
    public final MTEEExtDimpleParam extDimpleParam;

    /**
     * 嘟嘟唇
     */
    public final MTEEDuDuLipParams duDuLipParams;

    /**
     * 痣道具
     */
    public final MTEEMoleParam moleParam;

    /**
     * 二次创新美颜
     */
    public final MTEEReshapeBeautyParams reshapeBeautyParams;

    /**
     * CCD滤镜
     */
    public final MTEETableParams ccdTableParams;

    /**
     * 调色
     */
    public final MTEEColorAdjustParams colorAdjustParams;

    /**
     * native instance handle
     */
    private long nativeInstance;

    /**
     * Backs clone(): every group is rebuilt through its own copy constructor, so the clone owns
     * separate Java objects, while the top-level handle is copied as it is rather than fetched
     * again.
     */
    private MTEEEffectParams(MTEEEffectParams effectParams) {
        // The copied handle matters later: a load or sync with this same handle skips
        // setNativeInstance, so the clone then works through whatever handles its groups received
        // from their copy constructors.
        nativeInstance = effectParams.nativeInstance;
        beautyParams = new MTEEBeautyParams(effectParams.beautyParams);
        filterParams = new MTEEFilterParams(effectParams.filterParams);
        makeupParams = new MTEEMakeupParams(effectParams.makeupParams);
        faceliftParams = new MTEEFaceliftParams(effectParams.faceliftParams);
        headFaceliftParams = new MTEEHeadFaceliftParams(effectParams.headFaceliftParams);
        headParams = new MTEEHeadParams(effectParams.headParams);
        shoulderParams = new MTEEShoulderParams(effectParams.shoulderParams);
        longLegParams = new MTEELongLegParams(effectParams.longLegParams);
        facelift3DParams = new MTEEFacelift3DParams(effectParams.facelift3DParams);
        bodyliftParams = new MTEEBodyliftParams(effectParams.bodyliftParams);
        eyeBrowParams = new MTEEEyeBrowParams(effectParams.eyeBrowParams);
        eyeShadowParams = new MTEEEyeShadowParams(effectParams.eyeShadowParams);
        eyeLashParams = new MTEEEyeLashParams(effectParams.eyeLashParams);
        eyeLidParams = new MTEEEyeLidParams(effectParams.eyeLidParams);
        eyeLinerParams = new MTEEEyeLinerParams(effectParams.eyeLinerParams);
        eyePupilParams = new MTEEEyePupilParams(effectParams.eyePupilParams);
        lipstickParams = new MTEELipstickParams(effectParams.lipstickParams);
        blusherParams = new MTEEBlusherParams(effectParams.blusherParams);
        foundationParams = new MTEEFoundationParams(effectParams.foundationParams);
        contourParams = new MTEEContourParams(effectParams.contourParams);
        lightEffectParams = new MTEELightEffectParams(effectParams.lightEffectParams);
        hairParams = new MTEEHairParams(effectParams.hairParams);
        aegyoSalParams = new MTEEAegyoSalParams(effectParams.aegyoSalParams);
        renzhongParams = new MTEERenzhongParams(effectParams.renzhongParams);
        extMeimojiParams = new MTEEExtMeimojiParams(effectParams.extMeimojiParams);
        extFrAnimParams = new MTEEExtFrAnimParams(effectParams.extFrAnimParams);
        ext3DLightParam = new MTEEExt3DLightParam(effectParams.ext3DLightParam);
        extEyeLightParam = new MTEEExtEyeLightParam(effectParams.extEyeLightParam);
        ext3DHighLightParam = new MTEEExt3DHighLightParam(effectParams.ext3DHighLightParam);
        extDimpleParam = new MTEEExtDimpleParam(effectParams.extDimpleParam);
        duDuLipParams = new MTEEDuDuLipParams(effectParams.duDuLipParams);
        moleParam = new MTEEMoleParam(effectParams.moleParam);
        reshapeBeautyParams = new MTEEReshapeBeautyParams(effectParams.reshapeBeautyParams);
        ccdTableParams = new MTEETableParams(effectParams.ccdTableParams);
        // colorAdjustParams uses the protected copy constructor of MTEEColorAdjustParams,
        // reachable here because both classes are in the same package.
        colorAdjustParams = new MTEEColorAdjustParams(effectParams.colorAdjustParams);
    }

    /**
     * Creates every group empty and leaves nativeInstance at its default of 0, so the first load
     * or sync with a nonzero handle sees a changed handle and binds all 35 groups through
     * setNativeInstance.
     */
    public MTEEEffectParams() {
        // Both constructors assign every group with new, so no group is ever null and copyFrom,
        // load, setNativeInstance and sync dereference them without checks. Since the groups are
        // final the compiler forces a new group to be assigned in both constructors, but the other
        // four methods each list the groups by hand.
        beautyParams = new MTEEBeautyParams();
        filterParams = new MTEEFilterParams();
        makeupParams = new MTEEMakeupParams();
        faceliftParams = new MTEEFaceliftParams();
        headFaceliftParams = new MTEEHeadFaceliftParams();
        headParams = new MTEEHeadParams();
        shoulderParams = new MTEEShoulderParams();
        longLegParams = new MTEELongLegParams();
        facelift3DParams = new MTEEFacelift3DParams();
        bodyliftParams = new MTEEBodyliftParams();
        eyeBrowParams = new MTEEEyeBrowParams();
        eyeShadowParams = new MTEEEyeShadowParams();
        eyeLashParams = new MTEEEyeLashParams();
        eyeLidParams = new MTEEEyeLidParams();
        eyeLinerParams = new MTEEEyeLinerParams();
        eyePupilParams = new MTEEEyePupilParams();
        lipstickParams = new MTEELipstickParams();
        blusherParams = new MTEEBlusherParams();
        foundationParams = new MTEEFoundationParams();
        contourParams = new MTEEContourParams();
        lightEffectParams = new MTEELightEffectParams();
        hairParams = new MTEEHairParams();
        aegyoSalParams = new MTEEAegyoSalParams();
        renzhongParams = new MTEERenzhongParams();
        extMeimojiParams = new MTEEExtMeimojiParams();
        extFrAnimParams = new MTEEExtFrAnimParams();
        ext3DLightParam = new MTEEExt3DLightParam();
        extEyeLightParam = new MTEEExtEyeLightParam();
        ext3DHighLightParam = new MTEEExt3DHighLightParam();
        extDimpleParam = new MTEEExtDimpleParam();
        duDuLipParams = new MTEEDuDuLipParams();
        moleParam = new MTEEMoleParam();
        reshapeBeautyParams = new MTEEReshapeBeautyParams();
        ccdTableParams = new MTEETableParams();
        colorAdjustParams = new MTEEColorAdjustParams();
    }

    /**
     * 将@effectParams成员拷贝置当前实例中
     *
     * @param effectParams 待拷贝源实例
     */
    public void copyFrom(MTEEEffectParams effectParams) {
        // Copies into the final groups in place, so objects callers already hold keep their
        // identity and take on the source's values; a null source throws NullPointerException
        // here. Afterwards the top handle equals the source's, so a following load or sync with
        // that handle does not rebind, and each group keeps the handle its own copyFrom left it.
        nativeInstance = effectParams.nativeInstance;
        beautyParams.copyFrom(effectParams.beautyParams);
        filterParams.copyFrom(effectParams.filterParams);
        makeupParams.copyFrom(effectParams.makeupParams);
        faceliftParams.copyFrom(effectParams.faceliftParams);
        headFaceliftParams.copyFrom(effectParams.headFaceliftParams);
        headParams.copyFrom(effectParams.headParams);
        shoulderParams.copyFrom(effectParams.shoulderParams);
        longLegParams.copyFrom(effectParams.longLegParams);
        facelift3DParams.copyFrom(effectParams.facelift3DParams);
        bodyliftParams.copyFrom(effectParams.bodyliftParams);
        eyeBrowParams.copyFrom(effectParams.eyeBrowParams);
        eyeShadowParams.copyFrom(effectParams.eyeShadowParams);
        eyeLashParams.copyFrom(effectParams.eyeLashParams);
        eyeLidParams.copyFrom(effectParams.eyeLidParams);
        eyeLinerParams.copyFrom(effectParams.eyeLinerParams);
        eyePupilParams.copyFrom(effectParams.eyePupilParams);
        lipstickParams.copyFrom(effectParams.lipstickParams);
        blusherParams.copyFrom(effectParams.blusherParams);
        foundationParams.copyFrom(effectParams.foundationParams);
        contourParams.copyFrom(effectParams.contourParams);
        lightEffectParams.copyFrom(effectParams.lightEffectParams);
        hairParams.copyFrom(effectParams.hairParams);
        aegyoSalParams.copyFrom(effectParams.aegyoSalParams);
        renzhongParams.copyFrom(effectParams.renzhongParams);
        extMeimojiParams.copyFrom(effectParams.extMeimojiParams);
        extFrAnimParams.copyFrom(effectParams.extFrAnimParams);
        ext3DLightParam.copyFrom(effectParams.ext3DLightParam);
        extEyeLightParam.copyFrom(effectParams.extEyeLightParam);
        ext3DHighLightParam.copyFrom(effectParams.ext3DHighLightParam);
        extDimpleParam.copyFrom(effectParams.extDimpleParam);
        duDuLipParams.copyFrom(effectParams.duDuLipParams);
        moleParam.copyFrom(effectParams.moleParam);
        reshapeBeautyParams.copyFrom(effectParams.reshapeBeautyParams);
        ccdTableParams.copyFrom(effectParams.ccdTableParams);
        colorAdjustParams.copyFrom(effectParams.colorAdjustParams);
    }

    /**
     * 获取当前参数对象的副本
     *
     * @return 当前参数对象的副本
     */
    @Override
    public MTEEEffectParams clone() {
        // Cloneable is implemented but Object.clone is not called; the private copy constructor
        // builds the result, which gives each group a fresh object instead of the shallow field
        // copy Object.clone would make.
        return new MTEEEffectParams(this);
    }

    /**
     * Rebinds only when the handle differs from the stored one, then asks every group to load.
     * Passing the current handle skips all 35 native lookups, so a direct setNativeInstance
     * followed by load with that same handle fetches the sub-handles only once.
     */
    public void load(long instance) {
        if (instance != nativeInstance) {
            // Must run before the group loads so that each group works against a sub-object of the
            // new native instance and not the one bound before.
            setNativeInstance(instance);
        }
        // Groups load in the same order as in setNativeInstance and sync.
        beautyParams.load();
        filterParams.load();
        makeupParams.load();
        faceliftParams.load();
        headFaceliftParams.load();
        headParams.load();
        shoulderParams.load();
        longLegParams.load();
        facelift3DParams.load();
        bodyliftParams.load();
        eyeBrowParams.load();
        eyeShadowParams.load();
        eyeLashParams.load();
        eyeLidParams.load();
        eyeLinerParams.load();
        eyePupilParams.load();
        lipstickParams.load();
        blusherParams.load();
        foundationParams.load();
        contourParams.load();
        lightEffectParams.load();
        hairParams.load();
        aegyoSalParams.load();
        renzhongParams.load();
        extMeimojiParams.load();
        extFrAnimParams.load();
        ext3DLightParam.load();
        extEyeLightParam.load();
        ext3DHighLightParam.load();
        extDimpleParam.load();
        duDuLipParams.load();
        moleParam.load();
        reshapeBeautyParams.load();
        ccdTableParams.load();
        colorAdjustParams.load();
    }

    /**
     * Re-fetches all 35 sub-handles on every call, even when instance equals the stored handle,
     * unlike load and sync which check first.
     */
    public void setNativeInstance(long instance) {
        // Stored before the groups are bound; load and sync compare against this value to decide
        // whether to rebind.
        nativeInstance = instance;
        // Each group receives the handle its native getter derives from the top-level handle; the
        // sub-handles are not kept anywhere else in this class.
        beautyParams.setNativeInstance(native_getBeautyParams(instance));
        filterParams.setNativeInstance(native_getFilterParams(instance));
        makeupParams.setNativeInstance(native_getMakeupParams(instance));
        faceliftParams.setNativeInstance(native_getFaceliftParams(instance));
        headFaceliftParams.setNativeInstance(native_getHeadFaceliftParams(instance));
        headParams.setNativeInstance(native_getHeadParams(instance));
        shoulderParams.setNativeInstance(native_getShoulderParams(instance));
        longLegParams.setNativeInstance(native_getLongLegParams(instance));
        facelift3DParams.setNativeInstance(native_getFacelift3DParams(instance));
        bodyliftParams.setNativeInstance(native_getBodyliftParams(instance));
        eyeBrowParams.setNativeInstance(native_getEyeBrowParams(instance));
        eyeShadowParams.setNativeInstance(native_getEyeShadowParams(instance));
        eyeLashParams.setNativeInstance(native_getEyeLashParams(instance));
        eyeLidParams.setNativeInstance(native_getEyeLidParams(instance));
        eyeLinerParams.setNativeInstance(native_getEyeLinerParams(instance));
        eyePupilParams.setNativeInstance(native_getEyePupilParams(instance));
        lipstickParams.setNativeInstance(native_getLipstickParams(instance));
        blusherParams.setNativeInstance(native_getBlusherParams(instance));
        foundationParams.setNativeInstance(native_getFoundationParams(instance));
        contourParams.setNativeInstance(native_getContourParams(instance));
        lightEffectParams.setNativeInstance(native_getLightEffectParams(instance));
        hairParams.setNativeInstance(native_getHairParams(instance));
        aegyoSalParams.setNativeInstance(native_getAegyoSalParams(instance));
        renzhongParams.setNativeInstance(native_getRenzhongParams(instance));
        extMeimojiParams.setNativeInstance(native_getExtMeimojiParams(instance));
        extFrAnimParams.setNativeInstance(native_getExtFrAnimParams(instance));
        ext3DLightParam.setNativeInstance(native_getExt3DLightParam(instance));
        extEyeLightParam.setNativeInstance(native_getExtEyeLightParam(instance));
        ext3DHighLightParam.setNativeInstance(native_getExt3DHighLightParam(instance));
        extDimpleParam.setNativeInstance(native_getExtDimpleParam(instance));
        duDuLipParams.setNativeInstance(native_getDuDuLipParams(instance));
        moleParam.setNativeInstance(native_getMoleParam(instance));
        reshapeBeautyParams.setNativeInstance(native_getReshapeBeautyParams(instance));
        ccdTableParams.setNativeInstance(native_getCcdTableParams(instance));
        // colorAdjustParams in turn splits its handle into seven child handles through its own
        // setNativeInstance.
        colorAdjustParams.setNativeInstance(native_getColorAdjustParams(instance));
    }

    /**
     * Applies the same rebind rule as load, then syncs every group in the shared order. When the
     * handle is new, the groups are rebound before any of them syncs, so each sync runs against
     * the new object's sub-handles.
     */
    public void sync(long instance) {
        if (instance != nativeInstance) {
            setNativeInstance(instance);
        }
        beautyParams.sync();
        filterParams.sync();
        makeupParams.sync();
        faceliftParams.sync();
        headFaceliftParams.sync();
        headParams.sync();
        shoulderParams.sync();
        longLegParams.sync();
        facelift3DParams.sync();
        bodyliftParams.sync();
        eyeBrowParams.sync();
        eyeShadowParams.sync();
        eyeLashParams.sync();
        eyeLidParams.sync();
        eyeLinerParams.sync();
        eyePupilParams.sync();
        lipstickParams.sync();
        blusherParams.sync();
        foundationParams.sync();
        contourParams.sync();
        lightEffectParams.sync();
        hairParams.sync();
        aegyoSalParams.sync();
        renzhongParams.sync();
        extMeimojiParams.sync();
        extFrAnimParams.sync();
        ext3DLightParam.sync();
        extEyeLightParam.sync();
        ext3DHighLightParam.sync();
        extDimpleParam.sync();
        duDuLipParams.sync();
        moleParam.sync();
        reshapeBeautyParams.sync();
        ccdTableParams.sync();
        colorAdjustParams.sync();
    }

    /**
     * The 35 getters each map the top-level handle to one group's sub-handle and are called only
     * from setNativeInstance.
     */
    private native long native_getBeautyParams(long instance);

    private native long native_getFilterParams(long instance);

    private native long native_getMakeupParams(long instance);

    private native long native_getFaceliftParams(long instance);

    private native long native_getHeadFaceliftParams(long instance);

    private native long native_getHeadParams(long instance);

    private native long native_getShoulderParams(long instance);

    private native long native_getLongLegParams(long instance);

    private native long native_getFacelift3DParams(long instance);

    private native long native_getBodyliftParams(long instance);

    private native long native_getEyeBrowParams(long instance);

    private native long native_getEyeShadowParams(long instance);

    private native long native_getEyeLashParams(long instance);

    private native long native_getEyeLidParams(long instance);

    private native long native_getEyeLinerParams(long instance);

    private native long native_getEyePupilParams(long instance);

    private native long native_getLipstickParams(long instance);

    private native long native_getBlusherParams(long instance);

    private native long native_getFoundationParams(long instance);

    private native long native_getContourParams(long instance);

    private native long native_getLightEffectParams(long instance);

    private native long native_getHairParams(long instance);

    private native long native_getAegyoSalParams(long instance);

    private native long native_getRenzhongParams(long instance);

    private native long native_getExtMeimojiParams(long instance);

    private native long native_getExtFrAnimParams(long instance);

    private native long native_getExt3DLightParam(long instance);

    private native long native_getExtEyeLightParam(long instance);

    private native long native_getExt3DHighLightParam(long instance);

    private native long native_getExtDimpleParam(long instance);

    private native long native_getDuDuLipParams(long instance);

    private native long native_getMoleParam(long instance);

    private native long native_getReshapeBeautyParams(long instance);

    private native long native_getCcdTableParams(long instance);

    private native long native_getColorAdjustParams(long instance);
}
