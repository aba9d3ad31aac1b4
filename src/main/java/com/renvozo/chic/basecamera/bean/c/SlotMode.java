/*
 * Maps a mode number to a fixed order of five slot positions, set once in the constructor and read
 * through the getters. Modes 5 and 6 each spread the values 0 to 4 over the five slots, so each
 * value appears exactly once.
 */
package com.renvozo.chic.basecamera.bean.c;

public final class SlotMode {
    private int fifthSlot;
    private int firstSlot;
    private int fourthSlot;
    private final int mode;
    private int secondSlot;
    private int thirdSlot;

    public SlotMode(int mode) {
        this.mode = mode;
        // Slot order depends on the mode; any other mode leaves every slot at 0.
        if (mode == 5) {
            this.secondSlot = 0;
            this.thirdSlot = 1;
            this.fourthSlot = 2;
            this.fifthSlot = 3;
            this.firstSlot = 4;
        } else if (mode == 6) {
            this.thirdSlot = 0;
            this.secondSlot = 1;
            this.fifthSlot = 2;
            this.firstSlot = 3;
            this.fourthSlot = 4;
        }
    }

    public final int getFirstSlot() {
        return this.firstSlot;
    }

    public final int getSecondSlot() {
        return this.secondSlot;
    }

    public final int getThirdSlot() {
        return this.thirdSlot;
    }

    public final int getFourthSlot() {
        return this.fourthSlot;
    }

    public final int getFifthSlot() {
        return this.fifthSlot;
    }
}
