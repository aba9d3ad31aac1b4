/*
 * Describes a width:height aspect ratio as a config key named "ratio", optionally tied to a scene
 * and mode, so it can key the size maps the config classes return. Each constructor builds a
 * cached string from the parent's full key plus the two numbers, and hashCode reuses that string.
 */
package com.renvozo.library.media.camera.strategy.config;

/**
 * 宽高比
 */
public class AspectRatio extends ConfigKey {

    /**
     * 默认宽高比：0:1
     */
    public static final AspectRatio DEFAULT_RATIO = new AspectRatio(0, 1);

    private int width;
    private int height;

    private String cacheKey;

    public AspectRatio() {
        super("ratio");
        // Width and height are still 0 at this point, so the cache key is built with both values
        // as 0.
        cacheKey = super.getFullKey() + width + height;
    }

    /**
     * 构造一个不带 scene 和 mode ，只包含宽高的 {@link AspectRatio}
     */
    public AspectRatio(int width, int height) {
        super("ratio");
        this.width = width;
        this.height = height;
        cacheKey = super.getFullKey() + width + height;
    }

    /**
     * 构造一个通用的 {@link AspectRatio}
     */
    public AspectRatio(String scene, String mode, int width, int height) {
        super("ratio", scene, mode);
        this.width = width;
        this.height = height;
        cacheKey = getFullKey() + width + height;
    }

    public static AspectRatio withDefaultSize(String scene, String mode) {
        return new AspectRatio(scene, mode, DEFAULT_RATIO.width, DEFAULT_RATIO.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof AspectRatio)) {
            return false;
        }
        AspectRatio o = (AspectRatio) obj;
        return getScene().equals(o.getScene())
                && getMode().equals(o.getMode())
                && width == o.width
                && height == o.height;
    }

    @Override
    public int hashCode() {
        // The numbers are appended with no separator, so 1:23 and 12:3 share a hash code, and
        // equals still tells them apart.
        return cacheKey.hashCode();
    }

    /**
     * 获取宽高比的比值
     */
    public float getRatio() {
        // For the default 0:1 this yields 0.0f; float division never throws, so a height of 0
        // gives Infinity, or NaN for 0:0.
        return width * 1.0f / height;
    }
}
