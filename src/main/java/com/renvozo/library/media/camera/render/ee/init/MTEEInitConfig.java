/*
 * Initialization settings for the EE job, matched to MTEEInitJob through its CONFIG_NAME, carrying
 * an optional font directory that init applies.
 */
package com.renvozo.library.media.camera.render.ee.init;

/**
 * EE初始化配置
 */
public class MTEEInitConfig extends com.renvozo.library.media.camera.initializer.InitConfig {
    /**
     * 字体文件存放路径
     */
    private String fontDir;

    @Override
    public String getJobName() {
        return MTEEInitJob.CONFIG_NAME;
    }

    public String getFontDir() {
        return fontDir;
    }

    public void setFontDir(String fontDir) {
        this.fontDir = fontDir;
    }
}
