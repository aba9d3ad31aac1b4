/*
 * Base for typed table parameters backed by a native object. load fills the three name strings
 * from native code, and subclasses extend load and sync for their own values. clone copies through
 * the runtime class's public copy constructor.
 */
package com.renvozo.mtee.params.table;

import java.lang.reflect.Constructor;

public class MTEETableParamBase implements Cloneable {

    public int type = 0;
    public boolean keep = false;

    public String m_zhName;
    public String m_enName;
    public String m_twName;

    protected long nativeInstance;

    public MTEETableParamBase() {

    }

    public MTEETableParamBase(MTEETableParamBase src) {
        nativeInstance = src.nativeInstance;
        type = src.type;
        keep = src.keep;
        m_zhName = src.m_zhName;
        m_enName = src.m_enName;
        m_twName = src.m_twName;
    }

    private native String native_getZhName(long nativeInstance);

    private native String native_getEnName(long nativeInstance);

    private native String native_getTwName(long nativeInstance);

    private native int native_getType(long nativeInstance);

    /**
     * Reads only the names; type is set by each subclass constructor rather than fetched.
     */
    void load() {
        m_zhName = native_getZhName(nativeInstance);
        m_enName = native_getEnName(nativeInstance);
        m_twName = native_getTwName(nativeInstance);
    }

    /**
     * Empty here, and subclasses call it first before sending their own value.
     */
    void sync() {

    }

    final void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
    }

    /**
     * clone looks up a public constructor whose single parameter is exactly the runtime class,
     * such as MTEETableParamSlider(MTEETableParamSlider). A subclass without one makes clone print
     * the exception and return null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public MTEETableParamBase clone() {
        MTEETableParamBase result = null;
        try {
            final Constructor<? extends MTEETableParamBase> papaMelon = (Constructor<? extends MTEETableParamBase>) getClass().getConstructor(getClass());
            result = papaMelon.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
