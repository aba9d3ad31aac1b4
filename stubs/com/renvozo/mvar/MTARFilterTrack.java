// Stand-in for the maker's native AR engine (mvar, not served): the AR filter track; its alpha, parameters and keyframes in memory.
package com.renvozo.mvar;

import com.renvozo.media.mtmvcore.MTITrack;

import java.util.HashMap;
import java.util.Map;

public class MTARFilterTrack extends ARTrackParams {
    private float filterAlpha = 1f;
    private int filterType;
    private final Map<Integer, MTARHSL> hslParams = new HashMap<>();
    private final Map<Integer, Float> toneParams = new HashMap<>();
    private String beautyConfigPath;

    public static class MTARFilterTrackKeyframeInfo extends MTITrack.MTTrackKeyframeInfo {
        public Map<Integer, Float> params = new HashMap<>();
        public Map<Integer, Float> toneParams = new HashMap<>();
    }

    public static class MTARHSL {
        public float mFH;
        public float mFS;
        public float mFL;

        public MTARHSL(float h, float s, float l) {
            mFH = h;
            mFS = s;
            mFL = l;
        }
    }

    protected MTARFilterTrack(String configPath, long startPos, long duration) {
        super(configPath, startPos, duration);
    }

    public static MTARFilterTrack create(String configPath, long startPos, long duration) {
        return new MTARFilterTrack(configPath, startPos, duration);
    }

    public float getFilterAlpha() {
        return filterAlpha;
    }

    public void setFilterAlpha(float alpha) {
        filterAlpha = alpha;
    }

    public void setFilterType(int type) {
        filterType = type;
    }

    public void setHSLParam(int key, MTARHSL value) {
        hslParams.put(key, value);
    }

    public void setToneParam(int key, float value) {
        toneParams.put(key, value);
    }

    /**
     * A background-blur beauty config over the sticker at a z level; true once it is kept.
     */
    public boolean setupBeauty(String configPath, int type, int zLevel) {
        beautyConfigPath = configPath;
        return configPath != null;
    }

    @Override
    public MTARFilterTrackKeyframeInfo[] getKeyframes() {
        MTITrack.MTBaseKeyframeInfo[] all = super.getKeyframes();
        MTARFilterTrackKeyframeInfo[] infos = new MTARFilterTrackKeyframeInfo[all.length];
        for (int i = 0; i < all.length; i++) {
            infos[i] = (MTARFilterTrackKeyframeInfo) all[i];
        }
        return infos;
    }
}
