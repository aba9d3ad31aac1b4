/*
 * Sorts Facebook permission names into two ordered sets, publish and read. Both getters test each
 * name through isPublishPermission, so a name lands in at most one set. Nulls land in neither, and
 * so do empty names, since they are not publish names and the read filter drops them.
 */
package com.renvozo.libmtsns.Facebook;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Splits requested permissions into Facebook's publish and read permissions.
 */
final class FacebookUtils {
    private static final Set<String> OTHER_PUBLISH = new HashSet<>(Arrays.asList("ads_management", "create_event", "rsvp_event"));

    private FacebookUtils() {
    }

    /**
     * A name is a publish permission if it starts with publish or manage, or is one of the three
     * fixed names; e.g. publish_actions and manage_pages are publish, email is read.
     */
    static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
                || OTHER_PUBLISH.contains(permission));
    }

    static Set<String> getPublishPermissions(Collection<String> permissions) {
        // LinkedHashSet keeps the callers' order and drops duplicates; a null collection gives an
        // empty set.
        Set<String> result = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (isPublishPermission(permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }

    static Set<String> getReadPermissions(Collection<String> permissions) {
        Set<String> result = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !permission.isEmpty() && !isPublishPermission(permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }
}
