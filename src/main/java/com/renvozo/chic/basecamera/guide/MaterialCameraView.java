/*
 * Defines a camera view that applies or selects shop materials, toggles preview and exposes its
 * camera config and dialog chain. A static resolve returns the object itself, or the component a
 * ComponentProvider supplies for this type, and otherwise null.
 */
package com.renvozo.chic.basecamera.guide;

import androidx.annotation.Nullable;

import com.renvozo.chic.basecamera.config.ChicCameraConfig;
import com.renvozo.chic.basecamera.dialog.CameraDialogChain;
import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.room.entity.ShopMaterial;

public interface MaterialCameraView {

    /**
     * isOnline and resetDownloading are boxed Booleans, so they can be null, and implementations
     * must handle that.
     */
    void applyMaterial(ShopMaterial material, Boolean isOnline, Boolean resetDownloading);

    void selectMaterial(ShopMaterial material);

    ChicCameraConfig getConfig();

    CameraDialogChain getRenderer();

    void setPreviewEnabled(boolean enabled, boolean delayTask);

    /**
     * A provider component of the wrong type is ignored rather than cast, so a mismatched
     * registration yields null.
     */
    static MaterialCameraView resolve(@Nullable Object raw) {
        if (raw instanceof MaterialCameraView) {
            return (MaterialCameraView) raw;
        }

        if (raw instanceof ComponentProvider) {
            Object component = ((ComponentProvider) raw).getComponent(MaterialCameraView.class);
            if (component instanceof MaterialCameraView) {
                return (MaterialCameraView) component;
            }
        }

        return null;
    }
}
