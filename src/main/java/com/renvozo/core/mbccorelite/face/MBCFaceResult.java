package com.renvozo.core.mbccorelite.face;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * The engine's face result as the still-image helpers read it: the faces found, null when the
 * engine gave no face result.
 */
public class MBCFaceResult {
    public MTFace[] faces;

    public MBCFaceResult(MTFaceResult result) {
        faces = result == null ? null : result.faces;
    }
}
