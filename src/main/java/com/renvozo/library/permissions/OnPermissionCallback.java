package com.renvozo.library.permissions;

import java.util.List;

/**
 * The answer to one permission request: granted lists the permissions given (all tells whether
 * every one asked was), denied lists those refused (never tells whether the system will no longer
 * ask).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
