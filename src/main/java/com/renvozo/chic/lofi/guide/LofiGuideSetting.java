/*
 * Ties the guide-needed preference stored under the key "_10010" to this bottom fragment: the
 * setter writes the passed flag and hasValidConfig() reads it back, while skipping is never
 * allowed.
 */
package com.renvozo.chic.lofi.guide;

import com.renvozo.chic.online.fragment.OnlineBottomFragment;
import com.renvozo.chic.utils.prefs.GuidePrefs;

public final class LofiGuideSetting extends OnlineBottomFragment {

    public void setGuideShown(boolean shown) {
        GuidePrefs.INSTANCE.setVideoRecordGuideNeeded("_10010", shown);
    }

    @Override
    public boolean hasValidConfig() {
        return GuidePrefs.INSTANCE.isVideoRecordGuideNeeded("_10010");
    }

    public boolean isGuideSkippable() {
        return false;
    }
}
