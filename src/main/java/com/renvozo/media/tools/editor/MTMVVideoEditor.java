package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.renvozo.media.tools.NativeLoader;
import com.renvozo.media.tools.editor.uitls.Checks;
import com.renvozo.media.tools.filter.MediaEditJNI;
import com.renvozo.media.tools.filter.MediaFilter;
import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * 音视频编辑器
 */

public abstract class MTMVVideoEditor {

    static final int VIDEO_EDITER_PROGRESS_BEGAN = 0x00000001;
    static final int VIDEO_EDITER_PROGRESS_CHANGED = 0x00000002;
    static final int VIDEO_EDITER_PROGRESS_ENDED = 0x00000003;
    static final int VIDEO_EDITER_PROGRESS_CANCELED = 0x00000004;
    static final int VIDEO_EDITER_PROGRESS_FAILED = 0x00000005;

    private static final String TAG = MTMVVideoEditor.class.getSimpleName();
    boolean isOpened;
    protected int mOutVideoRotate = 0;
    ArrayList<Watermark> watermarks = new ArrayList<>(2);
    public boolean hardwareExceptionFlag = false;

    public static final int REVERSE_NONE = 0x0000;
    public static final int REVERSE_AUDIO_ONLY = 0x0001;
    public static final int REVERSE_VIDEO_ONLY = 0x0002;
    /**
     * The reverse flags are bits: REVERSE_MEDIA is 0x1 | 0x2 = 3, meaning both audio and video.
     */
    public static final int REVERSE_MEDIA = REVERSE_AUDIO_ONLY | REVERSE_VIDEO_ONLY;

    public static final int LogLevel_ALL = 0;
    public static final int LogLevel_VERBOSE = 1;
    public static final int LogLevel_DEBUG = 2;
    public static final int LogLevel_INFO = 3;
    public static final int LogLevel_WARN = 4;
    public static final int LogLevel_ERROR = 5;

    public interface ProgressListener {
        void onBegan(MTMVVideoEditor mtmvVideoEditor);

        void onProgress(MTMVVideoEditor mtmvVideoEditor, double cur, double sum);

        void onEnded(MTMVVideoEditor mtmvVideoEditor);

        void onCanceled(MTMVVideoEditor mtmvVideoEditor);

        void onFailed(MTMVVideoEditor mtmvVideoEditor, double cur, double sum);

    }

    @Keep
    @FunctionalInterface
    public interface LogCallback {
        void log(int level, String msg);
    }

    public static final int AV_NORMAL = 0;
    /**
     * AV_NORMAL and AV_AUDIO share 0, and AV_VIDEO and AV_SCALE_REGULAR share 1, so a value alone
     * cannot tell which of these constants was passed.
     */
    public static final int AV_AUDIO = 0;
    public static final int AV_VIDEO = 1;
    public static final int AV_SCALE_REGULAR = 1;
    public static final int AV_SCALE_MAX = 2;

    /* Codec id mapping to MediaToolsSDK*/
    public static final int MMKitCodecID_H264 = 1;
    public static final int MMKitCodecID_HEVC = 2;

    /* H264 Profile mapping to MediaToolsSDK*/
    public static final int MMKitProfile_AVC_BASELINE = 0;
    public static final int MMKitProfile_AVC_MAIN = 1;
    public static final int MMKitProfile_AVC_HIGH = 2;
    public static final int MMKitProfile_AVC_EXTENDED = 3;

    /* HEVC Profile mapping to MediaToolsSDK*/
    public static final int MMKitProfile_HEVC_MAIN = 4;
    public static final int MMKitProfile_HEVC_MAIN10 = 5;

    /* Samplefmt mapping to tools format*/
    public static final int SAMPLE_FMT_U8 = 0;
    public static final int SAMPLE_FMT_S16 = 1;
    public static final int SAMPLE_FMT_S32 = 2;
    public static final int SAMPLE_FMT_FLT = 3;
    public static final int SAMPLE_FMT_DBL = 4;
    public static final int SAMPLE_FMT_U8P = 5;
    public static final int SAMPLE_FMT_S16P = 6;
    public static final int SAMPLE_FMT_S32P = 7;
    public static final int SAMPLE_FMT_FLTP = 8;
    public static final int SAMPLE_FMT_DBLP = 9;

    public static final int TOOLS_ERROR = -1;
    public static final int TOOLS_CANCEL = -2;
    public static final int TOOLS_END = -3;
    public static final int TOOLS_TRANSFER_ERR = -4;
    public static final int TOOLS_CONFIG_ERR = -5;
    public static final int TOOLS_SET_ERR = -6;
    public static final int TOOLS_NOT_FOUND = -7;
    public static final int TOOLS_INVALID_PARAM = -8;
    public static final int TOOLS_MALLOC_ERR = -9;
    public static final int TOOLS_STREAM_ERR = -10;
    public static final int TOOLS_NOT_INIT = -11;
    public static final int TOOLS_STATE_ERR = -12;
    /**
     * This shares -2 with TOOLS_CANCEL, so a -2 result reads as either a cancel or a missing file.
     */
    public static final int TOOLS_NO_SUCH_FILE_OR_DIRECTORY = -2;
    public static final int TOOLS_NO_SPACE_LEFT_ON_DEVICE = -28;

    /**
     * The decoded data buffer is invalid.
     */
    public static final int TOOLS_GET_INVALID_DECODE_DATA = -501;
    /**
     * Get data buffer from resource fail.
     */
    public static final int TOOLS_GET_DECODE_DATA_FAILED = -502;

    /**
     * File does not exist or exception occurs in file operation.
     */
    public static final int TOOLS_FILE_ERROR = -201;
    /**
     * Open the file fail.
     */
    public static final int TOOLS_FILE_NO_OPEN = -202;


    /* tools decode/encode error*/
    /**
     * Decoding failed.
     */
    public static final int TOOLS_DECODE_FAILED = -701;
    /**
     * Decoding video failed.
     */
    public static final int TOOLS_DECODE_VIDEO_FAILED = -702;
    /**
     * Decoding audio failed.
     */
    public static final int TOOLS_DECODE_AUDIO_FAILED = -703;
    /**
     * Encoding failed.
     */
    public static final int TOOLS_ENCODE_FAILED = -601;
    /**
     * Encoding video failed.
     */
    public static final int TOOLS_ENCODE_VIDEO_FAILED = -602;
    /**
     * Encoding audio failed.
     */
    public static final int TOOLS_ENCODE_AUDIO_FAILED = -603;


    /* tools setting parameters error*/
    /**
     * Setting decoder parameters failed.
     */
    public static final int TOOLS_SET_DECODER_PARAM_FAILED = -301;
    /**
     * Setting encoder parameters failed.
     */
    public static final int TOOLS_SET_ENCODER_PARAM_FAILED = -302;

    /* tools start decode/encode error */

    /**
     * Starting decoder failed.
     */
    public static final int TOOLS_START_DECODER_FAILED = -401;
    /**
     * Starting encoder failed.
     */
    public static final int TOOLS_START_ENCODER_FAILED = -402;

    /**
     * GL error
     */
    public static final int TOOLS_GL_SETUP_FAILED = -10001;
    public static final int TOOLS_GL_INIT_FAILED = -10002;
    public static final int TOOLS_GL_DRAW_FAILED = -10003;

    /* Hardware decoder/encoder related error */

    public static final int TOOLS_HARDWARE_DECODE_FAILED = -20001;
    public static final int TOOLS_HARDWARE_DECODER_OPEN_FAILED = -20002;
    public static final int TOOLS_HARDWARE_ENCODE_FAILED = -20003;
    public static final int TOOLS_HARDWARE_ENCODER_OPEN_FAILED = -20004;

    public static final int TOOLS_SOFTWARE_DECODE_FAILED = -20005;
    public static final int TOOLS_SOFTWARE_DECODER_OPEN_FAILED = -20006;
    public static final int TOOLS_SOFTWARE_ENCODE_FAILED = -20007;
    public static final int TOOLS_SOFTWARE_ENCODER_OPEN_FAILED = -20008;

    /**
     * Unsupported key frame interval of the input video
     */
    public static final int TOOLS_KEY_INTERVAL_UNSUPPORTED = -802;
    /**
     * Unsupported key frame type of the input video
     */
    public static final int TOOLS_KEY_FRAME_TYPE_UNSUPPORTED = -803;
    /**
     * Unsupported codec of the input video
     */
    public static final int TOOLS_CODEC_UNSUPPORTED = -804;
    /**
     * Unsupported format of the input video
     */
    public static final int TOOLS_FORMAT_UNSUPPORTED = -801;
    /**
     * Unsupported time base of the input video
     */
    public static final int TOOLS_TIME_BASE_UNSUPPORTED = -805;
    /**
     * Unsupported duration of each frame of the input video
     */
    public static final int TOOLS_PACKET_DURATION_UNSUPPORTED = -806;
    /**
     * Generic error in an external library
     */
    public static final int TOOLS_GENERIC_ERROR_IN_AN_EXTERNAL_LIBRARY = -542398533;
    /**
     * Invalid source media file
     */
    public static final int TOOLS_INVALID_SOURCE_MEDIA = -1094995529;



    protected float mOutFrameRate = 0;
    protected long mFramePerSecond = 0, mHlfFrameDelta = 0, mLastVideoPts = -1;
    private ProgressListener listener;
    public boolean isWorkNormal;
    private float mRealframeRate, mAverframeRate;
    private long mVideoStreamDuration, mAudioStreamDuration;
    private long videoOutputBitrate;
    public int mode = 0;

    static {
        // Runs once when the class is first used, so the native library is loaded before any
        // native-backed call from this class or a subclass.
        NativeLoader.load();
    }

    public abstract void initResample(int inputSampleRate, int intputChannels, int inputFormat, int outputSampleRate, int outputChannels, int outputFormat);

    public abstract int getNextResampleOutBufferSizeWithNextInputSize(int size);

    public abstract int getNextResampleOutBufferSizeWithNextInputSamples(int samples);

    public abstract int resample(byte[] input, int rawBufferLength, byte[] output, int[] outputBufferLength);

    public abstract byte[] resample(byte[] input, int rawBufferLength, int[] outputBufferLength);

    public abstract int scale(float hScale);

    public abstract int cut(float inStartTime, float inEndTime);

    @Deprecated
    public abstract int cutVideo(String inputVideoPath, String outputVideoPath, float startTime, float endTime);

    public abstract int stripVideo(String inputVideoPath, String outputVideoPath, float startTime, float endTime);

    public abstract int pictureVideo(String path, String output, float seconds);

    public abstract int externalFrameProcess(String output);

    public abstract Bitmap getFrame(float time);

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public abstract void abortCombineMedia();

    public abstract int muxPictureAudio(String pictureFile, String audioFile, String output, float startTime, float endTime);

    public abstract int getVideoRGBAFrameSize();

    public abstract int convertAudio(String inputAudioFile, String outputAudioFile, int outputSampleRate,
                                     int outputChannelLayout, int outSampleFmt);

    public abstract int getFrameAmount();

    protected abstract void doAbort();

    protected abstract void doClose();

    protected abstract double doGetVideoDuration();

    protected abstract int doGetVideoHeight();

    protected abstract int doGetVideoRotation();

    protected abstract int doGetVideoWidth();

    protected abstract int doGetShowHeight();

    protected abstract int doGetShowWidth();

    protected abstract int doGetStreamNum();

    protected abstract String doGetCodecName(int streamIndex);

    protected abstract boolean doCutVideo(EditRequest request) throws Exception;

    protected abstract boolean doIsAborted();

    protected abstract boolean doOpen(String path);

    protected abstract int doReverseVideo(String filepath, int streamType);

    protected abstract int doReverseVideo(EditRequest request);

    protected abstract int doconcatVideo(EditRequest request);

    protected abstract int doCombineMedia(String musicpath, String normalpath);

    protected abstract float[] doGetConcatSegmentDuration();

    protected abstract long doGetVideoStreamDuration();

    protected abstract long doGetAudioStreamDuration();

    protected abstract float doGetAverFramerate();

    protected abstract int doremuxStripMedia(String src, String dest, int type);

    /**
     * Add audio clip to input video
     *
     * @param audioPath The file path of audio clip.
     * @param loop      Is loop it.
     */
    public void addCombineAudioSourceFile(String audioPath, boolean loop) {
        try {
            // A volume of 1 is passed; errors are printed and dropped, so callers get no failure
            // signal.
            addCombineAudioSrcFile(audioPath, loop, 1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void addCombineAudioSourceFileWithVolume(String audioPath, boolean loop, float volume) {
        try {
            // Errors are printed and dropped, as in the fixed-volume variant.
            addCombineAudioSrcFile(audioPath, loop, volume);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected abstract void addCombineAudioSrcFile(String audioPath, boolean loop, float volume);

    protected abstract int addConcatVideo(String filepath);

    protected abstract Bitmap doGetVideoFrame(float time, int targetWidth, int targetHeight);

    protected abstract int doGenerateThumb(String inputPath, String outputPath, double[] points, int time_length_ms);

    protected abstract long _getAudioBitrate();

    protected abstract long _getVideoBitrate();


    /**
     * abort
     */
    public void abort() throws Exception {
        // Unlike most methods here, which log and return a default, abort throws when nothing is
        // open.
        if (!isOpened) {
            throw new IllegalStateException("Please open file first, then abort");
        }
        doAbort();
    }

    /**
     * Combine a audio with a video to another new video
     *
     * @param audiopath The audio file.format is inner of jni
     * @param videopath The video file. format is h264 & aac mp4
     * @return true if succeeded, else false
     */
    public boolean combineMedia(String audiopath, String videopath) {
        // Starts at -1 so a thrown exception yields false; no opened file is required.
        int ret = -1;
        try {
            ret = doCombineMedia(audiopath, videopath);
            if (ret < 0) {
                Logger.d("[" + TAG + "]JAVA combiner failed: " + ret);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret >= 0;
    }

    public boolean cutVideo(EditRequest request) {
        if (!isOpened) {
            Logger.e(TAG, "video not opened(cutVideo)");
            return false;
        }
        // A bitrate of 0 or less keeps the previously set output bitrate instead of clearing it.
        if (request.bitrate > 0) {
            videoOutputBitrate = request.bitrate;
        }
        // The mode, and a positive bitrate, are recorded before the output path is checked, so
        // they persist even when this call returns false.
        setMode(request.getMode());
        boolean ret = false;
        if (request.outputPath == null) {
            return false;
        }
        try {
            // Any throwable from the implementation is swallowed and reported as false.
            ret = doCutVideo(request);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public void close() {
        // Closing twice, or closing before open, does nothing.
        if (!isOpened) {
            return;
        }
        doClose();
        // Cleared only after doClose returns; if doClose throws, isOpened stays true.
        isOpened = false;
    }

    public boolean generateThumb(String inputPath, String outputPath, double[] points, int time_length_ms) {
        // Neither checks isOpened nor catches, so exceptions from the implementation reach the
        // caller.
        return doGenerateThumb(inputPath, outputPath, points, time_length_ms) >= 0;
    }


    /**
     * get audio bit rate will return 0 if not have audio stream
     *
     * @return audio's bit rate
     */

    public long getAudioBitrate() {
        // Returns 0 when nothing is open, the same as a file without an audio stream.
        if (isOpened) {
            return _getAudioBitrate();
        }
        return 0;
    }

    /**
     * get Audio stream duration
     *
     * @return the audio stream duration
     */
    public long getAudioStreamDuration() {
        if (isOpened) {
            // When not opened, this returns the value cached by the last successful query, which
            // is 0 only if none was ever made.
            mAudioStreamDuration = doGetAudioStreamDuration();
        } else {
            Logger.e(TAG, "video not opened(getVideoHeight)");
        }
        return mAudioStreamDuration;
    }

    /**
     * get average framerate
     *
     * @return float value
     */
    public float getAverFrameRate() {
        if (isOpened) {
            // Like the stream-duration getters, this falls back to the last cached value when
            // nothing is open.
            mAverframeRate = doGetAverFramerate();
        } else {
            Logger.e(TAG, "video not opened(getVideoHeight)");
        }
        return mAverframeRate;
    }

    /**
     * get codec name of the special stream
     *
     * @param streamIndex index of the stream
     * @return the codec name, null if not opened
     */
    public String getCodeName(int streamIndex) {
        String ret = null;
        // Returns null, not an empty string, when nothing is open.
        if (isOpened)
            ret = doGetCodecName(streamIndex);
        else {
            Logger.e(TAG, "Get codec name ,but video not opened");
        }
        return ret;
    }

    public abstract String getStatisticsJson();

    public float[] getConcatSegmentDuration() {
        return doGetConcatSegmentDuration();
    }

    public ProgressListener getListener() {
        return listener;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Get the stream number of the media fileCaution: only audio and video stream in supported.
     *
     * @return The stream number of the video. 0 if open failed
     */
    public int getStreamNums() {
        int ret = 0;
        // Returns 0 when nothing is open, the same value a file with no streams would give.
        if (isOpened)
            ret = doGetStreamNum();
        else {
            Logger.e(TAG, "Get stream number ,but video not opened");
        }
        return ret;
    }

    /**
     * Get video frame
     *
     * @param mSeekTimes Seek time
     * @return The frame bitmap
     */
    public Bitmap getVideoBitmap(float mSeekTimes) {
        if (!isOpened) {
            Logger.e(TAG, "Please open file first");
            return null;
        }
        // Passing -1 for both target sizes matches what startGetFrame() passes to its two-argument
        // form.
        return doGetVideoFrame(mSeekTimes, -1, -1);
    }

    public Bitmap getVideoBitmap(float time, int targetWidth, int targetHeight) {
        if (!isOpened) {
            Logger.e(TAG, "Please open file first");
            return null;
        }
        return doGetVideoFrame(time, targetWidth, targetHeight);
    }

    /**
     * Get video bitrate
     *
     * @return the video bitrate, 0 if not opened
     */

    public long getVideoBitrate() {
        // Returns 0 when nothing is open.
        if (isOpened) {
            return _getVideoBitrate();
        }
        return 0;
    }

    /**
     * Get length of video
     *
     * @return duaration of video. 0 if failed
     */
    public double getVideoDuration() {
        if (!isOpened) {
            Logger.e(TAG, "video not opened");
            return 0;
        }
        double ret = 0;
        try {
            // A throwing implementation yields 0, which also makes isAvailable() false.
            ret = doGetVideoDuration();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        Logger.info(TAG, "duration " + ret);
        return ret;
    }

    /**
     * Get height of video,unit in pixel
     *
     * @return Height of video. 0 if failed
     */
    public int getVideoHeight() {
        int ret = 0;
        if (isOpened)
            ret = doGetVideoHeight();
        else {
            Logger.e(TAG, "video not opened(getVideoHeight)");
        }
        return ret;
    }


    /**
     * Get rotation degree of video
     *
     * @return rotation degree of video
     */
    public int getVideoRotation() {
        if (!isOpened) {
            Logger.e(TAG, "video not opened(getVideoRotation)");
            return 0;
        }
        int ret = 0;
        try {
            // A throwing implementation yields 0, the same as an unrotated video.
            ret = doGetVideoRotation();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * get Video stream duration
     *
     * @return the video stream duration
     */
    public long getVideoStreamDuration() {
        if (isOpened) {
            // Falls back to the last cached duration when nothing is open.
            mVideoStreamDuration = doGetVideoStreamDuration();
        } else {
            Logger.e(TAG, "video not opened(getVideoHeight)");
        }
        return mVideoStreamDuration;
    }

    /**
     * Get width of video,unit in pixel
     *
     * @return Width of video. 0 if failed
     */
    public int getVideoWidth() {
        int ret = 0;
        if (isOpened)
            ret = doGetVideoWidth();
        else {
            Logger.e(TAG, "video not opened [getVideoWidth()]");
        }
        return ret;
    }

    /**
     * Whether the file is interrupted
     *
     * @return Ture if the file is interrupted, else return false
     */
    public boolean isAborted() {
        return doIsAborted();
    }

    /**
     * Whether it can be treated as a video file
     *
     * @return Ture if it can be treated as a video file, else return false
     */
    public boolean isAvailable() {
        // Short-circuits in order, so the duration query, which also logs, runs only after width
        // and height are positive.
        return isOpened && getVideoWidth() > 0 && getVideoHeight() > 0 && getVideoDuration() > 0;
    }

    /**
     * Open a video file
     *
     * @param path The File path of the video
     * @return Ture if passed, else return false
     */
    public boolean open(String path) {
        if (path == null) {
            return false;
        }
        // Any file already open is closed first, so a later failure leaves the editor with nothing
        // open rather than the previous file.
        if (isOpened) {
            close();
        }

        {
            // The path must exist on the local file system before native opening is tried; a
            // missing file returns false with isOpened already false.
            File file = new File(path);
            if (!file.exists())
                return false;
        }
        try {
            // Exceptions from doOpen count as a failed open, never as an open file.
            isOpened = doOpen(path);
        } catch (Throwable e) {
            e.printStackTrace();
            isOpened = false;
        }

        return isOpened;
    }

    public boolean remuxStripMedia(EditRequest request) {
        int ret;
        try {
            // No isOpened check: the input comes from the request, not the opened file.
            ret = doremuxStripMedia(request.getInputPath(), request.outputPath, request.stripType);
        } catch (Throwable t) {
            t.printStackTrace();
            ret = -1;
        }
        // Only an exact 0 counts as success here, unlike the >= 0 checks in the other edit
        // methods.
        return ret == 0;
    }


    /**
     * Invert the video
     *
     * @param inFile     Input video file path
     * @param streamType Which streams to reverse
     * @return true if succeeded, else false
     */
    @Deprecated
    public boolean reverseVideo(String inFile, int streamType) {
        if (!isOpened) {
            Logger.e(TAG, "video not opened[reverseVideo]");
            return false;
        }
        int ret = -1;
        try {
            Logger.e(TAG, inFile + "  doReverseVideo " + streamType);
            ret = doReverseVideo(inFile, streamType);
            // isWorkNormal is true only for an exact 0, while the method still returns true for
            // positive results; if doReverseVideo throws, isWorkNormal keeps its earlier value.
            isWorkNormal = ret == 0;
        } catch (Throwable v) {
            v.printStackTrace();
        }

        return ret >= 0;
    }

    public boolean reverseVideo(EditRequest request) {
        if (!isOpened) {
            Logger.e(TAG, "video not opened[reverseVideo]");
            return false;
        }
        int ret = -1;
        try {
            ret = doReverseVideo(request);
            // Same rule as the path-based overload: positive results succeed but leave
            // isWorkNormal false.
            isWorkNormal = ret == 0;
        } catch (Throwable v) {
            v.printStackTrace();
        }
        return ret >= 0;
    }

    public boolean concatVideo(EditRequest request) {
        int ret = -1;
        try {
            // Works without an opened file; ret stays -1 if the call throws, so the result is
            // false.
            ret = doconcatVideo(request);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ret >= 0;

    }


    /**
     * set log callback level
     *
     * @param logLevel
     */
    public static void setLogCallbackLevel(int logLevel) {
        // Static and passed straight to MediaEditJNI, so it is not tied to any single editor
        // instance.
        MediaEditJNI.MediaFilter_setLogCallbackLevel(logLevel);
    }

    /**
     * set log callback
     *
     * @param callback
     */
    public static void setLogCallback(LogCallback callback) {
        // Static as well; the callback is not stored on this instance.
        MediaEditJNI.MediaFilter_setLogCallback(callback);
    }

    public static boolean isSupportedGop(String inFile) {
        // Any non-negative native result counts as supported.
        return MediaEditJNI.isSupportedGop(inFile) >= 0;
    }

    public static boolean needTranscodeVideo(String inFile) {
        // Any non-zero result, including a negative one, is reported as needing a transcode.
        return MediaEditJNI.needTranscodeVideo(inFile) != 0;

    }

    public int startGetFrame() {
        // Equivalent to startGetFrame(-1, -1).
        return startGetFrame(-1, -1);
    }

    public abstract int startGetFrame(int targetWidth, int targetHeight);

    public abstract int stopGetFrame();

    public int getShowHeight() {
        int ret = 0;
        if (isOpened)
            ret = doGetShowHeight();
        else {
            Logger.e(TAG, "video not opened[getShowHeight]");
        }
        return ret;
    }

    public int getShowWidth() {
        int ret = 0;
        if (isOpened)
            ret = doGetShowWidth();
        else {
            Logger.e(TAG, "video not opened(getShowWidth())");
        }
        return ret;
    }

    public abstract void setEnableHardwareDecoder(boolean enable);

    public abstract void setEnableHardwareEncoder(boolean enable);

    public abstract void setNeedFillAudioTrack(boolean needFill);

    public abstract void setEnableStatistics(boolean needStatistics);

    public abstract int setEncodeCodecId(int codecId);

    public abstract int setEncodeProfile(int codecProfile);

    public abstract int setFrameExternalProcessCallback(MediaFilter.FrameProcessListener listener);

    public abstract int setExternalFrameProcessFPS(int fps);


    /**
     * @param gobalWatermark
     * @param alpha          max is 1.0
     * @param left           max is 1.0
     * @param top            max is 1.0
     * @param right          max is 1.0
     */
    @Deprecated
    public void setGlobalWatermark(Bitmap gobalWatermark, float alpha, float left, float top, float right) {
        // Must follow a successful open, because the watermark's time range is taken from the
        // opened video's duration.
        Checks.require(isOpened, "Set global watermark must be set after video open success~!");
        Watermark wm = Watermark.create(gobalWatermark, alpha, left, top, right);
        // The watermark spans the whole video, from 0 to the duration in the same units
        // getVideoDuration() returns.
        wm.setTimeRange(0, getVideoDuration());
        // Watermarks accumulate; each call appends another, and the list grows past its initial
        // capacity of 2 as needed.
        watermarks.add(wm);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVideoOutputBitrate(int videoOutputBitrate) {
        // Accepts an int but is stored and returned as a long; a later cutVideo with a positive
        // request bitrate replaces it.
        this.videoOutputBitrate = videoOutputBitrate;
    }

    public long getVideoOutputBitrate() {
        return this.videoOutputBitrate;
    }
}
