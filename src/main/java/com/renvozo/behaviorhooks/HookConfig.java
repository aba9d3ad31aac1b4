/*
 * Assembles a list of hook classes and a set of behavior listeners with a fluent Builder, then
 * hands both to HookConfig. The entry points are newAll, newMiit and newBuilder. In this code only
 * addCustom puts entries into the hook list, and only addListener puts entries into the listener
 * set.
 */
package com.renvozo.behaviorhooks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于配置开启哪些 Hook 以及对应的监听器
 */
public class HookConfig {

    /**
     * Hook classes are kept in the order they were added, and duplicates stay because this is a
     * list.
     */
    private final List<Class> mHooks;
    /**
     * Because listeners are held in a set, adding an equal listener twice keeps only one copy, as
     * judged by equals and hashCode.
     */
    private final Set<IBehaviorListener> mListeners;

    private HookConfig(List<Class> hooks, Set<IBehaviorListener> listeners) {
        this.mHooks = hooks;
        this.mListeners = listeners;
    }

    public static HookConfig newAll() {
        return new Builder().enableAll().build();
    }

    public static HookConfig newMiit() {
        return new Builder().enableMiit().build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Class> getHooks() {
        return mHooks;
    }

    public Set<IBehaviorListener> getListeners() {
        return mListeners;
    }

    public static class Builder {

        private List<Class> hooks = new ArrayList<>();
        private HashSet<IBehaviorListener> listeners = new HashSet<>();

        public Builder addListener(IBehaviorListener behaviorListener) {
            listeners.add(behaviorListener);
            return this;
        }

        public Builder pmHooks() {
            return this;
        }

        public Builder settingHooks() {
            return this;
        }

        public Builder imeiHooks() {
            return this;
        }

        public Builder locationHooks() {
            return this;
        }

        public Builder addCustom(Class hook) {
            hooks.add(hook);
            return this;
        }

        public Builder wifiInfoHooks() {
            return this;
        }

        public Builder contentHooks() {
            return this;
        }

        public Builder runCmdHooks() {
            return this;
        }

        public Builder executorsHooks() {
            return this;
        }

        public Builder amHooks() {
            return this;
        }

        /**
         * Runs the enableMiit group first and then executorsHooks and amHooks, so everything
         * enableMiit selects is included.
         */
        public Builder enableAll() {
            enableMiit();
            executorsHooks();
            amHooks();
            return this;
        }

        public Builder enableMiit() {
            pmHooks();
            settingHooks();
            imeiHooks();
            locationHooks();
            wifiInfoHooks();
            contentHooks();
            runCmdHooks();
            return this;
        }

        /**
         * The builder's own list and set are passed in without copying. Calling addCustom or
         * addListener after build therefore also changes the config that was returned.
         */
        public HookConfig build() {
            return new HookConfig(hooks, listeners);
        }
    }
}
