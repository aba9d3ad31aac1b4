/*
 * Reports whether optional libraries are on the classpath by touching their classes and catching
 * the error a missing class raises. Each of the three checks keeps its answer in its own Boolean,
 * where null means not yet checked. The probe therefore runs on the first call per library, and
 * later calls return the cached value. The class literals go into the shared set under the class
 * lock because HashSet does not synchronize its own writes.
 */
package com.renvozo.remote.connector;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;
import com.renvozo.library.analytics.AnalyticsReporter;

import java.util.HashSet;
import java.util.Set;

public final class LibraryAvailability {

    // Referencing the classes makes a missing library fail with a Throwable
    private static final Set<Class> knownClasses = new HashSet<>(10);

    private static Boolean advertisingAvailable = null;
    private static Boolean analyticsSdkAvailable = null;
    private static Boolean firebaseAvailable = null;

    /**
     * The constructor throws, so no instance can be made, not even by reflection; the class is
     * used only through its static methods.
     */
    private LibraryAvailability() {
        throw new UnsupportedOperationException();
    }

    public static boolean isFirebaseAnalyticsAvailable() {
        if (firebaseAvailable == null) {
            try {
                synchronized (LibraryAvailability.class) {
                    knownClasses.add(FirebaseAnalytics.class);
                    knownClasses.add(AnalyticsConnector.class);
                    knownClasses.add(AnalyticsConnectorImpl.class);
                }
                // This is reached only if all three classes resolved. A Throwable from any missing
                // one skips to the catch and caches FALSE instead.
                firebaseAvailable = Boolean.TRUE;
            } catch (Throwable t) {
                firebaseAvailable = Boolean.FALSE;
            }
        }
        return firebaseAvailable;
    }

    public static boolean isAdvertisingIdAvailable() {
        if (advertisingAvailable == null) {
            try {
                synchronized (LibraryAvailability.class) {
                    knownClasses.add(AdvertisingIdClient.class);
                    knownClasses.add(AdvertisingIdClient.Info.class);
                }
                advertisingAvailable = Boolean.TRUE;
            } catch (Throwable t) {
                advertisingAvailable = Boolean.FALSE;
            }
        }
        return advertisingAvailable;
    }

    public static boolean isAnalyticsSdkAvailable() {
        if (analyticsSdkAvailable == null) {
            try {
                synchronized (LibraryAvailability.class) {
                    // Only this one class is probed, so its presence alone decides the analytics
                    // SDK answer.
                    knownClasses.add(AnalyticsReporter.class);
                }
                analyticsSdkAvailable = Boolean.TRUE;
            } catch (Throwable t) {
                analyticsSdkAvailable = Boolean.FALSE;
            }
        }
        return analyticsSdkAvailable;
    }

}
