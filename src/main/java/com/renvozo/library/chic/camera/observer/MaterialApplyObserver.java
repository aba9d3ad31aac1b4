package com.renvozo.library.chic.camera.observer;

import android.text.TextUtils;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.utils.SizeUtils;
import com.renvozo.library.chic.camera.state.MteeProcessor;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.render.mtee.ArKernel;
import com.renvozo.library.media.camera.render.ee.m.e;
import com.renvozo.library.media.camera.render.ee.q.d;
import com.renvozo.library.util.Debug.Debug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialApplyObserver implements d {

    /**
     * Final and may be null; H then returns before any parsing.
     */
    private final MaterialListener listener;

    public MaterialApplyObserver(MaterialListener listener) {
        this.listener = listener;
    }

    @Override
    public void H(ArKernel params, e materialPackage, List<e> preMaterialPackages) {
        if (listener == null) {
            return;
        }

        // The current package and the ArKernel are not read; with no previous packages nothing is
        // reported, not even onArCleared.
        if (preMaterialPackages == null || preMaterialPackages.isEmpty()) {
            return;
        }

        // 0: 滤镜结果, 1: AR 结果
        Map<Integer, String> result = new HashMap<>(16);
        // Packages are read in list order, and a later plain entry overwrites an earlier one, so
        // the last plain filter or AR path in the list wins.
        for (e pre : preMaterialPackages) {
            if (pre == null) {
                continue;
            }
            // d() entries are put after f() entries, so on a shared key the d() value is the one
            // used.
            Map<Integer, String> trackerNodeConfig = new HashMap<>(SizeUtils.scaleSize(16));
            trackerNodeConfig.putAll(pre.f());
            trackerNodeConfig.putAll(pre.d());

            for (Map.Entry<Integer, String> entry : trackerNodeConfig.entrySet()) {
                Boolean isFaceNeedStr = pre.i(entry.getKey());
                Boolean isBodyNeedStr = pre.h(entry.getKey());
                boolean isNeedFace = isFaceNeedStr != null && isFaceNeedStr;
                boolean isNeedBody = isBodyNeedStr != null && isBodyNeedStr;
                boolean isNeedFaceAndBody = isNeedFace || isNeedBody;
                // Key 2 feeds the filter slot, and keys listed in EffectTypes feed the AR
                // slot. An entry needing face or body tracking never supplies its path; it only
                // marks the slot "" if the slot is still empty, so a later plain entry still wins.
                // Example: A {2: "f1"} plain and B {2: "f2"} needing face give filter "f1".
                if (entry.getKey() == 2) {
                    if (!isNeedFaceAndBody) {
                        result.put(0, entry.getValue());
                    } else if (result.get(0) == null) {
                        result.put(0, "");
                    }

                } else {
                    // If one package holds several EffectTypes keys, which one lands in slot 1
                    // last depends on HashMap iteration order.
                    for (Integer key : MteeProcessor.Companion.getEffectTypes()) {
                        if (entry.getKey() == key) {
                            if (!isNeedFaceAndBody) {
                                result.put(1, entry.getValue());
                            } else if (result.get(1) == null) {
                                result.put(1, "");
                            }
                        }
                    }
                }
            }
        }

        String filterValue = result.get(0);
        if (filterValue != null) {
            if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                Debug.s("MTEEMaterialApplyObserver", "onParseFilter result = " + filterValue);
            }
            // An empty filter marker is only logged; unlike the AR slot, it triggers no callback.
            if (!TextUtils.isEmpty(filterValue)) {
                listener.onFilterParsed(filterValue);
            }
        }

        String circleValue = result.get(1);
        if (circleValue != null) {
            if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                Debug.s("MTEEMaterialApplyObserver", "onParseAR result = " + circleValue);
            }
            // Example: a single package whose only AR entry needs tracking leaves slot 1 as "",
            // which leads to onArCleared.
            if (TextUtils.isEmpty(circleValue)) {
                listener.onArCleared();
            } else {
                listener.onArParsed(circleValue);
            }
        }
    }

    @Override
    public void bindNodeManager(NodeManager manager) {

    }

    /**
     * Only onArCleared is abstract; the two parse callbacks do nothing by default.
     */
    public static abstract class MaterialListener {
        public void onFilterParsed(String filter) {

        }

        public abstract void onArCleared();

        public void onArParsed(String path) {

        }
    }
}
