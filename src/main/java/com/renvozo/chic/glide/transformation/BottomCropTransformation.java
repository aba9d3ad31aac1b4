/*
 * Glide bitmap transformation that scales an image to the output width, stretches it vertically
 * only when it would come out too short, and keeps its bottom edge while cutting off the top.
 * equals, hashCode and the disk cache key carry no parameters, so all instances share one cache
 * identity.
 */
package com.renvozo.chic.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * 底部裁剪
 */
public class BottomCropTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES = ("com.bumptech.glide.load.resource.bitmap.BottomCrop")
            .getBytes(CHARSET);
    private static final Paint PAINT =
            new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                                         int outHeight) {
        // Already the requested size, so it is returned as is and no pooled bitmap is taken.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        // 横向按宽度铺满，高度不足时只在纵向放大
        float scale = (float) outWidth / toTransform.getWidth();
        float height = scale * toTransform.getHeight();
        float scaleY = scale;
        // Example: a 100x50 source for a 100x100 output keeps scale 1 but gets scaleY 2, filling
        // the height.
        if (height < outHeight) {
            scaleY = outHeight / (float) toTransform.getHeight();
        }

        Matrix m = new Matrix();
        m.setScale(scale, scaleY);
        // Shifts the image up by the vertical overflow so its bottom edge lines up with the
        // output; the min with 0 keeps the shift from ever being downward. Example: a 100x200
        // source for a 100x100 output has scale 1 and a shift of -100, so the lower half is drawn.
        m.postTranslate(0, Math.min((outHeight - toTransform.getHeight() * scaleY), 0));
        // A source with a null config falls back to ARGB_8888 so pool.get gets a usable config.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(outWidth, outHeight, config);

        TransformationUtils.setAlpha(toTransform, result);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, m, PAINT);
        // Detaches the canvas from the result bitmap before the bitmap is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override public boolean equals(Object o) {
        return o instanceof BottomCropTransformation;
    }

    @Override public int hashCode() {
        return Util.hashCode(850684900);
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
