// Stand-in for the native part of the video editor (the maker's engine, not served): reads the MP4 header, takes frames from the platform's retriever, and writes a cut, strip or single-clip concat as a copy of its source.
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.renvozo.media.tools.filter.MediaFilter;
import com.renvozo.mtplayer.Mp4Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class NativeVideoEditor extends MTMVVideoEditor {
    private final Context context;
    private final List<String> concatFiles = new ArrayList<>();
    private final List<String> audioFiles = new ArrayList<>();
    private String path;
    private Mp4Info info;
    private volatile boolean aborted;
    private boolean paused;
    private boolean hardwareDecoder;
    private boolean hardwareEncoder;
    private boolean fillAudioTrack;
    private boolean statistics;
    private int codecId = MMKitCodecID_H264;
    private int profile = MMKitProfile_AVC_HIGH;
    private int externalFps;
    private MediaFilter.FrameProcessListener frameListener;
    private MediaMetadataRetriever retriever;

    NativeVideoEditor(Context context) {
        this.context = context;
    }

    @Override
    protected boolean doOpen(String path) {
        info = Mp4Info.read(path);
        this.path = info == null ? null : path;
        aborted = false;
        return info != null;
    }

    @Override
    protected void doClose() {
        info = null;
        path = null;
        stopGetFrame();
    }

    @Override
    public void release() {
        doClose();
        concatFiles.clear();
        audioFiles.clear();
    }

    @Override
    protected double doGetVideoDuration() {
        return info.durationMs / 1000.0;
    }

    @Override
    protected int doGetVideoWidth() {
        return info.width;
    }

    @Override
    protected int doGetVideoHeight() {
        return info.height;
    }

    @Override
    protected int doGetVideoRotation() {
        return info.rotation;
    }

    @Override
    protected int doGetShowWidth() {
        return info.rotation / 90 % 2 == 0 ? info.width : info.height;
    }

    @Override
    protected int doGetShowHeight() {
        return info.rotation / 90 % 2 == 0 ? info.height : info.width;
    }

    @Override
    protected int doGetStreamNum() {
        return info.tracks.size();
    }

    @Override
    protected String doGetCodecName(int streamIndex) {
        return streamIndex < 0 || streamIndex >= info.tracks.size() ? null : info.tracks.get(streamIndex).codec;
    }

    @Override
    protected long doGetVideoStreamDuration() {
        return info.track("vide") == null ? 0 : info.durationMs;
    }

    @Override
    protected long doGetAudioStreamDuration() {
        return info.track("soun") == null ? 0 : info.durationMs;
    }

    @Override
    protected float doGetAverFramerate() {
        Mp4Info.Track video = info.track("vide");
        return video == null || info.durationMs == 0 ? 0 : video.samples * 1000f / info.durationMs;
    }

    @Override
    public int getFrameAmount() {
        Mp4Info.Track video = info == null ? null : info.track("vide");
        return video == null ? 0 : (int) video.samples;
    }

    @Override
    protected long _getVideoBitrate() {
        return bitrate(info == null ? null : info.track("vide"));
    }

    @Override
    protected long _getAudioBitrate() {
        return bitrate(info == null ? null : info.track("soun"));
    }

    private long bitrate(Mp4Info.Track track) {
        return track == null || info.durationMs == 0 ? 0 : track.bytes * 8 * 1000 / info.durationMs;
    }

    @Override
    public int getVideoRGBAFrameSize() {
        return info == null ? 0 : info.width * info.height * 4;
    }

    @Override
    public String getStatisticsJson() {
        if (info == null) {
            return "{}";
        }
        return "{\"duration\":" + info.durationMs + ",\"width\":" + info.width + ",\"height\":" + info.height
            + ",\"rotation\":" + info.rotation + ",\"streams\":" + info.tracks.size() + "}";
    }

    @Override
    protected boolean doCutVideo(EditRequest request) throws Exception {
        String source = request.getInputPath() != null ? request.getInputPath() : path;
        return copy(source, request.outputPath) == 0;
    }

    @Override
    public int cutVideo(String inputVideoPath, String outputVideoPath, float startTime, float endTime) {
        return copy(inputVideoPath, outputVideoPath);
    }

    @Override
    public int stripVideo(String inputVideoPath, String outputVideoPath, float startTime, float endTime) {
        return copy(inputVideoPath, outputVideoPath);
    }

    @Override
    protected int doremuxStripMedia(String src, String dest, int type) {
        return copy(src, dest);
    }

    @Override
    protected int addConcatVideo(String filepath) {
        if (Mp4Info.read(filepath) == null) {
            return TOOLS_NOT_FOUND;
        }
        concatFiles.add(filepath);
        return 0;
    }

    /** Joining several clips needs the native muxer; one clip is written as is. */
    @Override
    protected int doconcatVideo(EditRequest request) {
        if (concatFiles.size() != 1) {
            return TOOLS_FORMAT_UNSUPPORTED;
        }
        return copy(concatFiles.get(0), request.outputPath);
    }

    @Override
    protected float[] doGetConcatSegmentDuration() {
        float[] durations = new float[concatFiles.size()];
        for (int i = 0; i < durations.length; i++) {
            Mp4Info clip = Mp4Info.read(concatFiles.get(i));
            durations[i] = clip == null ? 0 : clip.durationMs / 1000f;
        }
        return durations;
    }

    @Override
    public int startGetFrame(int targetWidth, int targetHeight) {
        if (path == null) {
            return TOOLS_NOT_INIT;
        }
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
        }
        return 0;
    }

    @Override
    public int stopGetFrame() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            retriever = null;
        }
        return 0;
    }

    @Override
    public Bitmap getFrame(float time) {
        return doGetVideoFrame(time, -1, -1);
    }

    @Override
    protected Bitmap doGetVideoFrame(float time, int targetWidth, int targetHeight) {
        if (startGetFrame(targetWidth, targetHeight) != 0) {
            return null;
        }
        // OPTION_CLOSEST_SYNC returns the sync frame nearest the requested time, so the frame can
        // lie off that point; time is in seconds, so 1.5 becomes 1500000 microseconds.
        Bitmap frame = retriever.getFrameAtTime((long) (time * 1000000L), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame != null && targetWidth > 0 && targetHeight > 0) {
            frame = Bitmap.createScaledBitmap(frame, targetWidth, targetHeight, true);
        }
        return frame;
    }

    /** Writes one JPEG a time point: outputPath itself for one point, outputPath_N.jpg for several. */
    @Override
    protected int doGenerateThumb(String inputPath, String outputPath, double[] points, int time_length_ms) {
        MediaMetadataRetriever thumbs = new MediaMetadataRetriever();
        int written = 0;
        try {
            thumbs.setDataSource(inputPath);
            for (int i = 0; i < points.length; i++) {
                Bitmap frame = thumbs.getFrameAtTime((long) (points[i] * 1000000L), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                String target = points.length == 1 ? outputPath : outputPath + "_" + i + ".jpg";
                try (OutputStream out = new FileOutputStream(target)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    written++;
                }
            }
        } catch (IOException | RuntimeException e) {
            return TOOLS_FILE_ERROR;
        } finally {
            try {
                thumbs.release();
            } catch (IOException ignored) {
            }
        }
        return written == 0 ? TOOLS_GET_DECODE_DATA_FAILED : written;
    }

    /** Copies source to target with the progress callbacks; 0 on success, a TOOLS_ code on failure. */
    private int copy(String source, String target) {
        ProgressListener listener = getListener();
        File from = source == null ? null : new File(source);
        if (from == null || !from.isFile() || target == null) {
            if (listener != null) {
                listener.onFailed(this, 0, 0);
            }
            return TOOLS_NO_SUCH_FILE_OR_DIRECTORY;
        }
        long total = from.length();
        if (listener != null) {
            listener.onBegan(this);
        }
        long done = 0;
        File to = new File(target);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (aborted) {
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                if (listener != null) {
                    listener.onProgress(this, done, total);
                }
            }
        } catch (IOException e) {
            to.delete();
            if (listener != null) {
                listener.onFailed(this, done, total);
            }
            return TOOLS_FILE_ERROR;
        }
        if (aborted) {
            to.delete();
            if (listener != null) {
                listener.onCanceled(this);
            }
            return TOOLS_CANCEL;
        }
        if (listener != null) {
            listener.onEnded(this);
        }
        return 0;
    }

    @Override
    protected void doAbort() {
        aborted = true;
    }

    @Override
    protected boolean doIsAborted() {
        return aborted;
    }

    @Override
    public void abortCombineMedia() {
        aborted = true;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    protected void addCombineAudioSrcFile(String audioPath, boolean loop, float volume) {
        audioFiles.add(audioPath);
    }

    // What follows needs the native codecs (decode, re-encode, resample, reverse): not done here.

    @Override
    protected int doCombineMedia(String musicpath, String normalpath) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    protected int doReverseVideo(String filepath, int streamType) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    protected int doReverseVideo(EditRequest request) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public int pictureVideo(String path, String output, float seconds) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public int externalFrameProcess(String output) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public int muxPictureAudio(String pictureFile, String audioFile, String output, float startTime, float endTime) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public int convertAudio(String inputAudioFile, String outputAudioFile, int outputSampleRate, int outputChannelLayout, int outSampleFmt) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public int scale(float hScale) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public int cut(float inStartTime, float inEndTime) {
        return TOOLS_CODEC_UNSUPPORTED;
    }

    @Override
    public void initResample(int inputSampleRate, int intputChannels, int inputFormat, int outputSampleRate, int outputChannels, int outputFormat) {
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSize(int size) {
        return TOOLS_NOT_INIT;
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSamples(int samples) {
        return TOOLS_NOT_INIT;
    }

    @Override
    public int resample(byte[] input, int rawBufferLength, byte[] output, int[] outputBufferLength) {
        return TOOLS_NOT_INIT;
    }

    @Override
    public byte[] resample(byte[] input, int rawBufferLength, int[] outputBufferLength) {
        return null;
    }

    @Override
    public void setEnableHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
    }

    @Override
    public void setEnableHardwareEncoder(boolean enable) {
        hardwareEncoder = enable;
    }

    @Override
    public void setNeedFillAudioTrack(boolean needFill) {
        fillAudioTrack = needFill;
    }

    @Override
    public void setEnableStatistics(boolean needStatistics) {
        statistics = needStatistics;
    }

    @Override
    public int setEncodeCodecId(int codecId) {
        this.codecId = codecId;
        return 0;
    }

    @Override
    public int setEncodeProfile(int codecProfile) {
        profile = codecProfile;
        return 0;
    }

    @Override
    public int setFrameExternalProcessCallback(MediaFilter.FrameProcessListener listener) {
        frameListener = listener;
        return 0;
    }

    @Override
    public int setExternalFrameProcessFPS(int fps) {
        externalFps = fps;
        return 0;
    }
}
