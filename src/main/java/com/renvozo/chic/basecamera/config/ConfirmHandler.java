package com.renvozo.chic.basecamera.config;

import android.graphics.Bitmap;

import com.renvozo.chic.room.entity.ChicConfirmInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Confirm hooks. Both take a continuation and may return COROUTINE_SUSPENDED, which
 * ConfirmDispatcher passes up.
 */
public class ConfirmHandler {
    public Object handleConfirm(ChicConfirmInfo confirmInfo, Continuation<? super Unit> continuation) {
        throw null;
    }

    public Object handleConfirmWithBitmap(ChicConfirmInfo confirmInfo, Bitmap bitmap, Continuation<? super Unit> continuation) {
        throw null;
    }
}
