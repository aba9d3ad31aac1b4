package com.renvozo.media.tools.editor;

/**
 * One edit for MTMVVideoEditor: the source and output files, the edit mode, the output bitrate (0
 * keeps the editor's) and, for remuxStripMedia, which streams to strip.
 */
public class EditRequest {
    public String inputPath;
    public String outputPath;
    public long bitrate;
    public int stripType;
    private int mode;

    public String getInputPath() {
        return inputPath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
