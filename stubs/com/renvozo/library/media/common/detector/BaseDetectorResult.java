// Stand-in for the camera SDK's base of a frame's detection result: a cloneable holder.
package com.renvozo.library.media.common.detector;

public class BaseDetectorResult implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
