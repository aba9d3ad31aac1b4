// Stand-in for the maker's native video engine (mtmvcore, not served): plays a timeline as a clock over its duration; in save mode it writes the first clip's file to the save path.
package com.renvozo.mtmvcore.application;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvozo.media.mtmvcore.MTIMediaTrack;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class MTMVPlayer {
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 8;
    public static final int ERROR_SAVE = 9000000;

    public interface OnSaveInfoListener {
        void onSaveBegan(MTMVPlayer player);

        void onSaveSegmentReady(MTMVPlayer player, String segmentPath);

        void onSaveSegmentComplete(MTMVPlayer player);

        void onSaveEnded(MTMVPlayer player);

        void onSaveCanceled(MTMVPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(MTMVPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(MTMVPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MTMVPlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MTMVPlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(MTMVPlayer player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSaveInfoListener saveInfoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnPreparedListener preparedListener;
    private MTMVTimeLine timeLine;
    private String savePath;
    private boolean saveMode;
    private boolean looping;
    private boolean locked;
    private volatile int state = STATE_STOPPED;
    private long position;
    private long startedAt;
    private final Runnable completion = this::onPlayedToEnd;

    public void setOnSaveInfoListener(OnSaveInfoListener listener) {
        saveInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setTimeLine(MTMVTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public void setSaveMode(boolean saveMode) {
        this.saveMode = saveMode;
    }

    public void setVideSavePath(String path) {
        savePath = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    private long duration() {
        return timeLine == null ? 0 : timeLine.getDuration();
    }

    public long getCurrentPosition() {
        if (state == STATE_STARTED && !saveMode) {
            return Math.min(duration(), position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public void prepareAsync(long startPos) {
        position = Math.max(0, Math.min(startPos, duration()));
        state = STATE_PREPARED;
        handler.post(() -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
    }

    public void start() {
        if (state == STATE_STOPPED) {
            return;
        }
        state = STATE_STARTED;
        startedAt = SystemClock.uptimeMillis();
        info(4, 4);
        if (saveMode) {
            new Thread(this::save, "MTMVPlayerSave").start();
        } else {
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, Math.max(0, duration() - position));
        }
    }

    public void pause() {
        if (state != STATE_STARTED) {
            return;
        }
        position = getCurrentPosition();
        state = STATE_PAUSED;
        handler.removeCallbacks(completion);
        info(4, 5);
    }

    public void seekTo(long pos, boolean accurate) {
        position = Math.max(0, Math.min(pos, duration()));
        startedAt = SystemClock.uptimeMillis();
        if (state == STATE_STARTED && !saveMode) {
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, Math.max(0, duration() - position));
        }
        handler.post(() -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    public void stop() {
        handler.removeCallbacks(completion);
        state = STATE_STOPPED;
        info(4, 7);
    }

    public void stopAndRelease(boolean immediately) {
        stop();
    }

    public int lockPlayer() {
        locked = true;
        return 0;
    }

    public int unlockPlayer() {
        locked = false;
        return 0;
    }

    public boolean islockPlayer() {
        return locked;
    }

    /**
     * Nothing is rendered here, so the frame stays as the caller cleared it.
     */
    public void getCurrentFrame(ByteBuffer buffer, int width, int height, int bytesPerPixel) {
    }

    private void info(int what, int extra) {
        handler.post(() -> {
            if (infoListener != null) {
                infoListener.onInfo(this, what, extra);
            }
        });
    }

    private void onPlayedToEnd() {
        if (state != STATE_STARTED) {
            return;
        }
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, duration());
            return;
        }
        position = duration();
        state = STATE_PAUSED;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    private String firstSource() {
        if (timeLine == null) {
            return null;
        }
        for (MTMVGroup group : timeLine.getGroups()) {
            for (MTITrack track : group.getWeakTracks()) {
                if (track instanceof MTIMediaTrack && ((MTIMediaTrack) track).getSource() != null) {
                    return ((MTIMediaTrack) track).getSource();
                }
            }
        }
        return null;
    }

    private void save() {
        handler.post(() -> {
            if (saveInfoListener != null) {
                saveInfoListener.onSaveBegan(this);
            }
        });
        String source = firstSource();
        boolean saved = false;
        if (source != null && savePath != null) {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(savePath)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1 && state == STATE_STARTED) {
                    out.write(buffer, 0, read);
                }
                saved = state == STATE_STARTED;
            } catch (IOException e) {
                saved = false;
            }
        }
        final boolean ok = saved;
        handler.post(() -> {
            if (ok) {
                position = duration();
                state = STATE_STOPPED;
                if (saveInfoListener != null) {
                    saveInfoListener.onSaveEnded(this);
                }
            } else {
                state = STATE_STOPPED;
                if (errorListener != null) {
                    errorListener.onError(this, ERROR_SAVE, 1);
                }
                if (saveInfoListener != null) {
                    saveInfoListener.onSaveCanceled(this);
                }
            }
        });
    }
}
