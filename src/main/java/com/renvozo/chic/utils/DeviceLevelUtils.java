/*
 * Scores the device by adding a base score from screen width and total memory (1000 to 4000) to a
 * CPU/GPU score capped at 999, so the thousands digit alone picks the tier. getDeviceLevel is the
 * single entry point: it serves a static cache, and otherwise either recomputes through
 * computeLevel or reads the level stored in DevicePrefs. Every tier predicate and width getter
 * goes through getDeviceLevel. isMemoryNormal is only updated on that first uncached call.
 */
package com.renvozo.chic.utils;

import com.renvozo.chic.routingcenter.LotusServices;
import com.renvozo.chic.routingcenter.ModuleCameraApi;
import com.renvozo.chic.utils.prefs.DevicePrefs;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DimenUtils;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class DeviceLevelUtils {

    public static final DeviceLevelUtils INSTANCE = new DeviceLevelUtils();
    private static final String TAG = "DeviceLevelUtils";
    private static final int TOP_LEVEL = 4000;
    private static final int UPPER_MID_LEVEL = 3000;
    private static final int MID_LEVEL = 2000;
    private static final int LOW_LEVEL = 1000;
    /**
     * Starts true and is cleared in getDeviceLevel when the heap limit is large, so reading it
     * before any level lookup gives the default.
     */
    private static boolean isMemoryNormal = true;
    /**
     * -1 means not yet resolved in this process.
     */
    private static int cachedLevel = -1;

    private DeviceLevelUtils() {
    }

    // Base score from screen width and total memory
    private final int estimateMemoryLevel() {
        long totalMemoryMb = TotalMemoryReader.getTotalMemoryMb();
        int widthPixels = DimenUtils.getScreenWidth();
        int memScore;
        // Thresholds are in MB: at 1080 px or wider, 6144 MB gives 4000, 4096 MB gives 3000, 2048
        // to 3071 MB gives 2000, and 1536 MB gives 1000.
        if (widthPixels >= 1080) {
            if (totalMemoryMb >= 5 * 1024) {
                memScore = TOP_LEVEL;
            } else if (totalMemoryMb >= 3 * 1024) {
                memScore = UPPER_MID_LEVEL;
            } else if (totalMemoryMb < 2 * 1024) {
                memScore = LOW_LEVEL;
            } else {
                memScore = MID_LEVEL;
            }
        } else if (widthPixels >= 720) {
            if (totalMemoryMb >= 4 * 1024) {
                memScore = UPPER_MID_LEVEL;
            } else if (totalMemoryMb < 2 * 1024) {
                memScore = LOW_LEVEL;
            } else {
                memScore = MID_LEVEL;
            }
        } else {
            // Below 720 px the base score never exceeds 2000, whatever the memory.
            if (totalMemoryMb < 2 * 1024) {
                memScore = LOW_LEVEL;
            } else {
                memScore = MID_LEVEL;
            }
        }
        return memScore;
    }

    private final int computeLevel() {
        int memScore = estimateMemoryLevel();
        int cpuLevel = -1;
        int gpuLevel = -1;
        // Index 0 is read as CPU and 1 as GPU; a null array leaves both at -1, which clampScore
        // raises to 0.
        Integer[] cpuGpuLevel = LotusServices.getService(ModuleCameraApi.class).getCpuGpuLevel();
        if (cpuGpuLevel != null) {
            cpuLevel = cpuGpuLevel[0];
            gpuLevel = cpuGpuLevel[1];
        }
        Debug.d(TAG, "computeLevel: cpu=" + cpuLevel + ",gpu=" + gpuLevel);
        int adapterScore = clampScore(cpuLevel, gpuLevel);
        int level = memScore + adapterScore;
        // The stored level is what getDeviceLevel reads back when the prefs flag says no recompute
        // is needed; the raw CPU and GPU values are stored alongside it.
        DevicePrefs.INSTANCE.setRecordDeviceNewLevel(level);
        DevicePrefs.INSTANCE.setDeviceLevelCpu(cpuLevel);
        DevicePrefs.INSTANCE.setDeviceLevelGpu(gpuLevel);
        return level;
    }

    // Stored adapter level if set, otherwise CPU/GPU score; capped at 999
    private final int clampScore(int cpuLevel, int gpuLevel) {
        int levelExt;
        int baseLevel;
        // A positive stored adapter level replaces the CPU/GPU score entirely, and is still capped
        // below.
        if (DevicePrefs.INSTANCE.getDeviceAdapterLevelExt() > 0) {
            levelExt = DevicePrefs.INSTANCE.getDeviceAdapterLevelExt();
            baseLevel = levelExt;
        } else {
            int cpuScore = RangesKt.coerceAtLeast(cpuLevel, 0);
            // Example: cpu 30 and gpu 40 give 300 + 400 = 700; added to a 3000 base that is 3700,
            // which is upper-mid.
            cpuScore = cpuScore * 10;
            int gpuScore = RangesKt.coerceAtLeast(gpuLevel, 0);
            gpuScore *= 10;
            baseLevel = cpuScore + gpuScore;
        }
        // The cap keeps the adapter score under 1000, so it can move a device within its tier but
        // never into the next one; cpu 60 and gpu 60 give 1200, which becomes 999.
        return RangesKt.coerceAtMost(baseLevel, 999);
    }

    public static final int getDeviceLevel() {
        int level;
        if (cachedLevel != -1) {
            return cachedLevel;
        }
        // 268435457 bytes is one byte over 256 MiB, so any larger heap limit marks memory as not
        // normal.
        if (Runtime.getRuntime().maxMemory() > 268435457L) {
            isMemoryNormal = false;
        }
        if (DevicePrefs.INSTANCE.isNeedRecomputeDeviceNewLevel()) {
            level = INSTANCE.computeLevel();
        } else {
            level = DevicePrefs.INSTANCE.getRecordDeviceNewLevel();
        }
        cachedLevel = level;
        return cachedLevel;
    }

    public static final boolean isHighLevel() {
        // Covers every level of 3000 and above.
        return isUpperMidLevel() || isTopLevel();
    }

    public static final boolean isTopLevel() {
        return getDeviceLevel() >= TOP_LEVEL;
    }

    public static final boolean isUpperMidLevel() {
        int deviceLevel = getDeviceLevel();
        return UPPER_MID_LEVEL <= deviceLevel && deviceLevel < TOP_LEVEL;
    }

    public static final boolean isMidLevel() {
        int deviceLevel = getDeviceLevel();
        return MID_LEVEL <= deviceLevel && deviceLevel < UPPER_MID_LEVEL;
    }

    public static final boolean isLowLevel() {
        // 2000 matches MID_LEVEL, so low, mid, upper-mid and top split the int range without gaps.
        return getDeviceLevel() < 2000;
    }

    public static final int getLevelCategory() {
        // Ranges are tested from lowest to highest, giving 1 to 4.
        if (isLowLevel()) {
            return 1;
        } else if (isMidLevel()) {
            return 2;
        } else if (isUpperMidLevel()) {
            return 3;
        } else if (isTopLevel()) {
            return 4;
        }
        return 0;
    }

    public static final boolean isLevelKnown() {
        return getDeviceLevel() != -1;
    }

    public static final int getBaseWidth() {
        return 1920;
    }

    public static final int getMaxWidth() {
        // Any level of 2000 or more gets 2560; low devices get 1920.
        return isHighLevel() ? 2560 : isMidLevel() ? 2560 : 1920;
    }

    public static final int getRenderWidth() {
        // A top-level device that is not 64-bit falls to the middle branch, because isHighLevel
        // includes top; that branch gives 1920 with normal memory and 2560 with a large heap,
        // while low devices get 1440 or 1920.
        return isTopLevel() && AbiUtils.is64BitDevice() ? 3265
                : (isMidLevel() || isHighLevel() ? (isMemoryNormal() ? 1920 : 2560)
                : (isMemoryNormal() ? 1440 : 1920));
    }

    public static final int getPreviewWidth() {
        // The model name is compared case-insensitively.
        return StringsKt.equals("H8296", DimenUtils.getDeviceModel(), true) ? 1920 : 2596;
    }

    public static final boolean isMemoryNormal() {
        return isMemoryNormal;
    }

}
