/*
 * Holds player options grouped by integer category, as string-valued and long-valued maps, and
 * pushes them into a PlayerController. Builder.build fills category 4 with decoding and buffering
 * settings, keeping caller values for four of them. It adds hardware decode flags only when the
 * device strategy supports them, then hands its arrays to a new instance. applyTo then sends every
 * entry to the controller as text.
 */
package video.options;

import androidx.collection.SparseArrayCompat;

import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;

import java.util.HashMap;
import java.util.Map;

public final class ProxyOptions {
    /**
     * The SparseArrayCompat keys are the categories later passed to setOption, each mapping option
     * names to values.
     */
    private SparseArrayCompat<HashMap<String, String>> stringOptions;
    private SparseArrayCompat<HashMap<String, Long>> longOptions;

    /**
     * Private so instances come only from Builder.build, which sets both fields.
     */
    private ProxyOptions() {
    }

    // Passes every option, keyed by category, to the controller as a string value
    public static void applyTo(PlayerController controller, ProxyOptions options) {
        // A null controller or null options makes the call a no-op.
        if (controller == null || options == null) {
            return;
        }
        // String options are sent before long ones, so the controller receives long values last,
        // and null or empty category maps are skipped.
        for (int i = 0; i < options.stringOptions.size(); i++) {
            int category = options.stringOptions.keyAt(i);
            HashMap<String, String> map = options.stringOptions.get(category);
            if (map == null || map.isEmpty()) {
                continue;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // String.valueOf turns a null value into the text null rather than skipping the
                // entry.
                controller.setOption(category, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        for (int i = 0; i < options.longOptions.size(); i++) {
            int category = options.longOptions.keyAt(i);
            HashMap<String, Long> map = options.longOptions.get(category);
            if (map == null || map.isEmpty()) {
                continue;
            }
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                // For example, a category 4 entry min-frames=300 becomes setOption(4,
                // "min-frames", "300").
                controller.setOption(category, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    private void setStringOptions(SparseArrayCompat<HashMap<String, String>> stringOptions) {
        this.stringOptions = stringOptions;
    }

    private void setLongOptions(SparseArrayCompat<HashMap<String, Long>> longOptions) {
        this.longOptions = longOptions;
    }

    public static class Builder {
        /**
         * These arrays are handed to the built ProxyOptions by reference, so a second build call
         * writes into maps an earlier instance still holds.
         */
        private final SparseArrayCompat<HashMap<String, String>> stringOptions = new SparseArrayCompat<>();
        private final SparseArrayCompat<HashMap<String, Long>> longOptions = new SparseArrayCompat<>();
        /**
         * build encodes each boolean as 1 or 0 under category 4; exact seek defaults to on and the
         * other flags to off.
         */
        private boolean exactSeek = true;
        private boolean audioRateTimescale = false;
        private boolean nonAutoPlay = false;
        private boolean hardwareDecode = false;
        /**
         * Values below 50 are replaced by 300 at build time.
         */
        private long minFrames = 300L;
        /**
         * 8 * 1024 * 1024 = 8388608.
         */
        private long maxBufferSize = 8 * 1024 * 1024L;

        /**
         * Merges into the category's existing map, creating it on first use, so a later put for
         * the same key replaces the earlier value.
         */
        private void putLongOption(Integer category, String key, Long value) {
            HashMap<String, Long> existing = longOptions.get(category);
            if (existing != null) {
                existing.put(key, value);
            } else {
                HashMap<String, Long> map = new HashMap<>();
                map.put(key, value);
                longOptions.put(category, map);
            }
        }

        public ProxyOptions build() {
            // Category 4 is created first so the lookups below can read it. It is the same map
            // putLongOption writes into, so the containsKey checks also see values put earlier in
            // this method.
            HashMap<String, Long> category4 = longOptions.get(4);
            if (category4 == null) {
                category4 = new HashMap<>();
                longOptions.put(4, category4);
            }

            // A minFrames of 40 becomes 300, while 50 or more is kept as is. These six keys always
            // overwrite any earlier value.
            putLongOption(4, "min-frames", minFrames < 50 ? 300L : minFrames);
            putLongOption(4, "exact-seek", exactSeek ? 1L : 0L);
            putLongOption(4, "max-buffer-size", maxBufferSize);
            putLongOption(4, "audio-rate-timescale", audioRateTimescale ? 1L : 0L);
            putLongOption(4, "non-auto-play-mode", nonAutoPlay ? 1L : 0L);
            putLongOption(4, "decoder-config-flags", 3L);
            // Values already present under category 4 win over these defaults
            putLongOption(4, "buffering-check-per-ms", category4.containsKey("buffering-check-per-ms") ? category4.get("buffering-check-per-ms") : Long.valueOf(50L));
            // For instance, a preset buffer-progress-frames of 10 is written back unchanged, while
            // an absent one becomes 5.
            putLongOption(4, "buffer-progress-frames", category4.containsKey("buffer-progress-frames") ? category4.get("buffer-progress-frames") : Long.valueOf(5L));
            putLongOption(4, "audio-buffer-indicator", category4.containsKey("audio-buffer-indicator") ? category4.get("audio-buffer-indicator") : Long.valueOf(0L));
            putLongOption(4, "lent-hevc", category4.containsKey("lent-hevc") ? category4.get("lent-hevc") : Long.valueOf(1L));
            // Each codec key is written only when hardware decoding was requested and the strategy
            // reports support for that codec; otherwise nothing is written for it.
            if (hardwareDecode) {
                if (StrategyFactory.getStrategy().isSupportH264HardDecode()) {
                    putLongOption(4, "mediacodec-avc", 1L);
                }
                if (StrategyFactory.getStrategy().isSupportH265HardDecode()) {
                    putLongOption(4, "mediacodec-hevc", 1L);
                }
            }

            ProxyOptions options = new ProxyOptions();
            options.setLongOptions(longOptions);
            options.setStringOptions(stringOptions);
            return options;
        }
    }
}
