/*
 * Pairs a fixed target visibility with an original visibility that stays null until
 * setOriginalVisibility records it. A null value therefore means nothing has been saved yet.
 */
package com.renvozo.chic.data.bean;

public final class ViewVisibilityState {

    private final int targetVisibility;

    private Integer originalVisibility;

    public ViewVisibilityState(int visibility) {
        this.targetVisibility = visibility;
    }

    public final Integer getOriginalVisibility() {
        return this.originalVisibility;
    }

    public final int getTargetVisibility() {
        return this.targetVisibility;
    }

    public final void setOriginalVisibility(Integer originalVisibility) {
        this.originalVisibility = originalVisibility;
    }

}
