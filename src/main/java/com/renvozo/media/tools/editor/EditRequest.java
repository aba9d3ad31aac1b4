package com.renvozo.media.tools.editor;

/**
 * One edit for MTMVVideoEditor: the source and output files, the edit mode, the output bitrate (0
 * keeps the editor's), for remuxStripMedia which streams to strip, and for a cut the clip region
 * (a rect of the frame and a time range in seconds), the output size, frame rate and rotation.
 */
public class EditRequest {
    public String inputPath;
    public String outputPath;
    public long bitrate;
    public int stripType;
    private int mode;
    public int clipLeft;
    public int clipTop;
    public int clipWidth;
    public int clipHeight;
    public double clipStart;
    public double clipEnd;
    public int outputWidth;
    public int outputHeight;
    public float frameRate;
    public int rotation;

    public String getInputPath() {
        return inputPath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setClipRegion(int left, int top, int width, int height, double start, double end) {
        clipLeft = left;
        clipTop = top;
        clipWidth = width;
        clipHeight = height;
        clipStart = start;
        clipEnd = end;
    }

    public void setOutput(String path, int width, int height) {
        outputPath = path;
        outputWidth = width;
        outputHeight = height;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
