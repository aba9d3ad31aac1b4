package com.renvozo.library.mtmediakit.core.action;

import android.graphics.PointF;

import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.media.mtmvcore.MTITrack;

/**
 * A clip's deformation: the part of its picture (the scissor, in the deformation size's pixels)
 * that its track shows, whether its edit frame is shown (only a shown frame is hit), and the active clip.
 */
public class DeformationEdit extends BaseAction {
    private int activeClipId = -1;
    private final java.util.Set<Integer> shownFrames = new java.util.HashSet<>();

    public DeformationEdit(MediaEditor editor) {
        super(editor);
    }

    private MTITrack trackOf(int clipId) {
        return clipManager.findGroupByClipId(groups, clipId) == null ? null
                : clipManager.getTrack(clipManager.findGroupByClipId(groups, clipId),
                clipManager.getClipWrap(clips, clipId).getSingleClipIndex());
    }

    /**
     * Takes the clip's deformation as applied and shows it on the track.
     */
    public void prepare(int clipId) {
        MTSingleMediaClip clip = editor.getSingleClip(clipId);
        if (clip == null) {
            return;
        }
        clip.initDeformation();
        update(clipId);
    }

    /**
     * The track shows the scissor of the clip's picture, as fractions of the deformation size.
     */
    public void update(int clipId) {
        MTSingleMediaClip clip = editor.getSingleClip(clipId);
        MTITrack track = trackOf(clipId);
        int[] scissor = clip == null ? null : clip.getDeformationScissor();
        if (track == null || scissor == null || clip.getWidth() <= 0 || clip.getHeight() <= 0) {
            return;
        }
        float width = clip.getWidth();
        float height = clip.getHeight();
        track.setTextureRect(scissor[0] / width, scissor[1] / height, scissor[2] / width, scissor[3] / height);
    }

    public void sync(int clipId) {
        update(clipId);
    }

    public void refresh(int clipId) {
        update(clipId);
    }

    /**
     * The track shows the whole picture again.
     */
    public void remove(int clipId) {
        MTITrack track = trackOf(clipId);
        if (track != null) {
            track.setTextureRect(0f, 0f, 1f, 1f);
        }
    }

    /**
     * Hides the clip's edit frame; its track keeps showing the scissor.
     */
    public void hide(int clipId) {
        shownFrames.remove(clipId);
    }

    public void show(int clipId) {
        shownFrames.add(clipId);
    }

    public void activate(int clipId) {
        activeClipId = clipId;
    }

    public void release(int clipId) {
        if (activeClipId == clipId) {
            activeClipId = -1;
        }
    }

    /**
     * The scissor's corners, clockwise from the top left; none without a scissor.
     */
    public PointF[] getPoints(int clipId) {
        MTSingleMediaClip clip = editor.getSingleClip(clipId);
        int[] s = clip == null ? null : clip.getDeformationScissor();
        if (s == null) {
            return new PointF[0];
        }
        return new PointF[]{new PointF(s[0], s[1]), new PointF(s[0] + s[2], s[1]),
                new PointF(s[0] + s[2], s[1] + s[3]), new PointF(s[0], s[1] + s[3])};
    }

    public boolean isHit(int clipId, float x, float y) {
        MTSingleMediaClip clip = editor.getSingleClip(clipId);
        int[] s = clip == null ? null : clip.getDeformationScissor();
        return s != null && shownFrames.contains(clipId) && x >= s[0] && x <= s[0] + s[2] && y >= s[1] && y <= s[1] + s[3];
    }
}
