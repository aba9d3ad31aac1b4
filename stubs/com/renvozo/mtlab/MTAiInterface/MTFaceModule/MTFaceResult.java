// Stand-in for the AI detection engine's MTFaceResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

public class MTFaceResult implements Cloneable {
    public MTFace[] faces;
    public android.util.Size size;
    public int orientation;

    @Override
    public MTFaceResult clone() throws CloneNotSupportedException {
        MTFaceResult copy = (MTFaceResult) super.clone();
        copy.faces = faces == null ? null : faces.clone();
        return copy;
    }
}
