package com.renvozo.library.mtmediakit.constants;

/**
 * Where an AR effect's animation plays: on entry, on exit, looping, or in the middle.
 */
public enum MTARAnimationPlace {
    PLACE_IN(1),
    PLACE_OUT(2),
    PLACE_LOOP(3),
    PLACE_MID(4);

    private final int action;

    MTARAnimationPlace(int action) {
        this.action = action;
    }

    /**
     * The action the animation track runs for this place.
     */
    public int getAction() {
        return action;
    }
}
