/*
 * Defines the permission operations a screen exposes. Each request method takes a caller-supplied
 * OnPermissionCallback, and the boolean checks read the current grant state without requesting.
 * resolve, through the shared Companion, finds an implementation on any object, either directly or
 * from a ComponentProvider.
 */
package com.renvozo.chic.host;

import androidx.annotation.Nullable;

import com.renvozo.library.permissions.OnPermissionCallback;

/**
 * Requests and checks of the album, phone-state, camera and audio permissions, and the tip that
 * sends the user to the permission settings.
 */
public interface PermissionCallback {

    Companion COMPANION = Companion.instance;

    void showPermissionSettingTip();

    void requestAlbumPermission(OnPermissionCallback request);

    void requestPhoneStatePermission(OnPermissionCallback request);

    boolean isAlbumPermissionGranted();

    void requestCameraPermission(OnPermissionCallback request);

    void requestAudioPermission(OnPermissionCallback request);

    boolean isAudioPermissionGranted();

    boolean isCameraPermissionGranted();

    /**
     * Delegates to COMPANION, so both entry points return the same result for any input.
     */
    @Nullable
    static PermissionCallback resolve(@Nullable Object raw) {
        return COMPANION.resolve(raw);
    }

    final class Companion {

        static final Companion instance = new Companion();

        private Companion() {
        }

        @Nullable
        public final PermissionCallback resolve(@Nullable Object raw) {
            if (raw instanceof PermissionCallback) {
                return (PermissionCallback) raw;
            }

            if (raw instanceof ComponentProvider) {
                Object component = ((ComponentProvider) raw).getComponent(PermissionCallback.class);
                if (component instanceof PermissionCallback) {
                    return (PermissionCallback) component;
                }
            }

            return null;
        }
    }
}
