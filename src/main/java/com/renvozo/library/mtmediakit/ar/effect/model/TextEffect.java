/*
 * Wraps a label track as a multi-layer text sticker and keeps a per-layer text model in step with
 * it. build creates the model, wraps it and runs setupTrack, which links keyframes, copies the
 * base attributes, enables layer 0 and fills the layer models; if setup fails, build returns null.
 * Most setters return early on an invalid track, write the value into the model layer named by
 * getEnableLayerId, then push it to the track. Getters read the model until the effect is
 * configured, then the track. applyModel installs applyBubbleModelToTrack as the callback, which
 * replays every layer, the enabled layer and the four animation places through copyFromModel.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.graphics.PointF;
import android.text.TextUtils;

import com.renvozo.library.mtmediakit.ar.keyframe.TextKeyFrameBusiness;
import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBubbleModel;
import com.renvozo.library.mtmediakit.ar.model.MTARTextLayerModel;
import com.renvozo.library.mtmediakit.ar.model.MTARTextModel;
import com.renvozo.library.mtmediakit.constants.MTARAnimationPlace;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.effect.keyframe.KeyFrameForEffectBusiness;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.CloneUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.formula.MTFormulaUtils;
import com.renvozo.mvar.MTARITrack;
import com.renvozo.mvar.MTARLabelTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字贴纸效果
 *
 */
public class TextEffect extends ARBubbleEffect<MTARLabelTrack, MTARTextModel> {
    /**
     * Log tag shared by every message in this class; the keyframe business gets the same string as
     * its own name.
     */
    private static final String TAG = "MTARTextEffect";

    //-----------------私有方法-----------------

    private TextEffect(MTARTextModel model, MTARITrack track) {
        // The generic track is cast to a label track, so passing another track type throws
        // ClassCastException; a null track passes the cast.
        super(model, (MTARLabelTrack) track);
    }

    //-----------------static方法-----------------

    public static TextEffect create(String configPath, long startPos, long duration) {
        // No existing track is passed, so build works only from the config path and the given time
        // range; the result is null when track setup fails.
        return build(configPath, null, startPos, duration);
    }

    /**
     * 根据传入的track创建新的文字贴纸效果
     *
     * @param configPath 文字配置文件路径
     * @param track      已有的轨道
     * @return 创建的文字效果
     */
    public static TextEffect createForTrack(String configPath, MTARITrack track) {
        // The new effect takes its start and duration from the given track, so the track must not
        // be null.
        return build(configPath, track, track.getStartPos(), track.getDuration());
    }

    /**
     * Steps run in a fixed order: the model is created for the text type, the effect is wrapped
     * around it, and only a successful setupTrack yields the effect. Callers must handle null.
     */
    static TextEffect build(String configPath, MTARITrack track, long startPos, long duration) {
        MTARTextModel model = (MTARTextModel) MTARBaseEffect.createModelForType(MTAREffectType.TYPE_TEXT, configPath, track, startPos, duration);
        TextEffect effect = new TextEffect(model, track);
        // Passes the track the constructor stored, not the argument, so both create paths go
        // through the same validity check inside setupTrack.
        final boolean ok = effect.setupTrack(model, effect.getTrack());
        if (!ok) {
            return null;
        }
        return effect;
    }

    @Override
    public void syncModelToTrack() {
        // Adds nothing to the parent sync; per-layer text attributes reach the track through
        // copyFromModel instead.
        super.syncModelToTrack();
    }

    /**
     * Callback target installed by applyModel; it replays the whole bubble model, all layers
     * included, onto the track.
     */
    private void applyBubbleModelToTrack() {
        copyFromModel((MTARBubbleModel) model);
    }

    @Override
    public <T extends MTBaseEffectModel> T createModel() {
        // Returns null, and only logs, when the track is invalid or no model exists, so callers
        // such as clone depend on a valid track.
        if (!isTrackValid() || model == null) {
            LogHelper.warn(TAG, "cannot extractChangeDataToModel, " + model);
            return null;
        }
        // The parent fills the shared fields first; filter alpha is then copied from the effect,
        // so a saved or cloned model carries it and applyModel can restore it.
        super.createModel();
        model.setFilterAlpha(getFilterAlpha());
        return (T) model;
    }

    @Override
    protected KeyFrameForEffectBusiness createKeyFrameBusiness() {
        // The keyframe business is bound to this effect before it is returned, so keyframe calls
        // made through it act on this text track.
        KeyFrameForEffectBusiness<MTARLabelTrack.MTARLabelTrackKeyframeInfo> business = new TextKeyFrameBusiness("MTARTextEffect");
        business.setEffect(this);
        return business;
    }

    /**
     * Mutates the given info in place and returns the same object. A missing params map is
     * created, and key 4106 is given 0 only when it is absent, so a value that is already there is
     * kept.
     */
    public static MTARLabelTrack.MTARLabelTrackKeyframeInfo withDefaultParams(MTARLabelTrack.MTARLabelTrackKeyframeInfo info) {
        if (info.params == null) {
            info.params = new HashMap<>(0);
        }
        Map<Integer, Float> params = info.params;
        if (!params.containsKey(4106)) {
            params.put(4106, 0F);
        }
        return info;
    }

    /**
     * Delegates to the keyframe business with only the time set and every payload argument null,
     * and returns whatever that call returns for the time.
     */
    public long convertTime(long time) {
        return keyFrameBusiness.addOrUpdateKeyFrame(time, null, null, null, false, 1);
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public TextEffect clone() {
        // A clone needs a live track, because createModel below reads the current state from it.
        if (!isTrackValid()) {
            return null;
        }
        // The copy is built fresh from the same config path and time range, so it gets its own
        // track and special id.
        TextEffect MTARTextEffect = TextEffect.create(getConfigPath(), getStartPos(), getDuration());
        if (MTARTextEffect == null) {
            return null;
        }
        // createModel flushes the current filter alpha into the model before the deep copy, so the
        // clone starts from the live state.
        MTARTextModel targetCopyModel = CloneUtils.deepCopy(createModel(), MTARTextModel.class);
        // The copy keeps the new effect's special id instead of this one's, so the two effects do
        // not share an identity.
        targetCopyModel.setSpecialId(MTARTextEffect.getSpecialId());
        // The range config is cloned so that later edits to one effect's attributes do not reach
        // the other.
        targetCopyModel.setAttrsConfig((MTRangeConfig) rangeConfig.clone());
        // applyModel replays every layer, the animations and the filter alpha from the copied
        // model onto the new track.
        MTARTextEffect.applyModel(targetCopyModel);
        return MTARTextEffect;
    }

    @Override
    protected MTARITrack createTrack(MTARBaseEffectModel model) {
        // The label track is built from the model's config path and time range, with an empty
        // string as the second argument.
        return MTARLabelTrack.create(model.getConfigPath(), "", model.getStartTime(), model.getDuration());
    }

    //-----------------settings------------------
    public void setLayerId(int layerId) {
        // An out-of-range id is only logged and still goes on: with 3 layers, layerId 3 logs an
        // error but is stored and sent to the track.
        if (layerId >= getLayerCount()) {
            LogHelper.error(TAG, "layerSize is: " + getLayerCount() + " but layerId is : " + layerId);
        }
        // Stored before the validity check, so getEnableLayerId can answer from the model while
        // the effect is not yet configured.
        model.setLastEnableLayerId(layerId);
        // A value of -1 is kept in the model but never sent to the track.
        if (!isTrackValid() || layerId == -1) {
            return;
        }
        track.setEnableLayerId(layerId);
    }

    @Override
    public void setPublicConfig(String publicConfig) {
        // The public config is loaded only onto a valid track; otherwise it is dropped silently.
        if (isTrackValid()) {
            track.loadPublicParamConfiguration(publicConfig);
        }
    }

    protected void fillLayers() {
        // Builds the per-layer text models from the owner and config path; setupTrack calls it
        // after enabling layer 0.
        model.fillTextModels(getOwner(), getConfigPath());
    }

    //----------------getters--------------


    public int getEnableLayerId() {
        // Before configuration the answer comes from the model's last enabled id, and -1 is logged
        // but still returned. After configuration the track decides, or -1 is returned when the
        // track is invalid.
        if (!isConfigured()) {
            if (model.getLastEnableLayerId() == -1) {
                LogHelper.error(TAG, "please enableLayer first");
            }
            return model.getLastEnableLayerId();
        }
        if (isTrackValid()) {
            return track.getEnableLayerId();
        } else {
            return -1;
        }
    }

    public String getInputFlag() {
        if (!isConfigured()) {
            // Before configuration the flag is read from the model layer at the enabled id; after
            // it, from the track, or an empty string when the track is invalid.
            return model.getInputFlagOnEnableId(getEnableLayerId());
        }
        if (isTrackValid()) {
            return track.getInputFlag();
        } else {
            return "";
        }
    }

    public String getText() {
        if (!isConfigured()) {
            // Same source rule as getInputFlag: model layer text before configuration, the track
            // string after, and an empty string for an invalid track.
            return model.getTextOnEnableId(getEnableLayerId());
        }
        if (isTrackValid()) {
            return track.getString();
        } else {
            return "";
        }
    }

    protected boolean setupTrack(MTARTextModel model, MTARLabelTrack resource) {
        // Keyframes are initialized before the validity check, so they are already set up even
        // when setup returns false.
        super.initKeyFrameBusiness(model, resource);
        if (!ArrayUtils.isValid(resource)) {
            return false;
        }
        // Updates the effect's own model using the config path of the argument model and the
        // start, duration and track id of the resource; in build both models are the same object.
        this.model.changeBaseAttribute(
                model.getConfigPath(), resource.getStartPos(), resource.getDuration(),
                resource.getTrackID(), getEffectType());

        track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(4));
        track.setModelFamilySec(MTFormulaUtils.convertMTFormulaFamilyToString(41));
        setTouchEventLimitMode(2);
        // Layer 0 is enabled before fillLayers, so the track starts on the first layer whatever
        // the config declares.
        track.setEnableLayerId(0);
        fillLayers();
        return true;
    }

    public int getLayerCount() {
        // Same source rule as the other getters: the model's layer list size before configuration,
        // the track's layer count after, and 0 for an invalid track.
        if (!isConfigured()) {
            return model.getTextLayerModes().size();
        }
        if (isTrackValid()) {
            return track.getLayerCounts();
        }
        return 0;
    }

    /**
     * 排版预设
     */
    public void setArTextLayout(int layout) {
        if (!isTrackValid()) {
            return;
        }
        // Written for the currently enabled layer only; other layers keep their own layout.
        model.setArTextLayoutOnEnableId(getEnableLayerId(), layout);
        track.setARTextLayout(layout);
    }

    public void setArrange(int arrange) {
        if (!isTrackValid()) {
            return;
        }
        // The model is written before the switch, so a rejected value is already stored when the
        // exception is thrown.
        model.setArrangeOnEnableId(getEnableLayerId(), arrange);
        // Arrange 1 maps to track layout 0 and 2 maps to layout 1; any other value throws
        // IllegalStateException, which also stops a copyFromModel replay on that layer.
        switch (arrange) {
            case 1:
                track.setLayout(0);
                break;
            case 2:
                track.setLayout(1);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + arrange);
        }
    }

    public void setBackgroundAlpha(float backgroundAlpha) {
        if (!isTrackValid()) {
            return;
        }
        // Updates only the alpha; color, margins and corner weight set by setBackground stay as
        // they are.
        model.setBackgroundAlphaOnEnableId(getEnableLayerId(), backgroundAlpha);
        track.setBackColorAlpha(backgroundAlpha);
    }

    /**
     * 设置背景
     *
     * @param backgroundColor        背景颜色
     * @param backgroundMarginX      边框区域相对于文字区域左边距
     * @param backgroundMarginY      边框区域相对于文字区域右边距
     * @param backgroundMarginZ      边框区域相对于文字区域上边距
     * @param backgroundMarginW      边框区域相对于文字区域下边距
     * @param backgroundRoundWeight  背景颜色与背景圆角半径的权重
     */
    public void setBackground(int backgroundColor, float backgroundMarginX, float backgroundMarginY,
                              float backgroundMarginZ, float backgroundMarginW,
                              float backgroundRoundWeight) {
        // Like the other per-layer setters, it does nothing on an invalid track and otherwise
        // writes to the model layer before the track.
        if (!isTrackValid()) {
            return;
        }
        // 更新背景边框参数
        model.setBackgroundOnEnableId(getEnableLayerId(), backgroundColor,
                backgroundMarginX, backgroundMarginY, backgroundMarginZ, backgroundMarginW,
                backgroundRoundWeight);
        // Enabling the back color also turns the background on, so copyFromModel must call
        // setBackgroundVisible after this to respect a hidden background.
        track.enableBackColor(backgroundColor, backgroundMarginX,
                backgroundMarginY, backgroundMarginZ,
                backgroundMarginW, backgroundRoundWeight);
    }

    /**
     * 设置背景圆角半径权重
     *
     * @param backgroundRoundWeight 背景颜色与背景圆角半径的权重
     */
    public void setBackgroundCornerRadius(float backgroundRoundWeight) {
        if (!isTrackValid()) {
            return;
        }
        // Changes only the corner weight; copyFromModel calls it after setBackground with the same
        // weight.
        model.setBackgroundCornerRadiusOnEnableId(getEnableLayerId(), backgroundRoundWeight);
        track.setBackgroundCornerRoundWeight(backgroundRoundWeight);
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        if (!isTrackValid()) {
            return;
        }
        model.setBackgroundVisibleOnEnableId(getEnableLayerId(), backgroundVisible);
        // Showing the background again reads color, margins and weight from the track's current
        // label attributes, not from the model, so the last values the track held come back.
        if (backgroundVisible) {
            // mBackLr holds the left and right margins and mBackTb the top and bottom ones,
            // matching the X, Y, Z and W order that setBackground uses.
            final PointF mBackLr = track.getARLabelAttrib().mBackLr;
            final PointF mBackTb = track.getARLabelAttrib().mBackTb;
            track.enableBackColor(track.getARLabelAttrib().mBackColor, mBackLr.x, mBackLr.y, mBackTb.x, mBackTb.y, track.getARLabelAttrib().mBackRoundWeight);
        } else {
            track.disableBackColor();
        }
    }

    public void setBold(boolean bold) {
        if (!isTrackValid()) {
            return;
        }
        model.setBoldOnEnableId(getEnableLayerId(), bold);
        // Bold is switched with dedicated enable and disable calls on the track.
        if (bold) {
            track.enableBold();
        } else {
            track.disableBold();
        }
    }

    /**
     * 拖动排版时是否显示功能编辑边框
     */
    public void setArrangeChangeBorder(boolean isEnableArrangeChangeBorder) {
        if (!isTrackValid()) {
            return;
        }
        // Stored once for the whole model, not per layer, and sent to the track as its flip flag.
        model.setEnableArrangeChangeBorder(isEnableArrangeChangeBorder);
        track.setEnableFlip(isEnableArrangeChangeBorder);
    }

    /**
     * 设置字体支持字库
     */
    public void setFallbackFontLibraries(String fallbackFontLibraries[]) {
        if (!isTrackValid()) {
            return;
        }
        // A null array is ignored, so the model and the track keep their previous libraries.
        if (fallbackFontLibraries == null) {
            return;
        }

        model.setFallbackFontLibrariesOnEnableId(getEnableLayerId(), fallbackFontLibraries);
        track.setFallbackFontLibraries(fallbackFontLibraries);
    }

    public void setFontAlpha(float fontAlpha) {
        if (!isTrackValid()) {
            return;
        }
        model.setFontAlphaOnEnableId(getEnableLayerId(), fontAlpha);
        // Only the font alpha changes; the font color is left alone.
        track.setFontAlpha(fontAlpha);
    }

    public void setFontColor(int fontColor) {
        if (!isTrackValid()) {
            return;
        }
        model.setFontColorOnEnableId(getEnableLayerId(), fontColor);

        // The track's color is set after the model layer has been updated.
        track.setFontColor(fontColor);
    }


    public void setFontFamilyPath(String fontFamilyPath) {
        if (!isTrackValid()) {
            return;
        }
        model.setFontFamilyPathOnEnableId(getEnableLayerId(), fontFamilyPath);

        // 设置字体样式
        track.setFontFamily(fontFamilyPath);
    }

    public void setFontSize(float fontSize) {
        if (!isTrackValid()) {
            return;
        }
        model.setFontSizeOnEnableId(getEnableLayerId(), fontSize);
        // The font size is written for the enabled layer only.
        track.setFontSize(fontSize);
    }

    public void setHAlignment(int hAlignment) {
        if (!isTrackValid()) {
            return;
        }
        model.setHAlignmentOnEnableId(getEnableLayerId(), hAlignment);
        // Only 0, 1 and 2 reach the track; any other value is still stored in the model and logged
        // but leaves the track alignment unchanged.
        switch (hAlignment) {
            case 0:
                track.setHAlignment(0);
                break;
            case 1:
                track.setHAlignment(1);
                break;
            case 2:
                track.setHAlignment(2);
                break;
            default:
                break;
        }
        LogHelper.info(TAG, "set hAlignment：" + hAlignment);
    }

    public void setItalic(boolean italic) {
        if (!isTrackValid()) {
            // This is the only setter here that logs when the track is invalid; the others return
            // silently.
            LogHelper.error(TAG, "cannot setItalic, track is not valid");
            return;
        }
        model.setItalicOnEnableId(getEnableLayerId(), italic);
        if (italic) {
            track.enableItalic();
        } else {
            // Italic is turned off through the track's generic disableEffect with code 4 rather
            // than a dedicated disable call.
            track.disableEffect(4);
        }
    }

    /**
     * 设置本地多重描边最小宽度
     *
     * @param value 宽度值
     */
    public void setLocalLayerOutlineBorderMinValue(int value) {
        if (!isTrackValid()) {
            return;
        }

        // Stored for the whole model rather than per layer; copyFromModel sets it once, before the
        // layer loop.
        model.setLocalLayerOutlineBorderMinValue(value);
        track.setLocalLayerOutlineBorderMinValue(value);
    }

    public void setLineSpace(float lineSpace) {
        if (!isTrackValid()) {
            return;
        }
        model.setLineSpaceOnEnableId(getEnableLayerId(), lineSpace);
        // The model's line space goes to the track's line spacing.
        track.setLineSpacing(lineSpace);
    }

    public void setOuterGlow(int outerGlowColor, float outerGlowBlur, float outerGlowWidth) {
        if (!isTrackValid()) {
            return;
        }
        model.setOuterGlowOnEnableId(getEnableLayerId(), outerGlowColor, outerGlowBlur,
                outerGlowWidth);
        // Setting color, blur and width also enables the glow, so a later
        // setOuterGlowVisible(false) is needed to hide it.
        track.enableGlow(outerGlowColor, outerGlowBlur, outerGlowWidth);
    }

    public void setOuterGlowAlpha(float outerGlowAlpha) {
        if (!isTrackValid()) {
            return;
        }
        model.setOuterGlowAlphaOnEnableId(getEnableLayerId(), outerGlowAlpha);
        // Only the glow alpha changes; color, blur and width stay as they were.
        track.setGlowAlpha(outerGlowAlpha);
    }

    public void setOuterGlowVisible(boolean outerGlowVisible) {
        if (!isTrackValid()) {
            return;
        }
        model.setOuterGlowVisibleOnEnableId(getEnableLayerId(), outerGlowVisible);
        if (outerGlowVisible) {
            // Showing the glow again reuses the color, blur and stroke width stored in the track's
            // label attributes.
            track.enableGlow(track.getARLabelAttrib().mGlowColor, track.getARLabelAttrib().mGlowBlur, track.getARLabelAttrib().mGlowStrokeWidth);
        } else {
            track.disableEffect(3);
        }
    }

    public void setOverflow(int overflow) {
        if (!isTrackValid()) {
            return;
        }
        model.setOverflowOnEnableId(getEnableLayerId(), overflow);
        // Values 0 to 3 are forwarded unchanged; anything else is stored in the model and logged
        // but not sent to the track.
        switch (overflow) {
            case 0:
                track.setOverflow(0);
                break;
            case 1:
                track.setOverflow(1);
                break;
            case 2:
                track.setOverflow(2);
                break;
            case 3:
                track.setOverflow(3);
                break;
            default:
                break;
        }
        LogHelper.info(TAG, "set overflow： " + overflow);
    }

    @Override
    public boolean applyModel(MTBaseEffectModel model) {
        // Nothing below runs if the parent rejects the model, and false is returned.
        if (!super.applyModel(model)) {
            return false;
        }
        setPublicConfig(this.model.getPublicParamConfigPath());
        detectEnabled = true;
        // -3.4028235E38F equals -Float.MAX_VALUE and is treated as no value, so filter alpha is
        // restored only when the model holds a real one.
        if (this.model.getFilterAlpha() != -3.4028235E38F) {
            setFilterAlpha(this.model.getFilterAlpha());
        }
        // The replay of layers and animations is deferred to this callback instead of running
        // inline in applyModel.
        setCallback(TextEffect.this::applyBubbleModelToTrack);
        return true;
    }

    public void setShadow(int shadowColor, float shadowOffsetX, float shadowOffsetY, float shadowBlurRadius) {
        if (!isTrackValid()) {
            return;
        }
        model.setShadowOnEnableId(getEnableLayerId(), shadowColor, shadowOffsetX, shadowOffsetY,
                shadowBlurRadius);
        // Enabling the shadow with these values turns it on; setShadowVisible decides later
        // whether it stays visible.
        track.enableShadow(shadowColor, shadowOffsetX, shadowOffsetY, shadowBlurRadius);
    }


    @Override
    public void copyFromModel(MTARBubbleModel bubbleModel) {
        super.copyFromModel(bubbleModel);
        // The parent copies the shared bubble fields first. Size and the whole-model outline
        // minimum are set once, before the loop enters any layer.
        setSize(bubbleModel.getWidth(),bubbleModel.getHeight());
        // 设置本地多重描边最小宽度
        setLocalLayerOutlineBorderMinValue(((MTARTextModel) bubbleModel).getLocalLayerOutlineBorderMinValue());

        // 将bubbleModel的各个图层的属性赋值给当前贴纸
        for (int layerIndex = 0; layerIndex < ((MTARTextModel) bubbleModel).getTextLayerModes().size(); layerIndex++) {
            // Each layer is entered by setting the track's enabled layer directly, which leaves
            // the model's last enabled id unchanged; once the effect is configured,
            // getEnableLayerId reads the track, so each setter's model write targets this layer
            // too. Order matters: stroke color reads the track's current size before setStrokeSize
            // runs, and the enable calls made by background, shadow, stroke and glow must come
            // before the visibility setters, or a hidden effect would be shown again.
            MTARTextLayerModel layerModel = ((MTARTextModel) bubbleModel).getTextLayerModes().get(layerIndex);
            // 赋值的时激活当前图层
            track.setEnableLayerId(layerModel.getLayerId());

            // 设置不透明度
            setAlpha(bubbleModel.getAlpha());
            // 设置排版类型
            setArrange(layerModel.getArrangeType());
            // 设置文本文字内容
            setText(layerModel.getText());
            // 设置文本颜色
            setFontColor(layerModel.getFontColor());
            // 设置文字透明度
            setFontAlpha(layerModel.getFontAlpha());
            // 设置背景颜色
            setBackground(layerModel.getBackgroundColor(), layerModel.getBackgroundMarginX(),
                    layerModel.getBackgroundMarginY(), layerModel.getBackgroundMarginZ(),
                    layerModel.getBackgroundMarginW(), layerModel.getBackgroundRoundWeight());
            // 设置背景圆角权重
            setBackgroundCornerRadius(layerModel.getBackgroundRoundWeight());
            // 设置背景透明度
            setBackgroundAlpha(layerModel.getBackgroundAlpha());
            // 设置阴影颜色
            setShadow(layerModel.getShadowColor(),
                    layerModel.getShadowOffsetX(),
                    layerModel.getShadowOffsetY(),
                    layerModel.getShadowBlurRadius());
            // 设置阴影透明度
            setShadowAlpha(layerModel.getShadowAlpha());
            // 设置描边颜色
            setStrokeColor(layerModel.getStrokeColor());
            // 设置描边大小
            setStrokeSize(layerModel.getStrokeSize());
            // 设置描边透明度
            setStrokeAlpha(layerModel.getStrokeAlpha());
            // 设置外发光颜色
            setOuterGlow(layerModel.getOuterGlowColor(), layerModel.getOuterGlowBlur(), layerModel.getOuterGlowWidth());
            // 设置外发光透明度
            setOuterGlowAlpha(layerModel.getOuterGlowAlpha());
            // 字体样式
            setFontFamilyPath(layerModel.getFontFamilyPath());
            // 支持库
            setFallbackFontLibraries(layerModel.getFallbackFontLibraries());
            // 字号
            setFontSize(layerModel.getFontSize());
            // 设置水平对齐格式
            setHAlignment(layerModel.getHAlignment());
            // 垂直对齐格式
            setVAlignment(layerModel.getVAlignment());
            // 文字加粗
            setBold(layerModel.isBold());
            // 溢出处理方式
            setOverflow(layerModel.getOverflow());
            // 沿基线向右方向倾斜的斜体
            setItalic(layerModel.isItalic());
            // 行间距
            setLineSpace(layerModel.getLineSpace());
            // 下划线
            setUnderLine(layerModel.isUnderLine());
            // 字距（字符间距）
            setWordSpace(layerModel.getWordSpace());
            // 字体删除线
            setStrikeThrough(layerModel.isStrikeThrough());
            // 显示阴影
            setShadowVisible(layerModel.isShadowVisible());
            // 显示外发光
            setOuterGlowVisible(layerModel.isOuterGlowVisible());
            // 显示背景
            setBackgroundVisible(layerModel.isBackgroundVisible());
            // 显示描边
            setStrokeVisible(layerModel.isStrokeVisible());
            // 设置AR文字排版样式
            setArTextLayout(layerModel.getArTextLayout());
        }

        // 拖动排版时是否显示功能编辑边框
        setArrangeChangeBorder(((MTARTextModel) bubbleModel).isEnableArrangeChangeBorder());
        // 设置当前激活的图层
        setLayerId(((MTARTextModel) bubbleModel).getLastEnableLayerId());

        // The helper is fetched and kept in the field so the blend mode and all four animation
        // places below use the same instance.
        animationHelper = getAnimationHelper();
        animationHelper.setBlendMode(bubbleModel.getBlendMode());

        // For each place a config path that is present and not empty runs the animation and
        // applies its duration and speed; otherwise the place is removed, so the track keeps no
        // animation the model lacks.
        if (bubbleModel.getInPlaceAnimation() != null
                && !TextUtils.isEmpty(bubbleModel.getInPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_IN,
                    bubbleModel.getInPlaceAnimation().getConfigPath(), false);
            animationHelper.setAnimationDuration(MTARAnimationPlace.PLACE_IN, bubbleModel.getInPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_IN, bubbleModel.getInPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_IN);
        }

        if (bubbleModel.getMidPlaceAnimation() != null
                && !TextUtils.isEmpty(bubbleModel.getMidPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_MID,
                    bubbleModel.getMidPlaceAnimation().getConfigPath(), false);
            animationHelper.setAnimationDuration(MTARAnimationPlace.PLACE_MID, bubbleModel.getMidPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_MID, bubbleModel.getMidPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_MID);
        }

        if (bubbleModel.getOutPlaceAnimation() != null
                && !TextUtils.isEmpty(bubbleModel.getOutPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_OUT,
                    bubbleModel.getOutPlaceAnimation().getConfigPath(), false);
            animationHelper.setAnimationDuration(MTARAnimationPlace.PLACE_OUT, bubbleModel.getOutPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_OUT, bubbleModel.getOutPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_OUT);
        }

        // The loop place follows the same rule as in, mid and out, so all four places end up
        // matching the model.
        if (bubbleModel.getLoopPlaceAnimation() != null
                && !TextUtils.isEmpty(bubbleModel.getLoopPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_LOOP,
                    bubbleModel.getLoopPlaceAnimation().getConfigPath(), false);
            animationHelper.setAnimationDuration(MTARAnimationPlace.PLACE_LOOP, bubbleModel.getLoopPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_LOOP, bubbleModel.getLoopPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_LOOP);
        }

        // Registers the effect once after the full replay of layers and animations.
        registerEffect();
    }

    /**
     * 设置文字阴影透明度
     */
    public void setShadowAlpha(float shadowAlpha) {
        if (!isTrackValid()) {
            return;
        }
        model.setShadowAlphaOnEnableId(getEnableLayerId(), shadowAlpha);
        // Only the shadow alpha changes; color, offset and blur stay as they are.
        track.setShadowAlpha(shadowAlpha);
    }

    public void setShadowVisible(boolean shadowVisible) {
        if (!isTrackValid()) {
            return;
        }
        model.setShadowVisibleOnEnableId(getEnableLayerId(), shadowVisible);
        if (shadowVisible) {
            // Showing the shadow again reuses the color, offset and blur radius stored in the
            // track's label attributes.
            track.enableShadow(track.getARLabelAttrib().mShadowColor, track.getARLabelAttrib().mShadowOffet.x, track.getARLabelAttrib().mShadowOffet.y, track.getARLabelAttrib().mShadowBlurRadius);
        } else {
            track.disableShadow();
        }
    }

    public void setStrokeVisible(boolean strokeVisible) {
        if (!isTrackValid()) {
            return;
        }
        model.setStrokeVisibleOnEnableId(getEnableLayerId(), strokeVisible);
        if (strokeVisible) {
            // Showing the stroke again reuses the outline color and size stored in the track.
            track.enableOutline(track.getARLabelAttrib().mOutlineColor, track.getARLabelAttrib().mOutlineSize);
        } else {
            track.disableOutline();
        }
    }

    public void setText(String text) {
        if (!isTrackValid()) {
            return;
        }
        model.setTextOnEnableId(getEnableLayerId(), text);
        track.setString(text);
        // setText is the only per-layer setter that calls registerEffect after the change.
        registerEffect();
    }

    public void setUnderLine(boolean underLine) {
        if (!isTrackValid()) {
            return;
        }
        model.setUnderLineOnEnableId(getEnableLayerId(), underLine);
        if (underLine) {
            track.enableUnderline();
        } else {
            // Underline is turned off through disableEffect with code 6 rather than a dedicated
            // disable call.
            track.disableEffect(6);
        }
    }

    public void setVAlignment(int vAlignment) {
        if (!isTrackValid()) {
            return;
        }
        model.setVAlignmentOnEnableId(getEnableLayerId(), vAlignment);
        // Same rule as horizontal alignment: values 0 to 2 reach the track, and any other value is
        // only stored and logged.
        switch (vAlignment) {
            case 0:
                track.setVAlignment(0);
                break;
            case 1:
                track.setVAlignment(1);
                break;
            case 2:
                track.setVAlignment(2);
                break;
            default:
                break;
        }
        LogHelper.info(TAG, "set vAlignment：" + vAlignment);
    }

    public void setWordSpace(float wordSpace) {
        if (!isTrackValid()) {
            return;
        }
        model.setWordSpaceOnEnableId(getEnableLayerId(), wordSpace);
        // The model's word space goes to the track's text spacing.
        track.setTextSpacing(wordSpace);
    }

    public void setStrikeThrough(boolean strikeThrough) {
        if (!isTrackValid()) {
            return;
        }
        model.setStrikeThroughOnEnableId(getEnableLayerId(), strikeThrough);
        if (strikeThrough) {
            track.enableStrikeThrough();
        } else {
            // Strike-through is turned off through disableEffect with code 7.
            track.disableEffect(7);
        }
    }

    public void setStrokeAlpha(float strokeAlpha) {
        if (!isTrackValid()) {
            return;
        }
        model.setStrokeAlphaOnEnableId(getEnableLayerId(), strokeAlpha);
        // Only the outline alpha changes; color and size are kept.
        track.setOutlineAlpha(strokeAlpha);
    }

    public void setStrokeColor(int strokeColor) {
        if (!isTrackValid()) {
            return;
        }
        model.setStrokeColorOnEnableId(getEnableLayerId(), strokeColor);
        // The color is set together with the size the track holds now, so the current stroke width
        // is kept.
        track.enableOutline(strokeColor, track.getARLabelAttrib().mOutlineSize);
    }

    public void setStrokeSize(float strokeSize) {
        if (!isTrackValid()) {
            return;
        }
        model.setStrokeSizeOnEnableId(getEnableLayerId(), strokeSize);
        // The size is set together with the color the track holds now; in copyFromModel the color
        // was written just before this call.
        track.enableOutline(track.getARLabelAttrib().mOutlineColor, strokeSize);
    }
}
