/*
 * Holds a hook-and-listener setup built through the nested fluent Builder: classes added with
 * addCustome go into an ordered list, listeners go into a hash set, and a print flag defaults to
 * true until printEnable changes it. newAll and newMiit run the Builder's preset chains before
 * build, while newBuilder hands out an empty Builder for callers to fill. build passes the
 * Builder's own list and set to the private constructor, so the Config and its Builder share them.
 */
package com.renvozo.behaviorhooks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Config {

    /**
     * Hook classes in the order they were added; the same class added twice appears twice.
     */
    private final List<Class> mHooks;
    private final Set<IBehaviorListener> mListeners;
    private final boolean enablePrint;

    private Config(List<Class> hooks, Set<IBehaviorListener> listeners, boolean enablePrint) {
        this.mHooks = hooks;
        this.mListeners = listeners;
        this.enablePrint = enablePrint;
    }

    public static Config newAll() {
        return new Builder().enableAll().build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Config newMiit() {
        return new Builder().enableMiit().build();
    }

    public boolean getEnablePrint() {
        return enablePrint;
    }

    public List<Class> getHooks() {
        return mHooks;
    }

    public Set<IBehaviorListener> getListeners() {
        return mListeners;
    }

    public static class Builder {

        private List<Class> hooks = new ArrayList<>();
        /**
         * A HashSet, so adding a listener equal to one already held leaves the set unchanged.
         */
        private HashSet<IBehaviorListener> listeners = new HashSet<>();
        private boolean enablePrint = true;

        public Builder addCustome(Class customHooks) {
            hooks.add(customHooks);
            return this;
        }

        public Builder addListener(IBehaviorListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder amHooks() {
            return this;
        }

        /**
         * No copy is made: calls on this Builder after build also change the returned Config's
         * hooks and listeners.
         */
        public Config build() {
            return new Config(hooks, listeners, enablePrint);
        }

        public Builder contentHooks() {
            return this;
        }

        /**
         * Runs the whole enableMiit chain first, then the executor and am presets.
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

        public Builder executorsHooks() {
            return this;
        }

        public Builder imeiHooks() {
            return this;
        }

        public Builder locationHooks() {
            return this;
        }

        public Builder pmHooks() {
            return this;
        }

        public Builder printEnable(boolean isEnable) {
            this.enablePrint = isEnable;
            return this;
        }

        public Builder runCmdHooks() {
            return this;
        }

        public Builder settingHooks() {
            return this;
        }

        public Builder wifiInfoHooks() {
            return this;
        }
    }

}
