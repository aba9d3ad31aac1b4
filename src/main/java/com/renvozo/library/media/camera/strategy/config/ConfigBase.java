/*
 * Reads typed values out of a map of remote config entries, keyed by a base name plus a scene and
 * mode suffix. Single values (Boolean, Long) and grouped values (preview sizes, picture ratios,
 * capture sizes) are looked up first under the exact scene and mode, then with the default mode,
 * then with the default scene, stopping at the first hit. Grouped values are gathered by scanning
 * every entry whose key extends the built key. Entries that fail to parse are logged and skipped
 * without stopping the read.
 */
package com.renvozo.library.media.camera.strategy.config;

import android.text.TextUtils;

import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ConfigBase {

    /**
     * Only the three-argument constructor sets it; otherwise getRawValue returns null.
     */
    private ConfigSource source;
    private final String prefix;
    /**
     * Shared by all lookups; an instance from the one-argument constructor has an empty map, so
     * every lookup on it comes back null or empty.
     */
    private Map<String, RemoteConfigValue> values;

    public ConfigBase(String prefix) {
        this(prefix, new HashMap<>(16));
    }

    public ConfigBase(String prefix, Map<String, RemoteConfigValue> values) {
        this.prefix = prefix;
        this.values = values;
    }

    public ConfigBase(String prefix, Map<String, RemoteConfigValue> values, ConfigSource source) {
        this.prefix = prefix;
        this.values = values;
        this.source = source;
    }

    /**
     * An empty scene or mode is replaced by its default, giving key_scene-mode, e.g. key "k",
     * scene "a", mode "b" gives "k_a-b".
     */
    private String buildKey(String key, String scene, String mode) {

        String suffix = String.format("_%s-%s",
                TextUtils.isEmpty(scene) ? DefaultValues.getTDefault() : scene,
                TextUtils.isEmpty(mode) ? DefaultValues.getSDefault() : mode);


        return key + suffix;
    }

    private Map<SimpleKey, SizeConfig> queryPreviewSizes(String key) {
        return parsePreviewSizes(key, values);
    }

    /**
     * Reads every entry whose key starts with the built key and a "-". Example: "k_a-b-1-2" splits its last
     * "_" part into [a, b, 1, 2], and at least four fields are required. Only the first two fields
     * form the SimpleKey here. Values have the form "width-height".
     */
    private Map<SimpleKey, SizeConfig> parsePreviewSizes(String key, Map<String, RemoteConfigValue> values) {
        Map<SimpleKey, SizeConfig> result = new HashMap<>(16);

        // The inner try handles one entry at a time, so a malformed entry is skipped without
        // losing the rest. This outer try covers failures of the map itself, such as a null map,
        // and still returns whatever was collected.
        try {
            Set<Map.Entry<String, RemoteConfigValue>> entries = values.entrySet();
            for (Map.Entry<String, RemoteConfigValue> entry : entries) {
                try {
                    String entryKey = entry.getKey();
                    // Appending "-" stops "k_a-bc-1-2" from matching the built key "k_a-b", while
                    // "k_a-b-1-2" matches.
                    if (!entryKey.startsWith(key + "-")) {
                        continue;
                    }
                    String[] keyParts = entryKey.split("_");
                    if (keyParts.length < 2) {
                        CameraLog.error(getPrefix(), "parse format error! key:" + entryKey);
                        continue;
                    }

                    String[] item = keyParts[keyParts.length - 1].split("-");
                    if (item.length < 4) {
                        CameraLog.error(getPrefix(), "parse format error! key:" + entryKey);
                        continue;
                    }
                    SimpleKey keyItem = new SimpleKey(item[0], item[1]);

                    // A value such as "1920-1080" gives SizeConfig(1920, 1080); a non-number or
                    // missing part throws, and the catch below drops just this entry.
                    String entryValue = entry.getValue().asString();
                    String[] split = entryValue.split("-");
                    SizeConfig sizeConfig = new SizeConfig(Integer.parseInt(split[0]), Integer.parseInt(split[1]));

                    // If two entries yield equal keys, whichever the map iterates last wins.
                    result.put(keyItem, sizeConfig);
                } catch (Exception e) {
                    CameraLog.logException(getPrefix(), e);
                }
            }
        } catch (Exception e) {
            CameraLog.logException(getPrefix(), e);
        }


        return result;
    }

    private Map<AspectRatio, PictureRatio> queryPictureRatios(String key) {
        return parsePictureRatios(key, values);
    }

    /**
     * Keys need four fields after the last underscore, e.g. "k_a-b-4-3" becomes AspectRatio("a",
     * "b", 4, 3). Values need three fields, e.g. "4-3-true" becomes PictureRatio(4, 3, true).
     */
    private Map<AspectRatio, PictureRatio> parsePictureRatios(String key, Map<String, RemoteConfigValue> values) {
        Map<AspectRatio, PictureRatio> result = new HashMap<>(16);

        try {
            Set<Map.Entry<String, RemoteConfigValue>> entries = values.entrySet();
            for (Map.Entry<String, RemoteConfigValue> entry : entries) {
                try {
                    String entryKey = entry.getKey();
                    if (!entryKey.startsWith(key + "-")) {
                        continue;
                    }
                    String[] keyParts = entryKey.split("_");
                    if (keyParts.length < 2) {
                        CameraLog.error(getPrefix(), "parse format error! key:" + entryKey);
                        continue;
                    }

                    String[] item = keyParts[keyParts.length - 1].split("-");
                    if (item.length < 4) {
                        CameraLog.error(getPrefix(), "parse format error! key:" + entryKey);
                        continue;
                    }
                    AspectRatio keyItem = new AspectRatio(item[0], item[1], Integer.parseInt(item[2]), Integer.parseInt(item[3]));

                    String entryValue = entry.getValue().asString();
                    String[] split = entryValue.split("-");
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                    // other third part means false; a missing third part throws and the entry is
                    // skipped.
                    PictureRatio ratioConfig = new PictureRatio(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Boolean.parseBoolean(split[2]));
                    result.put(keyItem, ratioConfig);
                } catch (Exception e) {
                    CameraLog.logException(getPrefix(), e);
                }
            }
        } catch (Exception e) {
            CameraLog.logException(getPrefix(), e);
        }

        return result;
    }

    private Map<AspectRatio, SizeConfig> queryCaptureSizes(String key) {
        return parseCaptureSizes(key, values);
    }

    /**
     * Same key layout as picture ratios, but the value carries three integers, e.g. "1920-1080-2"
     * becomes SizeConfig(1920, 1080, 2).
     */
    private Map<AspectRatio, SizeConfig> parseCaptureSizes(String key, Map<String, RemoteConfigValue> values) {
        Map<AspectRatio, SizeConfig> result = new HashMap<>(16);
        try {
            Set<Map.Entry<String, RemoteConfigValue>> entries = values.entrySet();
            for (Map.Entry<String, RemoteConfigValue> entry : entries) {
                try {
                    String entryKey = entry.getKey();
                    if (!entryKey.startsWith(key + "-")) {
                        continue;
                    }
                    String[] keyParts = entryKey.split("_");
                    if (keyParts.length < 2) {
                        CameraLog.error(getPrefix(), "parse format error! key:" + entryKey);
                        continue;
                    }

                    String[] item = keyParts[keyParts.length - 1].split("-");
                    if (item.length < 4) {
                        CameraLog.error(getPrefix(), "parse format error! key:" + entryKey);
                        continue;
                    }
                    AspectRatio keyItem = new AspectRatio(item[0], item[1], Integer.parseInt(item[2]), Integer.parseInt(item[3]));

                    String entryValue = entry.getValue().asString();
                    String[] split = entryValue.split("-");
                    SizeConfig sizeConfig = new SizeConfig(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    result.put(keyItem, sizeConfig);
                } catch (Exception e) {
                    CameraLog.logException(getPrefix(), e);
                }
            }
        } catch (Exception e) {
            CameraLog.logException(getPrefix(), e);
        }

        return result;
    }

    /**
     * Delegates to the source with the full values map; without a source the answer is null.
     */
    protected Object getRawValue(String key) {
        if (source != null) {
            return source.getValue(key, values);
        }
        return null;
    }

    /**
     * Null covers both an absent key and a value that fails to convert; the failure is logged with
     * the key.
     */
    protected Boolean getBooleanValue(String key) {
        try {
            RemoteConfigValue value = values.get(key);
            return value != null ? value.asBoolean() : null;
        } catch (Exception e) {
            CameraLog.logKeyException(getPrefix(), key, e);
        }
        return null;
    }

    /**
     * Example with scene "a" and mode "b", neither a default, where D and T stand for the default
     * mode and scene: tries "k_a-b", then "k_a-D", then "k_T-D". The pair of default scene with
     * the original mode is never tried, and a default mode skips the second step.
     */
    protected Boolean getBooleanWithFallback(String key, String scene, String mode) {
        String resultKey = buildKey(key, scene, mode);

        Boolean result = getBooleanValue(resultKey);
        if (result == null) {
            // Mode is overwritten here so the scene fallback below also uses the default mode.
            if (!DefaultValues.isSDefault(mode)) {
                mode = DefaultValues.getSDefault();
                result = getBooleanValue(buildKey(key, scene, mode));
            }

            if (result == null && !DefaultValues.isTDefault(scene)) {
                result = getBooleanValue(buildKey(key, DefaultValues.getTDefault(), mode));
            }
        }

        return result;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Same null rules as getBooleanValue, converting with asLong.
     */
    protected Long getLongValue(String key) {
        try {
            RemoteConfigValue value = values.get(key);
            return value != null ? value.asLong() : null;
        } catch (Exception e) {
            CameraLog.logKeyException(getPrefix(), key, e);
        }

        return null;
    }

    /**
     * Same fallback order as getBooleanWithFallback, for Long values.
     */
    protected Long getLongWithFallback(String key, String scene, String mode) {
        String resultKey = buildKey(key, scene, mode);

        Long result = getLongValue(resultKey);
        if (result == null) {
            if (!DefaultValues.isSDefault(mode)) {
                mode = DefaultValues.getSDefault();
                result = getLongValue(buildKey(key, scene, mode));
            }

            if (result == null && !DefaultValues.isTDefault(scene)) {
                result = getLongValue(buildKey(key, DefaultValues.getTDefault(), mode));
            }
        }

        return result;
    }

    //region get multi
    protected Map<SimpleKey, SizeConfig> getPreviewSizes(String key, String scene, String mode) {
        // An empty map counts as a miss and triggers the same mode-then-scene fallback as the
        // single-value lookups. If every step is empty, the last empty map is returned, not null.
        Map<SimpleKey, SizeConfig> result = queryPreviewSizes(buildKey(key, scene, mode));

        if (result == null || result.isEmpty()) {
            if (!DefaultValues.isSDefault(mode)) {
                mode = DefaultValues.getSDefault();
                result = queryPreviewSizes(buildKey(key, scene, mode));
            }

            if ((result == null || result.isEmpty()) && !DefaultValues.isTDefault(scene)) {
                result = queryPreviewSizes(buildKey(key, DefaultValues.getTDefault(), mode));
            }
        }
        return result;
    }

    protected Map<AspectRatio, PictureRatio> getPictureRatios(String key, String scene, String mode) {
        Map<AspectRatio, PictureRatio> result = queryPictureRatios(buildKey(key, scene, mode));
        if (result == null || result.isEmpty()) {
            if (!DefaultValues.isSDefault(mode)) {
                mode = DefaultValues.getSDefault();
                result = queryPictureRatios(buildKey(key, scene, mode));
            }

            if ((result == null || result.isEmpty()) && !DefaultValues.isTDefault(scene)) {
                result = queryPictureRatios(buildKey(key, DefaultValues.getTDefault(), mode));
            }
        }

        return result;
    }

    protected Map<AspectRatio, SizeConfig> getCaptureSizes(String key, String scene, String mode) {
        Map<AspectRatio, SizeConfig> result = queryCaptureSizes(buildKey(key, scene, mode));
        if (result == null || result.isEmpty()) {
            if (!DefaultValues.isSDefault(mode)) {
                mode = DefaultValues.getSDefault();
                result = queryCaptureSizes(buildKey(key, scene, mode));
            }

            if ((result == null || result.isEmpty()) && !DefaultValues.isTDefault(scene)) {
                result = queryCaptureSizes(buildKey(key, DefaultValues.getTDefault(), mode));
            }
        }

        return result;
    }
    //endregion
}
