// Stand-in for the camera SDK's statistics registry: the statistics objects registered by class.
package com.renvozo.library.media.renderarch.arch.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();
    private final Map<Class<?>, Object> statistics = new HashMap<>();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public synchronized <T> T getStatistics(Class<T> type) {
        return type.cast(statistics.get(type));
    }
}
