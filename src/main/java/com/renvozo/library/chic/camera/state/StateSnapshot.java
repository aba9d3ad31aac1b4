package com.renvozo.library.chic.camera.state;

import com.renvozo.library.chic.camera.makeup.effect.BaseEffectParam;
import com.renvozo.library.chic.camera.makeup.effect.ValueHolder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类储存保存的状态
 */
public class StateSnapshot {
    public ConcurrentHashMap<Integer, String> textMap;
    public ConcurrentHashMap<Integer, Float> floatMap;
    public ConcurrentHashMap<Integer, BaseEffectParam> listenerMap;

    public ValueHolder valueHolder;
    public ToggleState toggleState;


    public void apply(MteeProcessor processor) {
        // A null processor leaves every field as it was, including any earlier snapshot.
        if (processor == null) {
            return;
        }

        this.textMap = processor.getLoadedPlistPaths();
        this.floatMap = processor.getFaceLiftParams();
        this.listenerMap = processor.getEffectParams();

        this.valueHolder = processor.getEffectInfo();
        this.toggleState = processor.getExtraInfo();
    }
}
