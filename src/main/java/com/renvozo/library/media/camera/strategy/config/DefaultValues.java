package com.renvozo.library.media.camera.strategy.config;

/**
 * 配置缺省时使用的默认关键字
 */
public class DefaultValues {

    /**
     * 默认 s 关键字
     */
    public static String getSDefault() {
        // Matches the sDef part of the default map keys built in CameraConfigFactory, such as
        // "..._tDef-sDef".
        return "sDef";
    }

    /**
     * 默认 t 关键字
     */
    public static String getTDefault() {
        return "tDef";
    }

    /**
     * @return {@code getSDefault().equals(s)}
     */
    public static boolean isSDefault(String s) {
        // A null s returns false rather than throwing.
        return getSDefault().equals(s);
    }

    /**
     * @return {@code getTDefault().equals(t)}
     */
    public static boolean isTDefault(String t) {
        return getTDefault().equals(t);
    }
}
