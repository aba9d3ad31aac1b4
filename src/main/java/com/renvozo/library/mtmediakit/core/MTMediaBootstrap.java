/*
 * Constructing it obtains the shared MTMediaManager, creating the singleton on first use, and
 * reads its stored application context.
 */
package com.renvozo.library.mtmediakit.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MTMediaBootstrap {

    public MTMediaBootstrap() {
        final MTMediaManager manager = MTMediaManager.getInstance();
        manager.getContext();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new ArrayList<>();
    }

}
