// Stand-in for the maker's native video engine (mtmvcore formula, not served): one media slot of a formula: its resource, length, volume, speed, placement, filter and transition.
package com.renvozo.media.mtmvcore.formula;

/**
 * Holds one media slot's values with defaults volume 1, edit centre 0.5, 0.5 at scale 1 and speed
 * value 1; speed, filter and transition start null, and only resource type and duration have
 * setters, so Gson fills the rest from the JSON.
 */
public class MTFormulaMediaModel extends MTFormulaBaseModel {
    private int resourceType;
    private long duration;
    private float originVolume = 1f;
    private Speed speed;
    private Edit edit = new Edit();
    private MTFormulaBaseModel filter;
    private MTFormulaBaseModel transition;

    public static class Speed {
        private int changeSpeedMode;
        private float value = 1f;
        private float[] curveSpeedTimings = new float[0];
        private float[] curveSpeedValues = new float[0];

        public int getChangeSpeedMode() {
            return changeSpeedMode;
        }

        public float getValue() {
            return value;
        }

        public float[] getCurveSpeedTimings() {
            return curveSpeedTimings;
        }

        public float[] getCurveSpeedValues() {
            return curveSpeedValues;
        }
    }

    public static class Edit {
        private float width;
        private float height;
        private float centerX = 0.5f;
        private float centerY = 0.5f;
        private float rotate;
        private float scale = 1f;
        private boolean backgroundBlur;
        private String backgroundColor;

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getRotate() {
            return rotate;
        }

        public float getScale() {
            return scale;
        }

        public boolean isBackgroundBlur() {
            return backgroundBlur;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getOriginVolume() {
        return originVolume;
    }

    public Speed getSpeed() {
        return speed;
    }

    public Edit getEdit() {
        return edit;
    }

    public MTFormulaBaseModel getFilter() {
        return filter;
    }

    public MTFormulaBaseModel getTransition() {
        return transition;
    }
}
