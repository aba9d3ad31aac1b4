package com.renvozo.library.mtmediakit.effect.config;

/**
 * The base of an effect's range settings: a tag naming whose settings they are; copies come from clone().
 */
public class MTBaseRangeConfig implements Cloneable {
    protected final String tag;

    public MTBaseRangeConfig(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public Object clone() {
        return new MTBaseRangeConfig(tag);
    }
}
