/*
 * Holds a configured width, height and matching mode under the "MTSizeConfigValue" name, and tests
 * a real resolution against them through a pluggable SizeMatcher. matches uses the mode to choose
 * which dimensions must satisfy the matcher; GreaterOrEqualMatcher accepts a real size at least as
 * large as the configured one. Equality and hashing use only width and height, never mode.
 */
package com.renvozo.library.media.camera.strategy.config;

/**
 * 尺寸配置
 */
@SuppressWarnings("unused")
public class SizeConfig extends ConfigBase {
    private int width;
    private int height;

    /**
     * 精度：
     * 0. 分辨率指标 宽度和高度(默认)
     * 1. 分辨率指标 宽度
     * 2. 分辨率指标 高度
     * 3. 分辨率指标 宽度或高度
     */
    private int mode = 0;

    static {
        new SizeConfig(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public SizeConfig() {
        super("MTSizeConfigValue");
    }

    /**
     * 构造一个采用默认模式 0 对宽高参数进行指定的 {@link SizeConfig}
     */
    public SizeConfig(int width, int height) {
        // Calls the no-argument constructor first so the parent gets its fixed name, and mode
        // keeps its default of 0.
        this();
        this.width = width;
        this.height = height;
    }

    /**
     * 构造一个参数模式（通过 {@link #getMode()} 获取）和宽高参数均可指定的 {@link SizeConfig}
     */
    public SizeConfig(int width, int height, int mode) {
        this();
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof SizeConfig) {
            final SizeConfig o = (SizeConfig) obj;
            // Mode is left out, so 1920x1080 in mode 0 equals 1920x1080 in mode 3.
            return o.width == width && o.height == height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int heightRet = height, widthRet = width;
        // Rotates width by 16 bits and XORs in height: width 1 becomes 65536, so 1x2 hashes to
        // 65538 while 2x1 hashes to 131073, which keeps swapped sizes apart.
        return heightRet ^ ((widthRet >>> 16) | (widthRet << 16));
    }

    /**
     * @return 尺寸的参数模式（精度）：
     * 0. 分辨率指标 宽度和高度
     * 1. 分辨率指标 宽度
     * 2. 分辨率指标 高度
     * 3. 分辨率指标 宽度或高度
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return 尺寸参数的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return 尺寸参数的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 按 {@link #getMode()} 用 {@code matcher} 判断给定的宽高是否与此配置匹配，未知模式返回 false
     */
    public boolean matches(int realWidth, int realHeight, SizeMatcher matcher) {
        // Example with GreaterOrEqualMatcher and a 2880x2880 config: a real 4000x2000 passes in
        // mode 3 on width alone, but fails in mode 0 because 2000 is below 2880.
        switch (getMode()) {
            case 0:
                return matcher.matchWidth(getWidth(), realWidth)
                        && matcher.matchHeight(getHeight(), realHeight);
            case 1:
                return matcher.matchWidth(getWidth(), realWidth);
            case 2:
                return matcher.matchHeight(getHeight(), realHeight);
            case 3:
                return matcher.matchWidth(getWidth(), realWidth)
                        || matcher.matchHeight(getHeight(), realHeight);
            default:
                // Any mode outside 0 to 3 rejects every size.
                return false;
        }
    }

    @Override
    public String toString() {
        // Example: 1920x1080 in mode 0 prints "size=1920:1080:0".
        return "size=" + width + ':' + height + ':' + mode;
    }

    /**
     * 用于判断 {@link SizeConfig} 与可支持的尺寸大小是否匹配。
     */
    public interface SizeMatcher {
        /**
         * 尺寸宽度参数
         *
         * @param configWidth 配置宽度
         * @param realWidth   可选分辨率的宽度
         * @return 是否匹配
         */
        boolean matchWidth(int configWidth, int realWidth);

        /**
         * 尺寸高度参数
         *
         * @param configHeight 配置高度
         * @param realHeight   可选分辨率的高度
         * @return 是否匹配
         */
        boolean matchHeight(int configHeight, int realHeight);
    }

    public static class GreaterOrEqualMatcher implements SizeMatcher {

        @Override
        public boolean matchWidth(int configWidth, int realWidth) {
            // Equal counts as a match, so a real width of 1920 meets a configured 1920.
            return realWidth >= configWidth;
        }

        @Override
        public boolean matchHeight(int configHeight, int realHeight) {
            return realHeight >= configHeight;
        }
    }
}
