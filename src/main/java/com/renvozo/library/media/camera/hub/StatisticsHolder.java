/*
 * Builds an enabled statistics component that reports through the APM event reporter, presets its
 * effect_id param and sets the given mode. The camera controller registers the component and
 * switches it active or inactive along with the preview.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.hub.contract.control.BaseEventController;
import com.renvozo.library.media.camera.statistics.StatisticsComponent;
import com.renvozo.library.media.camera.statistics.event.ApmEventReporter;

public class StatisticsHolder extends BaseEventController {
    public StatisticsComponent statistics;

    public StatisticsHolder(int statisticsMode) {
        StatisticsComponent.Builder builder = new StatisticsComponent.Builder();
        builder.setEnabled(true);
        builder.setReporter(ApmEventReporter.getInstance());
        statistics = builder.build();
        statistics.putParam("effect_id", "");
        statistics.setMode(statisticsMode);
    }

    public StatisticsComponent getStatistics() {
        return statistics;
    }
}
