/*
 * Decides, for the running device's Build.MODEL, whether a camera flash mode may be used. It does
 * this through two static checks that share one shape: a switch on the mode string picks a model
 * array, and a case-insensitive exact match of Build.MODEL against any entry returns false,
 * otherwise true. isFlashModeAllowed reads the four populated arrays. isFlashModeSupported reads
 * the four excluded arrays, which are empty, so it returns true for every non-null mode.
 */
package com.renvozo.library.media.camera.adapter;

import android.hardware.Camera;
import android.os.Build;

public class FlashModeBlacklist {
    /**
     * Models on which isFlashModeAllowed refuses FLASH_MODE_AUTO. Entries are compared whole with
     * equalsIgnoreCase, so an entry matches a model string that differs only in letter case, but
     * not a longer model string that merely starts with it.
     */
    private static final String[] autoModels = new String[]{"A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Read for FLASH_MODE_ON and holds the same entries as autoModels, so a listed device is
     * refused every checked mode. A model has to be added to the array of each mode it should
     * lose.
     */
    private static final String[] onModels = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Read for FLASH_MODE_OFF; a match here makes isFlashModeAllowed refuse even turning the flash
     * off on that model.
     */
    private static final String[] offModels = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Read for FLASH_MODE_TORCH, with the same entries as the three arrays above.
     */
    private static final String[] torchModels = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * The four excluded arrays are read only by isFlashModeSupported; while they stay empty, every
     * loop there ends without a match.
     */
    private static final String[] autoFlashExcludedModels = new String[]{
    };

    private static final String[] onFlashExcludedModels = new String[]{
    };

    private static final String[] offFlashExcludedModels = new String[]{
    };

    private static final String[] torchFlashExcludedModels = new String[]{
    };

    /**
     * Returns false only when Build.MODEL equals, ignoring case, an entry of the excluded array
     * for the given mode. A mode outside the four cases skips every loop and yields true, and a
     * null mode throws NullPointerException from the string switch.
     */
    public static boolean isFlashModeSupported(String mode) {
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_AUTO:
                for (String model : autoFlashExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                // Leaving the switch when no entry matched reaches the shared return true below.
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                for (String model : onFlashExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                for (String model : offFlashExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                for (String model : torchFlashExcludedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Same lookup as isFlashModeSupported, but against autoModels, onModels, offModels and
     * torchModels. On a device whose model equals a listed entry in any case, FLASH_MODE_TORCH
     * returns false; an unlisted model, or a mode such as red-eye that has no case, returns true.
     */
    public static boolean isFlashModeAllowed(String mode) {
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_AUTO:
                for (String model : autoModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                for (String model : onModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                for (String model : offModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                for (String model : torchModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }
}
