// Stand-in for the native effects kernel (ArKernel): keeps the loaded materials, effect and option parameters, kernel config, fx mode, time offset, custom params and text layers in memory; material and parameter updates complete at once.
package com.renvozo.library.media.camera.render.mtee;

import com.renvozo.library.media.camera.render.ee.config.ParamUpdate;
import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.camera.render.ee.text.layer.TextItem;
import com.renvozo.library.media.camera.render.ee.text.layer.TextLayer;
import com.renvozo.mtee.option.MTEEOptionParams;
import com.renvozo.mtee.params.MTEEEffectParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArKernel implements HubController {
    public interface UpdateCallback {
        void onUpdated(int effectType, int result, Object extra);
    }

    public interface Editor<T> {
        void edit(T params);
    }

    public static class FeatureQuery {
        public boolean bIsMultiFaceEffect;
    }

    public static class KernelConfig {
        private int option;

        public void setOption(int option) {
            this.option = option;
        }

        public int getOption() {
            return option;
        }
    }

    public static class ConfigLoader {
        private final Map<Integer, String> configs = new HashMap<>();

        public void loadConfig(int type, String path) {
            configs.put(type, path);
        }

        public Map<Integer, String> getConfigs() {
            return configs;
        }
    }

    public static class TextLayerManager {
        private final List<TextLayer> textLayers = new ArrayList<>();

        public List<TextLayer> getTextLayers() {
            return textLayers;
        }

        public void updateTexts(List<TextItem> items) {
        }
    }

    private final Map<Integer, String> materials = new HashMap<>();
    private final Map<String, String> customParams = new HashMap<>();
    private final MTEEEffectParams effectParams = new MTEEEffectParams();
    private final MTEEOptionParams optionParams = new MTEEOptionParams();
    private final ConfigLoader publicParams = new ConfigLoader();
    private final TextLayerManager textLayerManager = new TextLayerManager();
    private final FeatureQuery featureQuery = new FeatureQuery();
    private KernelConfig kernelConfig = new KernelConfig();
    private int fxMode;
    private float timeOffset;

    private void load(ParamUpdate update) {
        for (Map.Entry<Integer, String> e : update.getPlistPaths().entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty() || e.getValue().equals(materials.get(e.getKey()))) {
                materials.remove(e.getKey());
            } else {
                materials.put(e.getKey(), e.getValue());
            }
        }
        customParams.putAll(update.getParams());
    }

    public void applyMaterials(ParamUpdate update, UpdateCallback callback) {
        load(update);
        if (callback != null) {
            callback.onUpdated(0, 0, null);
        }
    }

    public void updateParams(ParamUpdate update, UpdateCallback callback) {
        applyMaterials(update, callback);
    }

    public Map<Integer, String> getMaterials() {
        return materials;
    }

    public FeatureQuery getFeatureQuery() {
        return featureQuery;
    }

    public void editEffectParams(Editor<MTEEEffectParams> editor) {
        editor.edit(effectParams);
    }

    public void editOptionParams(Editor<MTEEOptionParams> editor) {
        editor.edit(optionParams);
    }

    public void loadPublicParams(Editor<ConfigLoader> editor) {
        editor.edit(publicParams);
    }

    public Map<Integer, String> loadPublicParamsConfigs() {
        return publicParams.getConfigs();
    }

    public KernelConfig getKernelConfig() {
        return kernelConfig;
    }

    public void setKernelConfig(KernelConfig config) {
        kernelConfig = config;
    }

    public void setFxMode(int mode) {
        fxMode = mode;
    }

    public int getFxMode() {
        return fxMode;
    }

    public void setTimeOffset(float offset) {
        timeOffset = offset;
    }

    public void setCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public TextLayerManager getTextLayerManager() {
        return textLayerManager;
    }
}
