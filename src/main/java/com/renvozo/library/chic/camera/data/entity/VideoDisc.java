/*
 * Keeps the ordered list of recorded segments for one session with their running totals, and
 * carries all of it across a Parcel. An action state on the calling thread gates start and stop. A
 * DiscHandler bound to a private HandlerThread owns the segments, per-segment durations and slips.
 * Starting and stopping call the handler directly under its monitor, but time updates are posted
 * as messages and applied later on that thread. The total read by callers is finished segments
 * plus the live one.
 */
package com.renvozo.library.chic.camera.data.entity;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvozo.library.chic.camera.data.VideoRecordConfig;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 拍摄短片封装类
 *
 */

public class VideoDisc implements Parcelable {

    public static final Creator<VideoDisc> CREATOR = new Creator<VideoDisc>() {
        @Override
        public VideoDisc createFromParcel(Parcel in) {
            return new VideoDisc(in);
        }

        @Override
        public VideoDisc[] newArray(int size) {
            return new VideoDisc[size];
        }
    };

    // 1 = initial, 2 = recording, 3 = stopped
    private int mActionState = 1;

    private DiscHandler mHandler;
    /**
     * Wall-clock millis at creation as text, kept unchanged through a Parcel.
     */
    private String mSerialNo;
    private String mConcatVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;
    private VideoRecordConfig mVideoRecordConfig;
    /**
     * Started in both constructors and quit by clear; its looper runs every message the handler
     * gets.
     */
    private HandlerThread ht;

    private boolean mFromRestore = false;
    private boolean mHasRecognizeSubtitle = false;

    public VideoDisc(VideoRecordConfig config) {
        this.mSerialNo = String.valueOf(System.currentTimeMillis());
        this.mVideoRecordConfig = config;
        ht = new HandlerThread("VideoDisc");
        // The thread must be started first, because HandlerThread.getLooper waits for a started
        // thread's looper and returns null for one never started.
        ht.start();
        mHandler = new DiscHandler(ht.getLooper(), mVideoRecordConfig);
    }

    private VideoDisc(Parcel in) {
        // A restored disc begins stopped, so startNewShortFilm is accepted and stopNewShortFilm is
        // ignored.
        mActionState = 3;
        ht = new HandlerThread("VideoDisc");
        ht.start();
        mSerialNo = in.readString();
        mConcatVideoPath = in.readString();
        mVideoWidth = in.readInt();
        mVideoHeight = in.readInt();
        long maxDuration = in.readLong();
        long minDuration = in.readLong();
        // The limits arrive as whole seconds and pass through the seconds-based constructor again.
        // A 15150 ms maximum was written as 15 and becomes 15 * 1010 = 15150 ms; a 3000 ms minimum
        // comes back as 3000.
        mVideoRecordConfig = new VideoRecordConfig(maxDuration, minDuration);
        mHandler = new DiscHandler(ht.getLooper(), mVideoRecordConfig);
        long totalDuration = in.readLong();
        ArrayList<ShortFilm> shortFilms = new ArrayList<>();
        // Reads into a plain ArrayList, which replaces the handler's synchronized list when it is
        // non-empty.
        in.readTypedList(shortFilms, ShortFilm.CREATOR);
        mFromRestore = in.readInt() == 1;
        mHasRecognizeSubtitle = in.readInt() == 1;

        // restore segment durations
        int durationCount = in.readInt();
        // Sized from the count written just before, so it matches the length readLongArray checks
        // against the Parcel.
        long[] segmentDurations = new long[durationCount];
        in.readLongArray(segmentDurations);
        // Filled in place, then handed back unchanged through restoreState.
        ArrayList<Long> durationList = mHandler.getSegmentDurations();
        if (durationCount > 0) {
            for (int i = 0; i < durationCount; i++) {
                durationList.add(segmentDurations[i]);
            }
        }

        // restore slips
        int slipCount = in.readInt();
        float[] slips = new float[slipCount];
        in.readFloatArray(slips);
        ArrayList<Float> slipList = mHandler.getSlips();
        if (slipCount > 0) {
            for (int i = 0; i < slipCount; i++) {
                slipList.add(slips[i]);
            }
        }

        // restore totalDuration and shortFilms
        mHandler.restoreState(totalDuration, shortFilms, durationList, slipList);
    }

    /**
     * Does nothing once the handler is gone; a null obj leaves msg.obj unset.
     */
    private void sendMsg(int what, Object obj) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(what);
        if (obj != null) {
            msg.obj = obj;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Once the thread quits, messages still queued are not handled, and later updateRecordTime
     * calls reach no thread.
     */
    public void clear() {
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
        }
        if (ht != null) {
            ht.quit();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: header fields, limits, total, films, two flags,
     * then the counted duration and slip arrays.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSerialNo);
        dest.writeString(mConcatVideoPath);
        dest.writeInt(mVideoWidth);
        dest.writeInt(mVideoHeight);
        // Integer division turns ms into whole seconds, e.g. 15150 becomes 15.
        dest.writeLong(mVideoRecordConfig.getMaxRecordTime() / 1000);
        dest.writeLong(mVideoRecordConfig.getMinRecordTime() / 1000);
        // Includes the live segment when one is being recorded.
        dest.writeLong(mHandler.getCurrentDuration());
        dest.writeTypedList(mHandler.getFilms());
        dest.writeInt(mFromRestore ? 1 : 0);
        dest.writeInt(mHasRecognizeSubtitle ? 1 : 0);

        // backup segment durations
        ArrayList<Long> list = mHandler.getSegmentDurations();
        if (list != null) {
            // Each duration is unboxed into a primitive array whose length is written first.
            long[] durationArray = new long[list.size()];
            int i = 0;
            for (Long d : list) {
                if (d != null) {
                    durationArray[i++] = d;
                }
            }
            dest.writeInt(durationArray.length);
            dest.writeLongArray(durationArray);
        }

        // backup slips
        ArrayList<Float> slipList = mHandler.getSlips();
        if (slipList != null) {
            float[] slipArray = new float[slipList.size()];
            int i = 0;
            for (Float slip : slipList) {
                slipArray[i++] = slip;
            }
            dest.writeInt(slipArray.length);
            dest.writeFloatArray(slipArray);
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    /**
     * Resets only the action state; segments and totals stay.
     */
    public void initState() {
        mActionState = 1;
    }

    public int getActionState() {
        return mActionState;
    }

    /**
     * A second start while recording is ignored. The state becomes 2 before the handler appends
     * the new film, both on the calling thread.
     */
    public void startNewShortFilm(String videoFilePath, boolean isApplyMusic, String musicId) {
        if (mActionState == 2) {
            return;
        }

        if (mHandler == null) {
            return;
        }
        mActionState = 2;
        mHandler.startFilm(videoFilePath, isApplyMusic, musicId);
    }

    /**
     * Ignored when already stopped. From the initial state it still proceeds, and the handler does
     * nothing when no film is recording.
     */
    public void stopNewShortFilm() {
        if (mHandler == null) {
            return;
        }
        if (mActionState == 3) {
            return;
        }
        mActionState = 3;
        mHandler.stopFilm();
    }

    /**
     * Asynchronous: the value is boxed into the message and applied on the disc thread, so
     * getCurrentDuration can lag behind it.
     */
    public void updateRecordTime(long duration) {
        sendMsg(257, duration);
    }

    public long getCurrentDuration() {
        if (mHandler == null) {
            return 0;
        }
        return mHandler.getCurrentDuration();
    }

    /**
     * Holds all segment bookkeeping. Its public methods are called from the caller's thread while
     * handleMessage runs on the disc thread; startFilm, stopFilm and handleMessage serialize on
     * the handler's monitor.
     */
    private static class DiscHandler extends Handler {

        /**
         * The last element is the current segment. It is a synchronized list until restore swaps
         * in the parcel's list.
         */
        private List<ShortFilm> films;
        /**
         * Sum of finished segment durations only.
         */
        private AtomicLong totalDuration;
        /**
         * Non-null only between startFilm and stopFilm, holding the live segment's time.
         */
        private AtomicLong segmentDuration;
        /**
         * One entry per stopped segment, in the same order as segmentDurations.
         */
        private ArrayList<Float> slips;
        private ArrayList<Long> segmentDurations;
        private VideoRecordConfig config;

        DiscHandler(Looper looper, VideoRecordConfig config) {
            super(looper);
            totalDuration = new AtomicLong();
            films = Collections.synchronizedList(new ArrayList<ShortFilm>());
            slips = new ArrayList<>();
            segmentDurations = new ArrayList<>();
            this.config = config;
        }

        /**
         * Callers must check that the list is non-empty first, since get(-1) throws on an empty
         * list.
         */
        private boolean isRecording() {
            return films.get(films.size() - 1).getState() == 1;
        }

        /**
         * For example, 4000 ms finished plus 1500 ms live gives 5500; between segments the live
         * part counts as 0.
         */
        public long getCurrentDuration() {
            long segment = 0;
            if (segmentDuration != null) {
                segment = segmentDuration.get();
            }
            return totalDuration.get() + segment;
        }

        /**
         * Returns the last film only while its state is 1; a stopped (2) or invalid (5) last film
         * yields null.
         */
        public ShortFilm getCurrentFilm() {
            if (films == null || films.size() == 0) {
                return null;
            }
            ShortFilm film = films.get(films.size() - 1);
            if (film.getState() != 1) {
                return null;
            }
            return film;
        }

        public ArrayList<Long> getSegmentDurations() {
            return segmentDurations;
        }

        public List<ShortFilm> getFilms() {
            return films;
        }

        public ArrayList<Float> getSlips() {
            return slips;
        }

        public void startFilm(String videoFilePath, boolean isApplyMusic, String musicId) {
            synchronized (this) {
                // Earlier films in state 3 are marked invalid before the new one is added.
                discardPending();
                // A new counter, so the new segment's live time starts at 0 instead of continuing
                // the last one.
                segmentDuration = new AtomicLong();
                ShortFilm film = new ShortFilm();
                film.setVideoPath(videoFilePath);
                film.setIsApplyMusic(isApplyMusic);
                film.setMusicIdStatistic(musicId);
                films.add(film);
            }
        }

        public void stopFilm() {
            synchronized (this) {
                ShortFilm film = getCurrentFilm();
                if (film == null) {
                    return;
                }
                film.setEndTime(System.currentTimeMillis());
                film.setState(2);
                // Uses the last time applied by a 257 message, not a new clock reading.
                long duration = segmentDuration.get();
                film.setDuration(duration);
                segmentDurations.add(duration);
                // getCurrentDuration still includes the live segment here, so it equals the new
                // total. For example, unit width 0.0713 and total 5000 ms give 5000 * 0.0713 - 4 =
                // 352.5.
                float slip = getCurrentDuration() * this.config.getUnitWidth() - 4;
                slips.add(slip);
                totalDuration.addAndGet(duration);

                Debug.d("VideoDisc", "handle pause :  slip  " + slip + " duration : " + totalDuration.get());

                // Cleared after the add so the segment is not counted twice. Later 257 messages
                // are dropped because the last film is no longer recording.
                segmentDuration = null;
            }
        }

        // 257: update the record time, 259: mark the film with the given path as invalid
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    // obj must be a Long, as updateRecordTime sends it.
                    final long duration = ((Long) msg.obj).longValue();
                    synchronized (this) {
                        if (films == null || films.size() == 0) {
                            return;
                        }
                        // Updates that arrive after stop are ignored here, which keeps
                        // segmentDuration from being used after it is cleared.
                        if (!isRecording()) {
                            return;
                        }
                        films.get(films.size() - 1).setRecordTime(duration);
                        segmentDuration.set(duration);
                        return;
                    }
                case 259:
                    synchronized (this) {
                        if (films == null || films.size() == 0) {
                            return;
                        }
                        String errorPath = (String) msg.obj;
                        if (TextUtils.isEmpty(errorPath)) {
                            return;
                        }
                        // Only the first film with a matching path is marked.
                        for (ShortFilm film : films) {
                            if (errorPath.equals(film.getVideoPath())) {
                                film.setState(5);
                                break;
                            }
                        }

                        Debug.d("VideoDisc", "handle set path " + errorPath);
                    }
                    break;
            }
        }

        public void discardPending() {
            if (films != null && films.size() > 0) {
                for (ShortFilm film : films) {
                    if (film.getState() == 3) {
                        film.setState(5);
                    }
                }
            }
        }

        public void restoreState(long totalDuration, List<ShortFilm> shortFilms, ArrayList<Long> sgementDurations, ArrayList<Float> slips) {
            // Unlike the film list, the duration, segment and slip values are replaced without any
            // check.
            setCurrentDuration(totalDuration);
            setFilms(shortFilms);
            setSegmentDurations(sgementDurations);
            setSlips(slips);
        }

        public void setCurrentDuration(long totalDuration) {
            Debug.d("VideoDisc", "setCurrentDuration : " + totalDuration);
            this.totalDuration.set(totalDuration);
        }

        public void setSegmentDurations(ArrayList<Long> sgementDurations) {
            this.segmentDurations = sgementDurations;
        }

        public void setFilms(List<ShortFilm> shortFilms) {
            // A null or empty list keeps the existing synchronized one.
            if (shortFilms != null && shortFilms.size() != 0) {
                this.films = shortFilms;
            }
        }

        public void setSlips(ArrayList<Float> slips) {
            this.slips = slips;
        }
    }

}
