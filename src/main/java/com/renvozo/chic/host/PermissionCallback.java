package com.renvozo.chic.host;

import androidx.annotation.Nullable;

import com.renvozo.library.permissions.OnPermissionCallback;

/**
 * Callbacks for one permission request flow: request, grant, denial, rationale and never-ask-again
 * outcomes.
 */
public interface PermissionCallback {

    Companion COMPANION = Companion.instance;

    void requestPermissions();

    void onPermissionGranted(OnPermissionCallback request);

    void onPermissionDenied(OnPermissionCallback request);

    boolean shouldShowRationale();

    void onPermissionNeverAskAgain(OnPermissionCallback request);

    void onPermissionRationale(OnPermissionCallback request);

    boolean isPermissionGranted();

    boolean isRequesting();

    @Nullable
    static PermissionCallback resolve(@Nullable Object raw) {
        return COMPANION.resolve(raw);
    }

    final class Companion {

        static final Companion instance = new Companion();

        private Companion() {
        }

        /**
         * Uses the direct implementation first, then a ComponentProvider. Returns null otherwise,
         * including for null input.
         */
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
