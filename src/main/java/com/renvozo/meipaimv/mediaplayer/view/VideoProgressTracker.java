/*
 * Polls a PlayerController on the main thread every intervalMs (300 ms) to report playback
 * progress and to infer buffering stalls from a position that stops moving. Each run of
 * progressTask reads the position. If playback is running but the position has not moved for about
 * a second of accumulated ticks, it signals a stall through the BufferingListener, and it signals
 * the end when the position moves again. While playing, it also passes a 0–100 percent, the
 * position and the duration to the BufferInfoListener. startTracking begins the loop, and
 * cancelTracking or resetProgress stop it by removing pending posts from the instance's handler.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.os.Handler;
import android.os.Looper;

import player.callback.BufferingListener;
import player.callback.BufferInfoListener;
import video.player.util.VideoPlayerLog;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;

/**
 * 视频播放器进度监听
 */
public class VideoProgressTracker {

    private static final String TAG = "VideoProgress";

    /*=========================================================
    * Member variables
    *========================================================*/
    /**
     * 当前播放任务
     */
    private PlayerController playbackControl;
    /**
     * 进度监听回调
     */
    private BufferInfoListener progressListener;
    /**
     * Stall detection below is skipped entirely while this is null, so waitedMs and buffering are
     * then left as they are.
     */
    private BufferingListener bufferListener;
    /**
     * 刷新间隔为300ms
     */
    private int intervalMs = 300;
    /**
     * 上一次汇报的位置
     */
    private long lastPosition = 0;

    /**
     * 等待的时间
     */
    private long waitedMs = 0;
    /**
     * 播放进度百分比，用于BufferInfoListener
     */
    private int progressPercent = 0;

    /**
     * 当前视频的时长，毫秒
     */
    private long duration = 0;

    /**
     * 是否正在处于缓冲状态，用于BufferingListener
     */
    private boolean buffering = false;

    /**
     * 主线程Handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 进度更新Task
     */
    private final Runnable progressTask;

    /*=========================================================
     * Constructor
     *========================================================*/

    /**
     * 构造函数
     *
     * @param playbackControl The current playback control
     */
    public VideoProgressTracker(PlayerController playbackControl) {
        this.playbackControl = playbackControl;

        progressTask = new Runnable() {
            @Override
            public void run() {
                // A null controller ends the loop: resetProgress removes pending posts and reports
                // zero progress, and the return skips the repost at the bottom.
                if (VideoProgressTracker.this.playbackControl == null) {
                    // 如果输入的视频播放器为空，则暂停监听
                    resetProgress();
                    return;
                }
                final boolean isPlaying = isPlaybackPlaying(VideoProgressTracker.this.playbackControl);
                final long curPosition = VideoProgressTracker.this.playbackControl.getCurrentPosition();
                // Stall checks need a positive position and a playing controller, so startup at
                // position 0 and paused playback never count as buffering.
                if (bufferListener != null && curPosition > 0 && isPlaying) {

                    // Worked example with 300 ms ticks and a frozen position: waitedMs grows 300,
                    // 600, 900, 1200, and on the fifth unchanged tick 1200 >= 1000 triggers the
                    // buffering report. From then on, every further unchanged tick reports again
                    // because waitedMs no longer grows.
                    if (curPosition == lastPosition) {
                        if (hasWaitedTooLong()) {
                            if (VideoPlayerLog.isEnabled()) {
                                VideoPlayerLog.debugWithTag(TAG, "wait much time, onBufferStart...");
                            }
                            buffering = true;
                            bufferListener.onBufferProgress(curPosition, false);
                        } else {
                            waitedMs += intervalMs;
                            if (VideoPlayerLog.isEnabled()) {
                                VideoPlayerLog.verboseWithTag(TAG, "keep waiting,current time is " + waitedMs);
                            }
                        }
                    } else if (buffering || waitedMs > 0) {
                        // 如果正在处于缓冲状态 或者 已经等待了一段时间，此时如果播放位置已经发生了变化，则结束缓冲状态
                        if (VideoPlayerLog.isEnabled()) {
                            VideoPlayerLog.debugWithTag(TAG, "video playing position changed!onBufferEnd ! start to call clearBufferFlags()");
                        }
                        // The flags are reset before notifying so the next stall counts from zero.
                        clearBufferFlags();
                        bufferListener.onBufferingEnabled(false);
                    }
                }
                // The position is read again, and it becomes the baseline the next tick compares
                // against.
                lastPosition = VideoProgressTracker.this.playbackControl.getCurrentPosition();
                duration = VideoProgressTracker.this.playbackControl.getDuration();
                if (isPlaying) {
                    updatePercent(lastPosition, duration);

                    final int percent = progressPercent;
                    final long position = lastPosition;
                    final long curDuration = duration;

                    // computePercent can exceed 100 once the position passes the duration. For
                    // example, 10100 of 10000 gives 101, which is clamped to 100 here.
                    if(progressListener != null){
                        // 自动调整进度百分比到合法范围
                        final int percent2AutoAdjust = percent < 0 ? 0 :percent > 100 ? 100 : percent;
                        progressListener.onBufferInfo(percent2AutoAdjust, position, curDuration);
                    }

                } else {
                    // While not playing, partial waiting is discarded so pause time never adds up
                    // to a stall. The buffering flag is left unchanged here.
                    waitedMs = 0;
                }
                // Reposting at the end makes the task reschedule itself; the null-controller path
                // is the only one that does not.
                handler.postDelayed(progressTask, intervalMs);
            }
        };
    }

    private void updatePercent(long position, long duration) {
        progressPercent = computePercent(position, duration);
    }

    /**
     * Integer arithmetic truncates. For example, 4567 ms of 10000 gives 456700 / 10000 = 45. A
     * zero or negative duration or position yields 0 instead of dividing by zero.
     */
    private int computePercent(long position, long duration) {
        final boolean canComputerPercent = duration > 0 && position > 0;
        return (canComputerPercent ? (int) (position * 100 / duration) : 0);
    }

    /*=========================================================
    * Self methods
    *========================================================*/

    private boolean hasWaitedTooLong() {
        return waitedMs >= 1000;
    }

    private boolean isPlaybackPlaying(PlayerController playbackController) {
        return playbackController != null && playbackController.isPlaying();
    }

    /**
     * 设置进度监听回调
     */
    public void setProgressListener(BufferInfoListener listener) {
        this.progressListener = listener;
    }

    /**
     * 开始监听进度
     */
    public void startTracking() {
        // Removing first keeps repeated starts from running two loops at once, which would double
        // the tick rate and the wait counting.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, intervalMs);
    }

    /**
     * 重置播放器的进度
     */
    public void resetProgress() {
        // The listener gets 0 percent and position 0 but still the last known duration.
        cancelTracking();
        if (progressListener != null) {
            progressListener.onBufferInfo(0, 0, duration);
        }
        progressPercent = 0;
        lastPosition = 0;
    }

    /**
     * 设置当前的播放控制
     *
     * @param playbackControl The current playback control
     */
    public void setPlaybackControl(PlayerController playbackControl) {
        // Null is ignored, so a running loop keeps the old controller. run reads the field on
        // every tick, so a new controller takes effect on the next tick, compared against the old
        // one's lastPosition.
        if (playbackControl == null) {
            // 如果传入的视频播放器为空，则不处理这个操作
            return;
        }
        if (this.playbackControl == playbackControl) {
            // 没有变化
            return;
        }
        this.playbackControl = playbackControl;
    }

    /**
     * 清楚等待状态
     */
    public void clearBufferFlags(){
        if (VideoPlayerLog.isEnabled()){
            VideoPlayerLog.debugWithTag(TAG, "clearBufferFlags");
        }
        waitedMs = 0 ;
        buffering = false;
    }

    /**
     * Resets the same wait state as clearBufferFlags without logging it under that name, and
     * leaves the loop running.
     */
    public void complete(){
        if (VideoPlayerLog.isEnabled()){
            VideoPlayerLog.debugWithTag(TAG, "complete()");
        }
        waitedMs = 0;
        buffering = false;
    }

    /**
     * 取消进度监听
     */
    public void cancelTracking() {
        handler.removeCallbacks(progressTask);
        // Clears every callback and message on this handler, which is created and used only by
        // this instance.
        handler.removeCallbacksAndMessages(null);
        waitedMs = 0 ;
        buffering = false;
    }

    /**
     * 重新执行进度监听
     */
    public void restartTracking() {
        cancelTracking();
        startTracking();
    }

    /**
     * 设置缓冲监听器
     */
    public void setBufferListener(BufferingListener bufferListener) {
        this.bufferListener = bufferListener;
    }

}
