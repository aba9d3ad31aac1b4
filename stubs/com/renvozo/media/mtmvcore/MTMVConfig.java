// Stand-in for the maker's native video engine (mtmvcore, not served): engine settings; a datum line that layers snap to.
package com.renvozo.media.mtmvcore;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

public final class MTMVConfig {
    private static AssetManager assetManager;
    private static Context context;
    private static int mvWidth;
    private static int mvHeight;
    private static int outputWidth;
    private static int outputHeight;
    private static int outputFrameRate;
    private static long outputBitrate;
    private static int outputCodec;
    private static int outputProfile;
    private static long audioOutputBitrate;
    private static int selectedListenerTrackId = -1;
    private MTMVConfig() {
    }

    public static class MTLayerAdsorbDatumLine {
        public final int type;
        public final float value;

        public MTLayerAdsorbDatumLine(int type, float value) {
            this.type = type;
            this.value = value;
        }
    }

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static int getMVSizeWidth() {
        return mvWidth;
    }

    public static int getMVSizeHeight() {
        return mvHeight;
    }

    public static void setMVSize(int width, int height) {
        mvWidth = width;
        mvHeight = height;
    }

    public static void setVideoOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public static void setVideoOutputFrameRate(int frameRate) {
        outputFrameRate = frameRate;
    }

    public static void setVideoOutputBitrate(long bitrate) {
        outputBitrate = bitrate;
    }

    public static void setVideoOutputCodec(int codec) {
        outputCodec = codec;
    }

    public static void setVideoOutputProfile(int profile) {
        outputProfile = profile;
    }

    public static void setAudioOutputBitrate(long bitrate) {
        audioOutputBitrate = bitrate;
    }

    public static int getSelectedListenerTrackID() {
        return selectedListenerTrackId;
    }

    public static void resetEventDispatcherSelectedListener() {
        selectedListenerTrackId = -1;
    }

    /**
     * Whether a saved file is whole: negative when it is missing or empty, else 0.
     */
    public static int parseCompletenessAtFilePath(String path, long durationUs, long toleranceUs) {
        return path != null && new File(path).length() > 0 ? 0 : -1;
    }
}
