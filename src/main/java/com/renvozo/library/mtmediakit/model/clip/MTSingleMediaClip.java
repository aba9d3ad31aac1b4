/*
 * Model of one clip's settings, kept in step with an engine track. refreshClipModel and
 * refreshClipModelsFromKeyFrames read the track's state back into the fields, and
 * refreshClipModelByModel copies canvas placement from another clip. The deformation fields form
 * an eight-value snapshot that initDeformation records and checkDeformationMatrixChange compares
 * against. Keyframes are keyed by file time in a TreeMap, so they iterate in time order with at
 * most one per time. Subclasses fix the type through the protected constructor.
 */
package com.renvozo.library.mtmediakit.model.clip;

import com.renvozo.library.mtmediakit.constants.MTMediaClipBackgroundType;
import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.media.mtmvcore.MTITrack;

import java.util.Map;
import java.util.TreeMap;

/**
 * One piece of media on the timeline: its file, the part of it that plays (start to end, file time),
 * where it sits on the canvas, its background and its keyframes.
 */
public abstract class MTSingleMediaClip {
    private final MTMediaClipType type;
    /**
     * -1 until setClipId assigns an id.
     */
    private int clipId = -1;
    /**
     * Each instance gets a fresh id from ArrayUtils at construction; setSpecialId can replace it.
     */
    private String specialId = ArrayUtils.createSpecialId();
    private String path;
    private int width;
    private int height;
    private long startTime;
    private long endTime;
    private long fileDuration;
    private int fileRotation;
    /**
     * The center is a fraction of the MV size, so 0.5 is the middle; refreshClipModel converts the
     * engine's pixels into this form.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float mvRotation;
    private boolean horizontalFlipped;
    private boolean verticalFlipped;
    private boolean visible = true;
    private boolean enableKeyframe;
    private int[] touchEventFlag;
    private MTMediaClipBackgroundType backgroundType = MTMediaClipBackgroundType.NONE;
    private String backgroundColor = "#00000000";
    private float backgroundBlurValue;
    private String backgroundTexture;
    private float[] textureSize = {1f, 1f};
    private float[] textureCoordinatePoint = {0f, 0f};
    /**
     * Keyed by file time (track time plus startTime); putting a keyframe at an existing time
     * replaces the old entry.
     */
    private final Map<Long, MTITrack.MTTrackKeyframeInfo> keyframes = new TreeMap<>();
    private int deformationWidth;
    private int deformationHeight;
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Null until setDeformationScissor; each call stores a fresh array of x, y, width, height.
     */
    private int[] scissor;
    /**
     * Null until initDeformation runs, and currentDeformation never returns null, so
     * checkDeformationMatrixChange is false until then.
     */
    private int[] appliedDeformation;

    protected MTSingleMediaClip(MTMediaClipType type) {
        this.type = type;
    }

    public MTMediaClipType getType() {
        return type;
    }

    public int getClipId() {
        return clipId;
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The played length: end less start, in file time.
     */
    public long getDuration() {
        // Example: start 2000 and end 5000 give 3000.
        return endTime - startTime;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public int getFileRotation() {
        return fileRotation;
    }

    public void setFileRotation(int fileRotation) {
        this.fileRotation = fileRotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getMVRotation() {
        return mvRotation;
    }

    public void setMVRotation(float mvRotation) {
        this.mvRotation = mvRotation;
    }

    public boolean isHorizontalFlipped() {
        return horizontalFlipped;
    }

    public boolean isVerticalFlipped() {
        return verticalFlipped;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean getEnableKeyframe() {
        return enableKeyframe;
    }

    public int[] getTouchEventFlag() {
        return touchEventFlag;
    }

    public MTMediaClipBackgroundType getBackgroundType() {
        return backgroundType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundBlurValue() {
        return backgroundBlurValue;
    }

    public String getBackgroundTexture() {
        return backgroundTexture;
    }

    public void setBackgroundWithColor(String color) {
        // Only the type and color change; the blur value and texture stay as they were.
        backgroundType = MTMediaClipBackgroundType.COLOR;
        backgroundColor = color;
    }

    public void setBackgroundWithBlur() {
        // Only the type changes; the color, blur value and texture are kept.
        backgroundType = MTMediaClipBackgroundType.BLUR;
    }

    public boolean isEqualBackground(MTSingleMediaClip other) {
        // The blur value is compared with ==, so any float difference counts. Objects.equals lets
        // two null colors or textures match. other must not be null.
        return backgroundType == other.backgroundType
                && java.util.Objects.equals(backgroundColor, other.backgroundColor)
                && backgroundBlurValue == other.backgroundBlurValue
                && java.util.Objects.equals(backgroundTexture, other.backgroundTexture);
    }

    public float[] getTextureSize() {
        // Returns the stored array itself, so a caller's writes change this clip; the same holds
        // for the coordinate point and the keyframe map below.
        return textureSize;
    }

    public float[] getTextureCorrdinatePoint() {
        return textureCoordinatePoint;
    }

    public Map<Long, MTITrack.MTTrackKeyframeInfo> getAllKeyframesInfos() {
        return keyframes;
    }

    public int getKeyframesSize() {
        return keyframes.size();
    }

    /**
     * The keyframes' times on the track: file time less the clip's start.
     */
    public java.util.Set<Long> getAllKeyframesTrackTimes() {
        java.util.Set<Long> times = new java.util.TreeSet<>();
        for (Long fileTime : keyframes.keySet()) {
            // Example: startTime 1000 and keyframe file times 1500 and 3000 give track times 500
            // and 2000; the TreeSet keeps them sorted and merges duplicates.
            times.add(fileTime - startTime);
        }
        return times;
    }

    /**
     * Stores the track's keyframes: in file time, with the place as fractions of the output size.
     */
    public void refreshClipModelsFromKeyFrames(EditModel editModel, MTITrack track) {
        // Cleared first, so the map ends up holding exactly the track's current keyframes.
        keyframes.clear();
        for (MTITrack.MTBaseKeyframeInfo base : track.getKeyframes()) {
            // Each keyframe is cast to MTTrackKeyframeInfo; a keyframe of any other kind throws
            // ClassCastException.
            MTITrack.MTTrackKeyframeInfo info = (MTITrack.MTTrackKeyframeInfo) base;
            MTITrack.MTTrackKeyframeInfo stored = new MTITrack.MTTrackKeyframeInfo();
            // Track time to file time: track time 500 with startTime 1000 is stored as 1500, the
            // inverse of getAllKeyframesTrackTimes.
            stored.time = info.time + startTime;
            // The position becomes a fraction of the output width or height; when that size is 0
            // or less, the raw value is stored unchanged.
            stored.posX = editModel.getWidth() > 0 ? info.posX / editModel.getWidth() : info.posX;
            stored.posY = editModel.getHeight() > 0 ? info.posY / editModel.getHeight() : info.posY;
            stored.scaleX = info.scaleX;
            stored.scaleY = info.scaleY;
            stored.scaleZ = info.scaleZ;
            stored.rotation = info.rotation;
            stored.volume = info.volume;
            stored.alpha = info.alpha;
            // Keyed by the converted time, so two track keyframes that land on the same file time
            // leave only the later one.
            keyframes.put(stored.time, stored);
        }
    }

    public boolean isExistKeyFrame() {
        return !keyframes.isEmpty();
    }

    public boolean containsKeyframes(long fileTime) {
        return keyframes.containsKey(fileTime);
    }

    public void setDeformationSize(int width, int height) {
        deformationWidth = width;
        deformationHeight = height;
    }

    public void setDeformationViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setDeformationScissor(int x, int y, int width, int height) {
        scissor = new int[]{x, y, width, height};
    }

    public int[] getDeformationScissor() {
        return scissor;
    }

    /**
     * True while the deformation applied last is the one set now.
     */
    public boolean checkDeformationMatrixChange() {
        return java.util.Arrays.equals(appliedDeformation, currentDeformation());
    }

    /**
     * Takes the deformation set now as the applied one.
     */
    public void initDeformation() {
        appliedDeformation = currentDeformation();
    }

    private int[] currentDeformation() {
        // Without a scissor, the four scissor slots count as zeros, so no scissor and a scissor of
        // 0, 0, 0, 0 give the same snapshot.
        int[] s = scissor == null ? new int[4] : scissor;
        // A fresh array on each call, so the snapshot kept in appliedDeformation does not follow
        // later field changes.
        return new int[]{deformationWidth, deformationHeight, viewportWidth, viewportHeight, s[0], s[1], s[2], s[3]};
    }

    /**
     * Reads back what the engine holds for the clip's track: its place, scale and rotation on the canvas.
     */
    public void refreshClipModel(EditModel editModel, MTITrack track) {
        // Returns without a track, without a model, or when the MV size is not positive; this
        // keeps the divisions below off zero.
        if (track == null || editModel == null || editModel.getMVWidth() <= 0 || editModel.getMVHeight() <= 0) {
            return;
        }
        // The engine's center in MV pixels becomes a fraction, for example 540 with an MV width of
        // 1080 gives 0.5.
        centerX = track.getCenterX() / (float) editModel.getMVWidth();
        centerY = track.getCenterY() / (float) editModel.getMVHeight();
        // Scale and rotation are taken as the engine reports them, with no conversion; flips and
        // visibility are not read back.
        scaleX = track.getScaleX();
        scaleY = track.getScaleY();
        mvRotation = track.getRotateAngle();
    }

    /**
     * Takes the canvas place, scale, rotation and flips of another clip.
     */
    public void refreshClipModelByModel(MTSingleMediaClip other) {
        // Copies placement, scale, rotation and both flips, but not size, timing, background or
        // keyframes; other must not be null.
        centerX = other.centerX;
        centerY = other.centerY;
        scaleX = other.scaleX;
        scaleY = other.scaleY;
        mvRotation = other.mvRotation;
        horizontalFlipped = other.horizontalFlipped;
        verticalFlipped = other.verticalFlipped;
    }
}
