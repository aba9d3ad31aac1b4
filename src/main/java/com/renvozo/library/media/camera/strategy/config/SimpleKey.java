/*
 * A config key named "simpleKey" that carries only the optional scene and mode, used where a size
 * map needs no ratio parameter.
 */
package com.renvozo.library.media.camera.strategy.config;

/**
 * 简单的配置键，没有参数
 */
public class SimpleKey extends ConfigKey {

    static {
        new SimpleKey();
    }

    public SimpleKey() {
        super("simpleKey");
    }

    /**
     * 构造一个通用的简单key
     */
    public SimpleKey(String scene, String mode) {
        super("simpleKey", scene, mode);
    }
}
