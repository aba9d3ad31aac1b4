/*
 * Mutable holder of four independent settings-screen toggles, each a private boolean with its own
 * getter and setter. All four start true, so a fresh instance has every option on. The setters
 * store the value exactly as given, with no checks or notification.
 */
package com.renvozo.chic.data.bean.setting;

/**
 * 用于设置界面
 */
public final class SettingParams {

    /**
     * 倒计时拍照
     */
    private boolean needCameraTimer = true;

    /**
     * 静音拍照
     */
    private boolean needMuteCameraSound = true;

    /**
     * 网格
     */
    private boolean needGrids = true;

    /**
     * 系统通知
     */
    private boolean needSystemNotification = true;

    public final boolean getNeedCameraTimer() {
        return needCameraTimer;
    }

    public final boolean getNeedGrids() {
        return needGrids;
    }

    public final boolean getNeedMuteCameraSound() {
        return needMuteCameraSound;
    }

    public final boolean getNeedSystemNotification() {
        return needSystemNotification;
    }

    /**
     * Setters change only this object; nothing in this class persists the values.
     */
    public final void setNeedCameraTimer(boolean enabled) {
        needCameraTimer = enabled;
    }

    public final void setNeedGrids(boolean enabled) {
        needGrids = enabled;
    }

    public final void setNeedMuteCameraSound(boolean enabled) {
        needMuteCameraSound = enabled;
    }

    public final void setNeedSystemNotification(boolean enabled) {
        needSystemNotification = enabled;
    }

}
