// Stand-in for the maker's video dispatch SDK (chaos, not served): hardware decode strategy read from the device's MediaCodecList.
package com.renvozo.chaos.dispatcher.strategy;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class StrategyFactory {
    private static final Strategy STRATEGY = new Strategy();

    private StrategyFactory() {
    }

    public static Strategy getStrategy() {
        return STRATEGY;
    }

    public static final class Strategy {
        public boolean isSupportH264HardDecode() {
            return getH264HardCodec() != null;
        }

        public boolean isSupportH265HardDecode() {
            return getH265HardCodec() != null;
        }

        public String getH264HardCodec() {
            return hardwareDecoder("video/avc");
        }

        public String getH265HardCodec() {
            return hardwareDecoder("video/hevc");
        }

        private static String hardwareDecoder(String mime) {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() || !info.isHardwareAccelerated()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return info.getName();
                    }
                }
            }
            return null;
        }
    }
}
