/*
 * Constants for what an effect is bound to (a clip, a picture-in-picture item or unknown) and the
 * default empty special id.
 */
package com.renvozo.library.mtmediakit.constants;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.model.MTClipWrap;

@Keep
public class MTMediaSpecialIdConstants {
    public static final int BIND_TARGET_CLIP = 1;
    public static final int BIND_TARGET_PIP = 2;
    public static final int BIND_TARGET_UNKNOWN = -1;
    public static final String DEFAULT_SPECIAL_ID = "";
    public static final String[] DEFAULT_MULTI_SPECIAL_ID = {DEFAULT_SPECIAL_ID};

    /**
     * Starts unbound: the target is unknown and there is no clip wrap or effect handle until a
     * caller fills them in.
     */
    public static class BindInfo {
        public int bindTarget = BIND_TARGET_UNKNOWN;
        public MTClipWrap clipWrap = null;
        public EffectHandle effectHandle = null;
    }
}
