/*
 * Receives the stages of a save flow: progress updates, dismissal, success or failure of save,
 * share and export with the file path and confirm bitmap, reset, and confirm info. A static
 * resolve finds an implementation directly on an object or through a ComponentProvider.
 */
package com.renvozo.chic.basecamera.guide;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.room.entity.ChicConfirmInfo;

public interface SaveResultCallback {

    void onProgressUpdate(long duration, String msg);

    void dismissProgress();

    /**
     * The save, share and export callbacks share one shape: a success flag, then the file path and
     * the confirm bitmap.
     */
    void onSaveCompleted(boolean isSuccess, String filePath, Bitmap confirmBitmap);

    void onShareCompleted(boolean isSuccess, String filePath, Bitmap confirmBitmap);

    void onExportCompleted(boolean isSuccess, String filePath, Bitmap confirmBitmap);

    void onReset();

    void showConfirmInfo(ChicConfirmInfo confirmInfo);

    void setDuration(long duration);

    /**
     * The provider's component is type-checked before the cast, so a wrong registration yields
     * null rather than an exception.
     */
    static SaveResultCallback resolve(@Nullable Object raw) {
        if (raw instanceof SaveResultCallback) {
            return (SaveResultCallback) raw;
        }

        if (raw instanceof ComponentProvider) {
            Object component = ((ComponentProvider) raw).getComponent(SaveResultCallback.class);
            if (component instanceof SaveResultCallback) {
                return ((SaveResultCallback) component);
            }
        }

        return null;
    }
}
