/*
 * Applies the flash-mode check pattern to camera focus modes. Each public method switches on the
 * mode string, scans one model array for a case-insensitive exact match with Build.MODEL, and
 * returns false on a hit and true otherwise. All eight arrays are empty, so both methods return
 * true for every non-null mode; their answers change only when entries are added to the array for
 * the matching mode.
 */
package com.renvozo.library.media.camera.adapter;

import android.hardware.Camera;
import android.os.Build;

public class FocusModeBlacklist {
    /**
     * Read by isFocusModeAllowed for FOCUS_MODE_AUTO; an entry here makes that method return false
     * on the matching device.
     */
    private static final String[] autoFocusModels = new String[]{
    };

    private static final String[] continuousPictureFocusModels = new String[]{
    };

    private static final String[] continuousVideoFocusModels = new String[]{
    };

    private static final String[] fixedFocusModels = new String[]{
    };

    /**
     * The excluded arrays feed isFocusModeSupported instead, so a model must go into the array of
     * whichever method the caller consults.
     */
    private static final String[] autoFocusExcludedModels = new String[]{
    };

    private static final String[] continuousPictureFocusExcludedModels = new String[]{
    };

    private static final String[] continuousVideoFocusExcludedModels = new String[]{
    };

    private static final String[] fixedFocusExcludedModels = new String[]{
    };

    /**
     * Modes other than auto, continuous-picture, continuous-video and fixed, for example macro or
     * infinity, skip the switch and return true. A null mode throws NullPointerException.
     */
    public static boolean isFocusModeSupported(String mode) {
        switch (mode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                for (String model : autoFocusExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                for (String model : continuousPictureFocusExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                for (String model : continuousVideoFocusExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                for (String model : fixedFocusExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Same structure as isFocusModeSupported, but matched against the four non-excluded arrays.
     */
    public static boolean isFocusModeAllowed(String mode) {
        switch (mode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                for (String model : autoFocusModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                for (String model : continuousPictureFocusModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                for (String model : continuousVideoFocusModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                for (String model : fixedFocusModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }
}
