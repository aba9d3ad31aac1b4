// Stand-in for the video tools' JNI entry points (the maker's, not served): log settings in memory, checks read from the MP4 header.
package com.renvozo.media.tools.filter;

import com.renvozo.media.tools.editor.MTMVVideoEditor;
import com.renvozo.mtplayer.Mp4Info;

public final class MediaEditJNI {
    private static int logLevel;
    private static MTMVVideoEditor.LogCallback logCallback;

    private MediaEditJNI() {
    }

    public static void MediaFilter_setLogCallbackLevel(int level) {
        logLevel = level;
    }

    public static void MediaFilter_setLogCallback(MTMVVideoEditor.LogCallback callback) {
        logCallback = callback;
    }

    /** 0 for an MP4 whose video track the tools can read, negative otherwise. */
    public static int isSupportedGop(String path) {
        Mp4Info info = Mp4Info.read(path);
        return info != null && info.track("vide") != null ? 0 : MTMVVideoEditor.TOOLS_FORMAT_UNSUPPORTED;
    }

    /** 1 when the file is no H.264/HEVC MP4 and needs transcoding, else 0. */
    public static int needTranscodeVideo(String path) {
        Mp4Info info = Mp4Info.read(path);
        Mp4Info.Track video = info == null ? null : info.track("vide");
        if (video == null || video.codec == null) {
            return 1;
        }
        return video.codec.startsWith("avc") || video.codec.startsWith("hev") || video.codec.startsWith("hvc") ? 0 : 1;
    }
}
