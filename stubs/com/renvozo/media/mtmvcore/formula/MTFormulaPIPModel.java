// Stand-in for the maker's native video engine (mtmvcore formula, not served): a picture-in-picture of a formula, shown from its start to its end time.
package com.renvozo.media.mtmvcore.formula;

public class MTFormulaPIPModel extends MTFormulaMediaModel {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
