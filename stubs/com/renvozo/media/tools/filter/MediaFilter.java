// Stand-in for the video tools' native frame filter (the maker's, not served): the frame callback type the editor takes.
package com.renvozo.media.tools.filter;

public final class MediaFilter {
    private MediaFilter() {
    }

    public interface FrameProcessListener {
    }
}
