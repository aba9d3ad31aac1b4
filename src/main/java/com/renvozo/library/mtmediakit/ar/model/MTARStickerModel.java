/*
 * Extends the bubble model for stickers, adding a background-blur config path and Z level, a
 * sticker type and an attached media clip. fillStickerModel seeds position, flip, scale and
 * rotation from a parsed config file, and the other members are plain accessors.
 */
package com.renvozo.library.mtmediakit.ar.model;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.constants.MTARStickerType;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.mvar.MTARParseConfig;

import java.io.Serializable;

@Keep
public class MTARStickerModel extends MTARBubbleModel implements Serializable {
    private static final long serialVersionUID = 5121500921963825120L;
    /**
     * 添加背景虚化的路径
     */
    private String mBeautyConfigPath;
    /**
     * 背景虚化模式的，Z轴
     */
    private int mBeautyZLevel;
    /**
     * 添加多素材的类型
     */
    private MTARStickerType mStickerType;
    /**
     * 多素材的对于的剪辑对象
     */
    private MTSingleMediaClip mMediaClip;

    /**
     * 填写从文件中读取的信息
     */
    public void fillStickerModel(final String configPath) {
        // Times the parse in wall-clock milliseconds for the debug log below.
        long config_start = System.currentTimeMillis();
        MTARParseConfig config = MTARParseConfig.create(configPath, "", 0);
        // getARBaseAttrib is called again for each field; width, height and the animation slots
        // are not filled here.
        setCenterX(config.getARBaseAttrib().mCenterX);
        setCenterY(config.getARBaseAttrib().mCenterY);
        setFlip(config.getARBaseAttrib().mFlip);
        setScaleX(config.getARBaseAttrib().mScaleX);
        setScaleY(config.getARBaseAttrib().mScaleY);
        setRotateAngle(config.getARBaseAttrib().mRotateAngle);
        // Released after the last attribute read, so nothing touches config once it is freed.
        config.release();
        long config_end = System.currentTimeMillis();
        LogHelper.d(TAG, "extraTextModels cost time:" + (config_end - config_start));
    }

    public String getBeautyConfigPath() {
        return mBeautyConfigPath;
    }

    public void setBeautyConfigPath(String beautyConfigPath) {
        mBeautyConfigPath = beautyConfigPath;
    }

    public MTARStickerType getStickerType() {
        return mStickerType;
    }

    public void setStickerType(MTARStickerType stickerType) {
        mStickerType = stickerType;
    }

    public MTSingleMediaClip getMediaClip() {
        return mMediaClip;
    }

    public void setMediaClip(MTSingleMediaClip mediaClip) {
        mMediaClip = mediaClip;
    }

    public int getBeautyZLevel() {
        return mBeautyZLevel;
    }

    public void setBeautyZLevel(int beautyZLevel) {
        mBeautyZLevel = beautyZLevel;
    }
}
