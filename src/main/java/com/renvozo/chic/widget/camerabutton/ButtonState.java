/*
 * Mutable state shared by the button, its animators and its mode parts; every field is public and
 * written directly by them.
 */
package com.renvozo.chic.widget.camerabutton;

public class ButtonState {
    public int mode = 0;
    public int state = 1;
    public float animFraction = 0.0f;
    public ButtonPaints paints;
    public float baseRadius;
    public float targetRadius;

    /**
     * Progress arc length in degrees. Only updateProgress raises it, and only reset returns it to
     * 0.
     */
    public int sweepAngle = 0;
    public long elapsedTime = 0;
    public long minRecordDuration = 1000;
    public long maxRecordDuration = 60000L;
    public boolean isReleased = true;
    public boolean isPolling = false;

    /**
     * The paints must be created before reset, because they are built from the config only once.
     */
    public ButtonState(ButtonConfig buttonConfig) {
        paints = createPaints(buttonConfig);
        reset(buttonConfig);
    }

    protected ButtonPaints createPaints(ButtonConfig buttonConfig) {
        return new ButtonPaints(buttonConfig);
    }

    /**
     * Clears drawing and progress fields only; mode, state, isReleased and the duration limits are
     * kept.
     */
    public void reset(ButtonConfig buttonConfig) {
        baseRadius = buttonConfig.getInset();
        targetRadius = buttonConfig.getNormalScale();
        animFraction = 0.0f;
        sweepAngle = 0;
        elapsedTime = 0;
        isPolling = false;
    }
}
