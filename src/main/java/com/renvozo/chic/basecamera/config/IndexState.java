/*
 * Holds a primary and a secondary index that both start at -1, the value the two unset checks test
 * for.
 */
package com.renvozo.chic.basecamera.config;

public final class IndexState {
    private int primaryIndex = -1;
    private int secondaryIndex = -1;

    public final int getSecondaryIndex() {
        return this.secondaryIndex;
    }

    public final int getPrimaryIndex() {
        return this.primaryIndex;
    }

    public final boolean isSecondaryIndexUnset() {
        return this.secondaryIndex == -1;
    }

    public final boolean isPrimaryIndexUnset() {
        return this.primaryIndex == -1;
    }

    /**
     * Only the primary index has a setter, so the secondary index stays -1 and
     * isSecondaryIndexUnset stays true.
     */
    public final void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }
}
