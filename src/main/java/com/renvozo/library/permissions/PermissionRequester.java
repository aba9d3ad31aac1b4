/*
 * Collects permission names on a requester made by with(activity) and asks for them in one system
 * request. request copies the list and checks each permission. When all are held, it answers at
 * once. Otherwise it registers a one-shot launcher on the activity's result registry and launches
 * it for the missing permissions. When the user answers, the launcher unregisters itself and
 * dispatch re-checks every asked permission to split them into granted and denied. The activity
 * must be a ComponentActivity, because request casts it to one.
 */
package com.renvozo.library.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks an activity's user for runtime permissions and reports the answer to an OnPermissionCallback.
 */
public final class PermissionRequester {

    /**
     * Gives each registration its own registry key, such as permission_request_1 and then
     * permission_request_2, so that overlapping requests do not collide.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system settings page of this app, where the user can grant what was refused. */
    public static void gotoPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public PermissionRequester reset() {
        permissions.clear();
        return this;
    }

    public PermissionRequester addPermission(String permission) {
        // Duplicates are ignored and the order in which permissions were added is kept.
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /**
     * Permissions already held are answered at once; otherwise the system asks the user and the
     * answer comes through the activity's result registry.
     */
    public void request(OnPermissionCallback callback) {
        // Works on a snapshot, so calling addPermission or reset after request does not change
        // what is reported.
        final List<String> asked = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : asked) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(asked, true);
            return;
        }
        // The one-element array lets the result lambda reach the launcher, which is only assigned
        // after register returns.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission_request_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregisters on the first result, so the registry entry does not outlive this
                    // request.
                    holder[0].unregister();
                    // The result map is not read; dispatch asks the system again for every asked
                    // permission, including those that were already held.
                    dispatch(asked, callback);
                });
        holder[0].launch(missing.toArray(new String[0]));
    }

    private void dispatch(List<String> asked, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        // A mixed outcome calls onGranted with all set to false and then onDenied, in that order;
        // either call is skipped when its list is empty.
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                // never becomes true if any denied permission has no rationale to show; for
                // example, with two denied, one rationale of false is enough.
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            callback.onDenied(denied, never);
        }
    }
}
