/*
 * Hands out an AbTestingService chosen by whether the AbTesting library class can be loaded: the
 * library-backed service if it can, a no-op service if not. The presence check is cached in
 * libraryPresent under a class-wide lock. The chosen service is cached on the first getService
 * call.
 */
package com.renvozo.remote.connector.meepo;

import android.content.Context;

import com.renvozo.library.abtesting.AbTesting;

import java.util.ArrayList;

public class AbTestingProvider {

    private final Context context;
    private Boolean libraryPresent;

    private AbTestingService service;

    public AbTestingProvider(Context context) {
        this.context = context;
    }

    private boolean isLibraryPresent() {
        if (libraryPresent == null) {
            synchronized (AbTestingProvider.class) {
                // Checked again inside the lock so that a thread that waited does not run the
                // probe a second time.
                if (libraryPresent == null) {
                    try {
                        // Resolving the AbTesting class literal throws if the library is absent,
                        // and the catch below turns that into FALSE.
                        new ArrayList<>(1).add(AbTesting.class);
                        libraryPresent = Boolean.TRUE;
                    } catch (Throwable ignored) {
                        libraryPresent = Boolean.FALSE;
                    }
                }
            }
        }
        return libraryPresent;
    }

    public AbTestingService getService() {
        if (service == null) {
            service = isLibraryPresent() ? new LibraryAbTestingService(context) : new NoOpAbTestingService();
        }
        return service;
    }

}
