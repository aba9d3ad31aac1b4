package com.renvozo.chic.basecamera.config;

import android.graphics.Bitmap;

import com.renvozo.chic.room.entity.ChicConfirmInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ConfirmDispatcher {
    /**
     * Runs the config's handler. With no handler the confirm finishes at once as Unit and nothing
     * is called.
     */
    public static final Object dispatchConfirm(ChicCameraConfig config, ChicConfirmInfo confirmInfo, Continuation<? super Unit> continuation) {
        ConfirmHandler handler = config.getExtraConfig();
        if (handler == null) {
            return Unit.INSTANCE;
        }
        Object handleConfirm = handler.handleConfirm(confirmInfo, continuation);
        // Pass the suspend marker up unchanged so the caller suspends too. Any other result is
        // turned into Unit.
        if (handleConfirm == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return handleConfirm;
        }
        return Unit.INSTANCE;
    }

    /**
     * Same rule as dispatchConfirm, with the bitmap handed to the handler.
     */
    public static final Object dispatchConfirmWithBitmap(ChicCameraConfig config, ChicConfirmInfo confirmInfo, Bitmap bitmap, Continuation<? super Unit> continuation) {
        ConfirmHandler handler = config.getExtraConfig();
        if (handler == null) {
            return Unit.INSTANCE;
        }
        Object handleConfirmWithBitmap = handler.handleConfirmWithBitmap(confirmInfo, bitmap, continuation);
        if (handleConfirmWithBitmap == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return handleConfirmWithBitmap;
        }
        return Unit.INSTANCE;
    }
}
