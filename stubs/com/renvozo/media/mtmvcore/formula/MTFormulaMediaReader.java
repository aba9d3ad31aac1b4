// Stand-in for the maker's native video engine (mtmvcore formula, not served): lays a formula out on a timeline: a group for each media slot, one after another, and a tagged mix track for each filter, scene, border, bubble, music and picture-in-picture.
package com.renvozo.media.mtmvcore.formula;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.MTMVTrack;
import com.renvozo.mvar.MTARBorderTrack;
import com.renvozo.mvar.MTARFilterTrack;
import com.renvozo.mvar.MTARFrameTrack;
import com.renvozo.mvar.MTARLabelTrack;

/**
 * Slot filters start where earlier slots end, so slots of 3000 and 2000 put the second filter at
 * 3000; scenes, borders, bubbles and music span the 5000 total, pictures-in-picture their own
 * start to end, and tag records each model's family and name.
 */
public class MTFormulaMediaReader {
    public MTMVTimeLine createTimeLine(MTFormulaModel model) {
        MTMVTimeLine timeLine = new MTMVTimeLine();
        long start = 0;
        for (MTFormulaMediaModel media : model.getMedias()) {
            MTMVGroup group = MTMVGroup.create(media.getDuration());
            group.addTrack(tag(MTMVTrack.create(media.getConfigPath(), 0, media.getDuration(), 0), media));
            timeLine.pushBackGroup(group);
            if (media.getFilter() != null) {
                timeLine.addMixTrack(tag(MTARFilterTrack.create(media.getFilter().getConfigPath(), start,
                        media.getDuration()), media.getFilter()));
            }
            start += media.getDuration();
        }
        long total = start;
        for (MTFormulaSceneModel scene : model.getScenes()) {
            timeLine.addMixTrack(tag(MTARFilterTrack.create(scene.getConfigPath(), 0, total), scene));
        }
        for (MTFormulaBorderModel border : model.getBorders()) {
            timeLine.addMixTrack(tag(MTARBorderTrack.create(border.getConfigPath(), 0, total), border));
        }
        for (MTFormulaBubbleModel bubble : model.getBubbles()) {
            MTITrack track = bubble.getType() == 1
                    ? MTARLabelTrack.create(bubble.getConfigPath(), "", 0, total)
                    : MTARFrameTrack.create(bubble.getConfigPath(), 0, total);
            timeLine.addMixTrack(tag(track, bubble));
        }
        for (MTFormulaMusicModel music : model.getMusics()) {
            timeLine.addMixTrack(tag(MTMVTrack.create(music.getConfigPath(), 0, total, 0), music));
        }
        for (MTFormulaPIPModel pip : model.getPIPs()) {
            timeLine.addMixTrack(tag(MTMVTrack.create(pip.getConfigPath(), pip.getStartTime(),
                    pip.getEndTime() - pip.getStartTime(), 0), pip));
        }
        return timeLine;
    }

    private static MTITrack tag(MTITrack track, MTFormulaBaseModel model) {
        track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(model.getModelFamily()));
        track.setModelName(model.getModelName());
        return track;
    }
}
