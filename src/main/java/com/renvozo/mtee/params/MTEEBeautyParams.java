/*
 * Holds the beauty adjustment settings as one Java object that mirrors a native object. Each
 * adjustment is one MTEEParamDegree, and the fleck setting is a single MTEEParamOption. Every
 * field is created in the constructors and is then carried through each later step: copyFrom
 * copies values in place, load and sync visit each field, and setNativeInstance gives each field a
 * child handle that a private native getter returns for the parent handle. copyFrom, load and sync
 * call MTEEBaseParams first; setNativeInstance assigns nativeInstance itself. A new parameter
 * needs a field, both constructors, copyFrom, load, setNativeInstance, sync and its own native
 * getter, or that step will skip it.
 */
package com.renvozo.mtee.params;

/**
 * Callers reach each parameter through its public final field and adjust it through that object.
 * The field itself can never be reassigned, so a reference taken once stays valid for the life of
 * this object. The group comments (美肤, 单色去除, 单色加深, visage sdk) only order the declarations and
 * change no behavior.
 */
public class MTEEBeautyParams extends MTEEBaseParams {
    /*    美肤往下   */
    //磨皮
    public final MTEEParamDegree blurDegree;
    //body磨皮
    public final MTEEParamDegree bodyBlurDegree;
    //body提亮
    public final MTEEParamDegree bodyDullnessRemoveDegree;
    //纹理叠加
    public final MTEEParamDegree textureBlendDegree;
    //面部提亮
    public final MTEEParamDegree faceColorDegree;
    //高反差保留
    public final MTEEParamDegree sharpenDegree;
    //牙齿美白
    public final MTEEParamDegree whiteTeethDegree;
    //亮眼
    public final MTEEParamDegree brightEyeDegree;
    //祛眼袋
    public final MTEEParamDegree removePouchDegree;
    /**
     * Has no label of its own. Like every other field, it is created in both constructors and
     * takes part in copyFrom, load, setNativeInstance and sync, and its handle comes from
     * native_getAutoContrastDegree.
     */
    public final MTEEParamDegree autoContrastDegree;
    /**
     * Unlabeled as well. It follows the same path as the fields around it, and its handle comes
     * from native_getShadowLightDegree.
     */
    public final MTEEParamDegree shadowLightDegree;
    //法令纹
    public final MTEEParamDegree laughLineAlpha;
    //泪沟
    public final MTEEParamDegree tearTroughDegree;
    //阴影平滑
    public final MTEEParamDegree shadowSmoothDegree;
    /**
     * Sits next to laughLineAlpha but is a separate MTEEParamDegree with its own native getter,
     * native_getLaughLineNewDegree. The two never share a Java object or a handle.
     */
    public final MTEEParamDegree laughLineNewDegree;
    /**
     * Unlabeled. It is created, copied, loaded, bound and synced like the rest, and its handle
     * comes from native_getNoiseDegree.
     */
    public final MTEEParamDegree noiseDegree;
    //阴影颜色
    public final MTEEParamDegree shadowColorDegree;
    //强化高光颜色
    public final MTEEParamDegree highlightColorDegree;
    //智能祛痘
    public final MTEEParamDegree acneCleanDegree;
    //氛围灯光
    public final MTEEParamDegree ambianceDegree;
    //红润优化
    public final MTEEParamDegree saturationDegree;
    //加减淡，visage不区分
    public final MTEEParamDegree dodgeBurnDegree;
    //毛孔细化
    public final MTEEParamDegree poresRefineDegree;
    //苹果肌
    public final MTEEParamDegree appleCheekFillersDegree;
    //额头饱满
    public final MTEEParamDegree foreheadFillersDegree;
    //下巴
    public final MTEEParamDegree chinFillersDegree;
    //眼窝深邃
    public final MTEEParamDegree eyeSocketFillersDegree;
    //新红润
    public final MTEEParamDegree rednessLightenDegree;
    //头发美化
    public final MTEEParamDegree hairCleanDegree;
    //美肤提亮
    public final MTEEParamDegree dullnessRemoveDegree;
    //淡蓝脸
    public final MTEEParamDegree blueFaceLightenDegree;
    //皮肤美化
    public final MTEEParamDegree skinCleanDegree;
    //颈纹
    public final MTEEParamDegree neckLineDegree;
    //去污
    public final MTEEParamOption fleckFlawOption;
    /*    美肤往上   */


    /*   单色去除往下   */
    //口红
    public final MTEEParamDegree lipstickRemoverDegree;
    //眼影
    public final MTEEParamDegree eyeshadowRemoverDegree;
    //美瞳
    public final MTEEParamDegree facialRemoverDegree;
    /*   单色去除往上   */


    /*   单色加深往下   */
    //口红
    public final MTEEParamDegree lipstickDeepenDegree;
    //眉毛
    public final MTEEParamDegree eyebrowDeepenDegree;
    //眼影
    public final MTEEParamDegree eyeshadowDeepenDegree;
    //美瞳
    public final MTEEParamDegree facialDeepenDegree;
    //祛斑提亮
    public final MTEEParamDegree flawBrightenDegree;
    //祛斑加深
    public final MTEEParamDegree flawDarkenDegree;
    /*   单色加深往上   */


    // ----------visage sdk开始----------
    //瞳孔
    public final MTEEParamDegree brightPupilDegree;
    //明亮眼睛
    public final MTEEParamDegree clearEyeDegree;
    //亮瞳
    public final MTEEParamDegree clearPupilDegree;
    //阴影轮廓
    public final MTEEParamDegree jawlineShadowDegree;
    //加减淡（后期处理）
    public final MTEEParamDegree dodgeBurnAfterProcessDegree;
    //智能锐化
    public final MTEEParamDegree sharpenOffset;
    //白平衡
    public final MTEEParamDegree awbDegree;
    //面部校色
    public final MTEEParamDegree faceColor0060Degree;


    /**
     * Builds every parameter as a new object, with the base part from the implicit no-argument
     * super constructor. Nothing here binds a native handle, so the object can exist before any
     * native counterpart. The fields get their handles only when setNativeInstance runs. The order
     * of the assignments has no effect, since each one creates an independent object.
     */
    public MTEEBeautyParams() {
        blurDegree = new MTEEParamDegree();
        bodyBlurDegree = new MTEEParamDegree();
        bodyDullnessRemoveDegree = new MTEEParamDegree();
        textureBlendDegree = new MTEEParamDegree();
        faceColorDegree = new MTEEParamDegree();
        sharpenDegree = new MTEEParamDegree();
        whiteTeethDegree = new MTEEParamDegree();
        brightEyeDegree = new MTEEParamDegree();
        removePouchDegree = new MTEEParamDegree();
        autoContrastDegree = new MTEEParamDegree();
        shadowLightDegree = new MTEEParamDegree();
        laughLineAlpha = new MTEEParamDegree();
        tearTroughDegree = new MTEEParamDegree();
        shadowSmoothDegree = new MTEEParamDegree();
        laughLineNewDegree = new MTEEParamDegree();
        noiseDegree = new MTEEParamDegree();
        shadowColorDegree = new MTEEParamDegree();
        highlightColorDegree = new MTEEParamDegree();
        acneCleanDegree = new MTEEParamDegree();
        ambianceDegree = new MTEEParamDegree();
        saturationDegree = new MTEEParamDegree();
        dodgeBurnDegree = new MTEEParamDegree();
        poresRefineDegree = new MTEEParamDegree();
        appleCheekFillersDegree = new MTEEParamDegree();
        foreheadFillersDegree = new MTEEParamDegree();
        chinFillersDegree = new MTEEParamDegree();
        eyeSocketFillersDegree = new MTEEParamDegree();
        dullnessRemoveDegree = new MTEEParamDegree();
        blueFaceLightenDegree = new MTEEParamDegree();
        rednessLightenDegree = new MTEEParamDegree();
        hairCleanDegree = new MTEEParamDegree();
        skinCleanDegree = new MTEEParamDegree();

        neckLineDegree = new MTEEParamDegree();

        // The only field built as MTEEParamOption rather than MTEEParamDegree. In every later step
        // it follows that class's own copy, load, bind and sync behavior.
        fleckFlawOption = new MTEEParamOption();

        // Fields of the 单色去除 group. Each is still a plain MTEEParamDegree and differs from the
        // others only by the native getter that binds it.
        lipstickRemoverDegree = new MTEEParamDegree();
        eyeshadowRemoverDegree = new MTEEParamDegree();
        facialRemoverDegree = new MTEEParamDegree();

        // Fields of the 单色加深 group. Each has its own object and getter, separate from the remover
        // fields for the same feature.
        lipstickDeepenDegree = new MTEEParamDegree();
        eyebrowDeepenDegree = new MTEEParamDegree();
        eyeshadowDeepenDegree = new MTEEParamDegree();
        facialDeepenDegree = new MTEEParamDegree();

        // The 祛斑 pair are two independent objects. Setting one does not touch the other at the
        // Java level.
        flawBrightenDegree = new MTEEParamDegree();
        flawDarkenDegree = new MTEEParamDegree();

        // Fields of the visage sdk group are created the same way as all the others.
        brightPupilDegree = new MTEEParamDegree();
        clearEyeDegree = new MTEEParamDegree();
        clearPupilDegree = new MTEEParamDegree();
        jawlineShadowDegree = new MTEEParamDegree();
        dodgeBurnAfterProcessDegree = new MTEEParamDegree();
        sharpenOffset = new MTEEParamDegree();
        awbDegree = new MTEEParamDegree();
        faceColor0060Degree = new MTEEParamDegree();
    }

    /**
     * Copy constructor, open to subclasses and to this package. super(source) copies the base
     * state first. Then each field gets a new object built from the matching field of source, so
     * the copy and source never share a parameter object. source must not be null, because its
     * fields are read directly. No native handle is bound here; that still needs
     * setNativeInstance.
     */
    protected MTEEBeautyParams(MTEEBeautyParams source) {
        super(source);

        blurDegree = new MTEEParamDegree(source.blurDegree);
        bodyBlurDegree = new MTEEParamDegree(source.bodyBlurDegree);
        bodyDullnessRemoveDegree = new MTEEParamDegree(source.bodyDullnessRemoveDegree);
        textureBlendDegree = new MTEEParamDegree(source.textureBlendDegree);
        faceColorDegree = new MTEEParamDegree(source.faceColorDegree);
        sharpenDegree = new MTEEParamDegree(source.sharpenDegree);
        whiteTeethDegree = new MTEEParamDegree(source.whiteTeethDegree);
        brightEyeDegree = new MTEEParamDegree(source.brightEyeDegree);
        removePouchDegree = new MTEEParamDegree(source.removePouchDegree);
        autoContrastDegree = new MTEEParamDegree(source.autoContrastDegree);
        shadowLightDegree = new MTEEParamDegree(source.shadowLightDegree);
        laughLineAlpha = new MTEEParamDegree(source.laughLineAlpha);
        tearTroughDegree = new MTEEParamDegree(source.tearTroughDegree);
        shadowSmoothDegree = new MTEEParamDegree(source.shadowSmoothDegree);
        laughLineNewDegree = new MTEEParamDegree(source.laughLineNewDegree);
        noiseDegree = new MTEEParamDegree(source.noiseDegree);
        shadowColorDegree = new MTEEParamDegree(source.shadowColorDegree);
        highlightColorDegree = new MTEEParamDegree(source.highlightColorDegree);
        acneCleanDegree = new MTEEParamDegree(source.acneCleanDegree);
        ambianceDegree = new MTEEParamDegree(source.ambianceDegree);
        saturationDegree = new MTEEParamDegree(source.saturationDegree);
        dodgeBurnDegree = new MTEEParamDegree(source.dodgeBurnDegree);
        poresRefineDegree = new MTEEParamDegree(source.poresRefineDegree);
        appleCheekFillersDegree = new MTEEParamDegree(source.appleCheekFillersDegree);
        foreheadFillersDegree = new MTEEParamDegree(source.foreheadFillersDegree);
        chinFillersDegree = new MTEEParamDegree(source.chinFillersDegree);
        eyeSocketFillersDegree = new MTEEParamDegree(source.eyeSocketFillersDegree);
        dullnessRemoveDegree = new MTEEParamDegree(source.dullnessRemoveDegree);
        blueFaceLightenDegree = new MTEEParamDegree(source.blueFaceLightenDegree);
        rednessLightenDegree = new MTEEParamDegree(source.rednessLightenDegree);
        hairCleanDegree = new MTEEParamDegree(source.hairCleanDegree);
        skinCleanDegree = new MTEEParamDegree(source.skinCleanDegree);

        neckLineDegree = new MTEEParamDegree(source.neckLineDegree);

        // The option field is copied through MTEEParamOption's own copy constructor, the
        // counterpart of the degree copies around it.
        fleckFlawOption = new MTEEParamOption(source.fleckFlawOption);

        lipstickRemoverDegree = new MTEEParamDegree(source.lipstickRemoverDegree);
        eyeshadowRemoverDegree = new MTEEParamDegree(source.eyeshadowRemoverDegree);
        facialRemoverDegree = new MTEEParamDegree(source.facialRemoverDegree);

        lipstickDeepenDegree = new MTEEParamDegree(source.lipstickDeepenDegree);
        eyebrowDeepenDegree = new MTEEParamDegree(source.eyebrowDeepenDegree);
        eyeshadowDeepenDegree = new MTEEParamDegree(source.eyeshadowDeepenDegree);
        facialDeepenDegree = new MTEEParamDegree(source.facialDeepenDegree);

        flawBrightenDegree = new MTEEParamDegree(source.flawBrightenDegree);
        flawDarkenDegree = new MTEEParamDegree(source.flawDarkenDegree);

        brightPupilDegree = new MTEEParamDegree(source.brightPupilDegree);
        clearEyeDegree = new MTEEParamDegree(source.clearEyeDegree);
        clearPupilDegree = new MTEEParamDegree(source.clearPupilDegree);
        jawlineShadowDegree = new MTEEParamDegree(source.jawlineShadowDegree);
        dodgeBurnAfterProcessDegree = new MTEEParamDegree(source.dodgeBurnAfterProcessDegree);
        sharpenOffset = new MTEEParamDegree(source.sharpenOffset);
        awbDegree = new MTEEParamDegree(source.awbDegree);
        faceColor0060Degree = new MTEEParamDegree(source.faceColor0060Degree);
    }

    /**
     * Copies values into the existing field objects instead of replacing them, which final fields
     * would forbid anyway. Anything already holding, say, blurDegree keeps the same object and
     * sees the new contents. super.copyFrom runs first, so the base state is copied before any
     * parameter. Each field copies from the field of source with the same name; a mismatched pair
     * would silently copy one setting into another.
     */
    protected void copyFrom(MTEEBeautyParams source) {
        super.copyFrom(source);

        blurDegree.copyFrom(source.blurDegree);
        bodyBlurDegree.copyFrom(source.bodyBlurDegree);
        bodyDullnessRemoveDegree.copyFrom(source.bodyDullnessRemoveDegree);
        textureBlendDegree.copyFrom(source.textureBlendDegree);
        faceColorDegree.copyFrom(source.faceColorDegree);
        sharpenDegree.copyFrom(source.sharpenDegree);
        whiteTeethDegree.copyFrom(source.whiteTeethDegree);
        brightEyeDegree.copyFrom(source.brightEyeDegree);
        removePouchDegree.copyFrom(source.removePouchDegree);
        autoContrastDegree.copyFrom(source.autoContrastDegree);
        shadowLightDegree.copyFrom(source.shadowLightDegree);
        laughLineAlpha.copyFrom(source.laughLineAlpha);
        tearTroughDegree.copyFrom(source.tearTroughDegree);
        shadowSmoothDegree.copyFrom(source.shadowSmoothDegree);
        laughLineNewDegree.copyFrom(source.laughLineNewDegree);
        noiseDegree.copyFrom(source.noiseDegree);
        shadowColorDegree.copyFrom(source.shadowColorDegree);
        highlightColorDegree.copyFrom(source.highlightColorDegree);
        acneCleanDegree.copyFrom(source.acneCleanDegree);
        ambianceDegree.copyFrom(source.ambianceDegree);
        saturationDegree.copyFrom(source.saturationDegree);
        dodgeBurnDegree.copyFrom(source.dodgeBurnDegree);
        poresRefineDegree.copyFrom(source.poresRefineDegree);
        appleCheekFillersDegree.copyFrom(source.appleCheekFillersDegree);
        foreheadFillersDegree.copyFrom(source.foreheadFillersDegree);
        chinFillersDegree.copyFrom(source.chinFillersDegree);
        eyeSocketFillersDegree.copyFrom(source.eyeSocketFillersDegree);
        dullnessRemoveDegree.copyFrom(source.dullnessRemoveDegree);
        blueFaceLightenDegree.copyFrom(source.blueFaceLightenDegree);
        rednessLightenDegree.copyFrom(source.rednessLightenDegree);
        hairCleanDegree.copyFrom(source.hairCleanDegree);
        skinCleanDegree.copyFrom(source.skinCleanDegree);

        neckLineDegree.copyFrom(source.neckLineDegree);

        // The option copies itself with its own copyFrom, like the degree fields.
        fleckFlawOption.copyFrom(source.fleckFlawOption);

        lipstickRemoverDegree.copyFrom(source.lipstickRemoverDegree);
        eyeshadowRemoverDegree.copyFrom(source.eyeshadowRemoverDegree);
        facialRemoverDegree.copyFrom(source.facialRemoverDegree);

        lipstickDeepenDegree.copyFrom(source.lipstickDeepenDegree);
        eyebrowDeepenDegree.copyFrom(source.eyebrowDeepenDegree);
        eyeshadowDeepenDegree.copyFrom(source.eyeshadowDeepenDegree);
        facialDeepenDegree.copyFrom(source.facialDeepenDegree);

        flawBrightenDegree.copyFrom(source.flawBrightenDegree);
        flawDarkenDegree.copyFrom(source.flawDarkenDegree);

        brightPupilDegree.copyFrom(source.brightPupilDegree);
        clearEyeDegree.copyFrom(source.clearEyeDegree);
        clearPupilDegree.copyFrom(source.clearPupilDegree);
        jawlineShadowDegree.copyFrom(source.jawlineShadowDegree);
        dodgeBurnAfterProcessDegree.copyFrom(source.dodgeBurnAfterProcessDegree);
        sharpenOffset.copyFrom(source.sharpenOffset);
        awbDegree.copyFrom(source.awbDegree);
        faceColor0060Degree.copyFrom(source.faceColor0060Degree);
    }

    /**
     * Runs the base load and then calls load on each parameter. The field list and order match
     * sync and setNativeInstance. A parameter left out here would be skipped by load while still
     * being bound and synced.
     */
    @Override
    protected void load() {
        super.load();

        blurDegree.load();
        bodyBlurDegree.load();
        bodyDullnessRemoveDegree.load();
        textureBlendDegree.load();
        faceColorDegree.load();
        sharpenDegree.load();
        whiteTeethDegree.load();
        brightEyeDegree.load();
        removePouchDegree.load();
        autoContrastDegree.load();
        shadowLightDegree.load();
        laughLineAlpha.load();
        tearTroughDegree.load();
        shadowSmoothDegree.load();
        laughLineNewDegree.load();
        noiseDegree.load();
        shadowColorDegree.load();
        highlightColorDegree.load();
        acneCleanDegree.load();
        ambianceDegree.load();
        saturationDegree.load();
        dodgeBurnDegree.load();
        poresRefineDegree.load();
        appleCheekFillersDegree.load();
        foreheadFillersDegree.load();
        chinFillersDegree.load();
        eyeSocketFillersDegree.load();
        dullnessRemoveDegree.load();
        blueFaceLightenDegree.load();
        rednessLightenDegree.load();
        hairCleanDegree.load();
        skinCleanDegree.load();
        neckLineDegree.load();
        // The option's load is called in the same pass as the degree fields, in its declaration
        // position.
        fleckFlawOption.load();
        lipstickRemoverDegree.load();
        eyeshadowRemoverDegree.load();
        facialRemoverDegree.load();
        lipstickDeepenDegree.load();
        eyebrowDeepenDegree.load();
        eyeshadowDeepenDegree.load();
        facialDeepenDegree.load();
        flawBrightenDegree.load();
        flawDarkenDegree.load();
        brightPupilDegree.load();
        clearEyeDegree.load();
        clearPupilDegree.load();
        jawlineShadowDegree.load();
        dodgeBurnAfterProcessDegree.load();
        sharpenOffset.load();
        awbDegree.load();
        faceColor0060Degree.load();
    }

    /**
     * Binds this object and all of its parameters to a native handle. The instance is stored in
     * the inherited nativeInstance field. Then each matching native getter is called with that
     * same parent handle, and the long it returns is handed to the field. For example, with a
     * parent handle h, blurDegree receives native_getBlurDegree(h) and fleckFlawOption receives
     * native_getFleckFlawOption(h). This override does not call the superclass version; it assigns
     * nativeInstance itself.
     */
    @Override
    protected void setNativeInstance(long instance) {
        // Stored before the children are bound. The getters below read the instance argument
        // rather than this field, so each child handle comes from the same parent value whatever
        // the order of the steps.
        nativeInstance = instance;

        blurDegree.setNativeInstance(native_getBlurDegree(instance));
        bodyBlurDegree.setNativeInstance(native_getBodyBlurDegree(instance));
        bodyDullnessRemoveDegree.setNativeInstance(native_getBodyDullnessRemoveDegree(instance));
        textureBlendDegree.setNativeInstance(native_getTextureBlendDegree(instance));
        faceColorDegree.setNativeInstance(native_getFaceColorDegree(instance));
        sharpenDegree.setNativeInstance(native_getSharpenDegree(instance));
        whiteTeethDegree.setNativeInstance(native_getWhiteTeethDegree(instance));
        brightEyeDegree.setNativeInstance(native_getBrightEyeDegree(instance));
        removePouchDegree.setNativeInstance(native_getRemovePouchDegree(instance));
        autoContrastDegree.setNativeInstance(native_getAutoContrastDegree(instance));
        shadowLightDegree.setNativeInstance(native_getShadowLightDegree(instance));
        laughLineAlpha.setNativeInstance(native_getLaughLineAlpha(instance));
        tearTroughDegree.setNativeInstance(native_getTearTroughDegree(instance));
        shadowSmoothDegree.setNativeInstance(native_getShadowSmoothDegree(instance));
        laughLineNewDegree.setNativeInstance(native_getLaughLineNewDegree(instance));
        noiseDegree.setNativeInstance(native_getNoiseDegree(instance));
        shadowColorDegree.setNativeInstance(native_getShadowColorDegree(instance));
        highlightColorDegree.setNativeInstance(native_getHighlightColorDegree(instance));
        acneCleanDegree.setNativeInstance(native_getAcneCleanDegree(instance));
        ambianceDegree.setNativeInstance(native_getAmbianceDegree(instance));
        saturationDegree.setNativeInstance(native_getSaturationDegree(instance));
        dodgeBurnDegree.setNativeInstance(native_getDodgeBurnDegree(instance));
        poresRefineDegree.setNativeInstance(native_getPoresRefineDegree(instance));
        appleCheekFillersDegree.setNativeInstance(native_getAppleCheekFillersDegree(instance));
        foreheadFillersDegree.setNativeInstance(native_getForeheadFillersDegree(instance));
        chinFillersDegree.setNativeInstance(native_getChinFillersDegree(instance));
        eyeSocketFillersDegree.setNativeInstance(native_getEyeSocketFillersDegree(instance));
        dullnessRemoveDegree.setNativeInstance(native_getDullnessRemoveDegree(instance));
        blueFaceLightenDegree.setNativeInstance(native_getBlueFaceLightenDegree(instance));
        rednessLightenDegree.setNativeInstance(native_getRednessLightenDegree(instance));
        hairCleanDegree.setNativeInstance(native_getHairCleanDegree(instance));
        skinCleanDegree.setNativeInstance(native_getSkinCleanDegree(instance));
        neckLineDegree.setNativeInstance(native_getNeckLineDegree(instance));
        // The option field is bound the same way, through its own getter that also returns a long
        // handle.
        fleckFlawOption.setNativeInstance(native_getFleckFlawOption(instance));
        lipstickRemoverDegree.setNativeInstance((native_getLipstickRemoverDegree(instance)));
        eyeshadowRemoverDegree.setNativeInstance(native_getEyeshadowRemoverDegree(instance));
        facialRemoverDegree.setNativeInstance(native_getFacialRemoverDegree(instance));
        lipstickDeepenDegree.setNativeInstance(native_getLipstickDeepenDegree(instance));
        eyebrowDeepenDegree.setNativeInstance(native_getEyebrowDeepenDegree(instance));
        eyeshadowDeepenDegree.setNativeInstance(native_getEyeshadowDeepenDegree(instance));
        facialDeepenDegree.setNativeInstance(native_getFacialDeepenDegree(instance));
        flawBrightenDegree.setNativeInstance(native_getFlawBrightenDegree(instance));
        flawDarkenDegree.setNativeInstance(native_getFlawDarkenDegree(instance));
        brightPupilDegree.setNativeInstance(native_getBrightPupilDegree(instance));
        clearEyeDegree.setNativeInstance(native_getClearEyeDegree(instance));
        clearPupilDegree.setNativeInstance(native_getClearPupilDegree(instance));
        jawlineShadowDegree.setNativeInstance(native_getJawlineShadowDegree(instance));
        dodgeBurnAfterProcessDegree.setNativeInstance(native_getDodgeBurnAfterProcessDegree(instance));
        sharpenOffset.setNativeInstance(native_getSharpenOffset(instance));
        awbDegree.setNativeInstance(native_getAwbDegree(instance));
        faceColor0060Degree.setNativeInstance(native_getFaceColor0060Degree(instance));
    }

    /**
     * Same shape as load: base sync first, then each parameter in the same order. Each field
     * appears exactly once, so one call visits every parameter once. What sync actually moves
     * lives in the parameter classes, not here.
     */
    @Override
    protected void sync() {
        super.sync();

        blurDegree.sync();
        bodyBlurDegree.sync();
        bodyDullnessRemoveDegree.sync();
        textureBlendDegree.sync();
        faceColorDegree.sync();
        sharpenDegree.sync();
        whiteTeethDegree.sync();
        brightEyeDegree.sync();
        removePouchDegree.sync();
        autoContrastDegree.sync();
        shadowLightDegree.sync();
        laughLineAlpha.sync();
        tearTroughDegree.sync();
        shadowSmoothDegree.sync();
        laughLineNewDegree.sync();
        noiseDegree.sync();
        shadowColorDegree.sync();
        highlightColorDegree.sync();
        acneCleanDegree.sync();
        ambianceDegree.sync();
        saturationDegree.sync();
        dodgeBurnDegree.sync();
        poresRefineDegree.sync();
        appleCheekFillersDegree.sync();
        foreheadFillersDegree.sync();
        chinFillersDegree.sync();
        eyeSocketFillersDegree.sync();
        dullnessRemoveDegree.sync();
        blueFaceLightenDegree.sync();
        rednessLightenDegree.sync();
        hairCleanDegree.sync();
        skinCleanDegree.sync();
        neckLineDegree.sync();
        // The option is synced in its declaration position among the degree fields.
        fleckFlawOption.sync();
        lipstickRemoverDegree.sync();
        eyeshadowRemoverDegree.sync();
        facialRemoverDegree.sync();
        lipstickDeepenDegree.sync();
        eyebrowDeepenDegree.sync();
        eyeshadowDeepenDegree.sync();
        facialDeepenDegree.sync();
        flawBrightenDegree.sync();
        flawDarkenDegree.sync();
        brightPupilDegree.sync();
        clearEyeDegree.sync();
        clearPupilDegree.sync();
        jawlineShadowDegree.sync();
        dodgeBurnAfterProcessDegree.sync();
        sharpenOffset.sync();
        awbDegree.sync();
        faceColor0060Degree.sync();

    }

    /**
     * Each private native getter takes the parent handle and returns a long handle for one child
     * parameter. Being private, they can be called only from this class, and here only
     * setNativeInstance calls them. Each is paired by name with the field it feeds.
     */
    private native long native_getBlurDegree(long instance);

    private native long native_getBodyBlurDegree(long instance);

    private native long native_getBodyDullnessRemoveDegree(long instance);

    private native long native_getTextureBlendDegree(long instance);

    private native long native_getFaceColorDegree(long instance);

    private native long native_getSharpenDegree(long instance);

    private native long native_getWhiteTeethDegree(long instance);

    private native long native_getBrightEyeDegree(long instance);

    private native long native_getRemovePouchDegree(long instance);

    private native long native_getAutoContrastDegree(long instance);

    private native long native_getShadowLightDegree(long instance);

    private native long native_getLaughLineAlpha(long instance);

    private native long native_getTearTroughDegree(long instance);

    private native long native_getShadowSmoothDegree(long instance);

    private native long native_getLaughLineNewDegree(long instance);

    private native long native_getNoiseDegree(long instance);

    private native long native_getShadowColorDegree(long instance);

    private native long native_getHighlightColorDegree(long instance);

    private native long native_getAcneCleanDegree(long instance);

    private native long native_getAmbianceDegree(long instance);

    private native long native_getSaturationDegree(long instance);

    private native long native_getDodgeBurnDegree(long instance);

    private native long native_getPoresRefineDegree(long instance);

    private native long native_getAppleCheekFillersDegree(long instance);

    private native long native_getForeheadFillersDegree(long instance);

    private native long native_getChinFillersDegree(long instance);

    private native long native_getEyeSocketFillersDegree(long instance);

    private native long native_getDullnessRemoveDegree(long instance);

    private native long native_getBlueFaceLightenDegree(long instance);

    private native long native_getRednessLightenDegree(long instance);

    private native long native_getHairCleanDegree(long instance);

    private native long native_getSkinCleanDegree(long instance);

    private native long native_getNeckLineDegree(long instance);

    /**
     * Returns the handle for the option field. Its signature matches the degree getters, so
     * setNativeInstance binds it the same way.
     */
    private native long native_getFleckFlawOption(long instance);

    private native long native_getLipstickRemoverDegree(long instance);

    private native long native_getEyeshadowRemoverDegree(long instance);

    private native long native_getFacialRemoverDegree(long instance);

    private native long native_getLipstickDeepenDegree(long instance);

    private native long native_getEyebrowDeepenDegree(long instance);

    private native long native_getEyeshadowDeepenDegree(long instance);

    private native long native_getFacialDeepenDegree(long instance);

    private native long native_getFlawBrightenDegree(long instance);

    private native long native_getFlawDarkenDegree(long instance);

    private native long native_getBrightPupilDegree(long instance);

    private native long native_getClearEyeDegree(long instance);

    private native long native_getClearPupilDegree(long instance);

    private native long native_getJawlineShadowDegree(long instance);

    private native long native_getDodgeBurnAfterProcessDegree(long instance);

    /**
     * Feeds sharpenOffset. It is the one field named with Offset instead of Degree, yet it is
     * still an MTEEParamDegree bound like the others.
     */
    private native long native_getSharpenOffset(long instance);

    private native long native_getAwbDegree(long instance);

    /**
     * Last getter. A newly declared getter needs a native implementation with the same name and
     * signature; without one, the call in setNativeInstance throws UnsatisfiedLinkError.
     */
    private native long native_getFaceColor0060Degree(long instance);
}
