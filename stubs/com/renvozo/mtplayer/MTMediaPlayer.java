// Stand-in for the maker's native media player (not served): plays an MP4 file or http(s) URL as a clock over its header's duration, with the player's callbacks.
package com.renvozo.mtplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class MTMediaPlayer implements IMediaPlayer {
    public static final int PS_PAUSED = 3;
    public static final int PS_PLAY = 5;
    public static final int PS_CLOSING = 6;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 2;
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 4;
    public static final int MEDIA_ERROR_IO = -1004;

    private static Context appContext;
    private static int logLevel;

    /** Chooses a hardware codec name for a mime type; null keeps the software decoder. */
    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mime, int profile, int decoderOption);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private String path;
    private Mp4Info info;
    private boolean autoPlay;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private boolean exactSeek = true;
    private long position;
    private long startedAt;
    private float rate = 1f;
    private float volume = 1f;
    private Surface surface;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnPlayStateChangeListener onPlayStateChange;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnMediaCodecSelectListener onMediaCodecSelect;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = getDuration();
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(MTMediaPlayer.this);
            }
        }
    };

    public static void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getHWAccelStatus() {
        return onMediaCodecSelect != null && info != null
            && onMediaCodecSelect.onMediaCodecSelect(this, "video/avc", 0, 0) != null ? 1 : 0;
    }

    public int getVideoDecoder() {
        return getHWAccelStatus();
    }

    public int getVideoDecoderError() {
        return 0;
    }

    public void requestForceRefresh() {
        if (prepared && onInfo != null) {
            onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void setAudioVolume(float volume) {
        this.volume = volume;
    }

    public void setExactSeekEnable(boolean enable) {
        exactSeek = enable;
    }

    public void setPlaybackRate(float rate) {
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.rate = rate;
        scheduleCompletion();
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return info == null ? 0 : info.durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
        return Math.min(now, getDuration());
    }

    @Override
    public int getVideoWidth() {
        return info == null ? 0 : info.width;
    }

    @Override
    public int getVideoHeight() {
        return info == null ? 0 : info.height;
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on, SurfaceHolder holder) {
        setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                info = Mp4Info.read(path);
                if (info == null) {
                    if (onError != null) {
                        onError.onError(MTMediaPlayer.this, 1, MEDIA_ERROR_IO);
                    }
                    return;
                }
                prepared = true;
                position = 0;
                if (onVideoSizeChanged != null) {
                    onVideoSizeChanged.onVideoSizeChanged(MTMediaPlayer.this, info.width, info.height, 1, 1);
                }
                if (info.rotation != 0 && onInfo != null) {
                    onInfo.onInfo(MTMediaPlayer.this, MEDIA_INFO_VIDEO_ROTATION_CHANGED, info.rotation);
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(MTMediaPlayer.this);
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= getDuration()) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        notifyState(PS_PLAY);
        if (!rendered) {
            rendered = true;
            if (onInfo != null) {
                onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!prepared) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
        notifyState(PS_PAUSED);
    }

    public void seekTo(long msec, boolean exact) {
        boolean wasPlaying = playing;
        position = Math.max(0, Math.min(msec, getDuration()));
        startedAt = SystemClock.uptimeMillis();
        if (wasPlaying) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(MTMediaPlayer.this, false);
                }
            }
        });
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        rendered = false;
        position = 0;
        notifyState(PS_CLOSING);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        surface = null;
    }

    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture surfaceTexture) {
        surface = null;
        return true;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing) {
            long left = (long) ((getDuration() - position) / rate);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }

    private void notifyState(int state) {
        if (onPlayStateChange != null) {
            onPlayStateChange.onPlayStateChange(state);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        onPlayStateChange = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        onMediaCodecSelect = listener;
    }
}
