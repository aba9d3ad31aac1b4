/*
 * Glide transformation that centre-crops an image to a height-to-width ratio, optionally swapping
 * the ratio or rotating the source when the image is nearer the inverse ratio, and optionally
 * shrinking the result so its longer side fits maxSize. Only one of outWidth and outHeight is
 * kept; the other is derived from the ratio. All four parameters feed equals, hashCode and the
 * disk cache key, so differently configured instances are cached apart.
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

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 图片处理
 */
public class RatioCenterCropTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES = ("com.bumptech.glide.load.resource.bitmap.RatioCenterCrop")
            .getBytes(CHARSET);
    private static final Paint PAINT =
            new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Wanted height divided by width, compared below with the source's own height-to-width ratio.
     */
    private float ratio = -1;
    private boolean flip = false;
    /**
     * -1 turns off the size limit.
     */
    private int maxSize = -1;
    private boolean rotate = false;

    public RatioCenterCropTransformation(float ratio, boolean flip, int maxSize, boolean rotate) {
        this.ratio = ratio;
        this.flip = flip;
        this.maxSize = maxSize;
        this.rotate = rotate;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                               int outHeight) {
        float bitmapRatio, ratio;
        // Height over width, e.g. 1.5 for a 1000x1500 image.
        bitmapRatio = toTransform.getHeight() * 1.0f / toTransform.getWidth();
        ratio = this.ratio;

        //如果bitmapRatio比目标bitmap的比例更接近flip方向
        if (Math.abs(bitmapRatio - ratio) > Math.abs(bitmapRatio - (1 / this.ratio))) {
            // Reached when the source is nearer the inverse ratio: with ratio 0.5 and a 1000x1500
            // source the distances are 1.0 and 0.5, so this branch runs. flip crops to the inverse
            // ratio instead; otherwise rotate turns the image 90 degrees and inverts bitmapRatio;
            // with neither, the original ratio stands.
            if (flip) {
                ratio = 1 / this.ratio;
            } else {
                if (rotate) {
                    toTransform = TransformationUtils.rotateImage(toTransform, 90);
                    bitmapRatio = 1 / bitmapRatio;
                }
            }
        }

        float scale;
        float dx = 0f;
        float dy = 0f;

        // A target relatively taller than the source keeps outHeight, crops equal strips from left
        // and right, and derives the width; otherwise it keeps outWidth and crops top and bottom.
        // Example: ratio 1, a 2000x1000 source and outHeight 500 give scale 0.5, dx 250 and
        // outWidth 500.
        if (ratio > bitmapRatio) {
            scale = outHeight / (float) toTransform.getHeight();
            dx = (toTransform.getWidth() * scale - outHeight / ratio) * 0.5f;
            outWidth = (int) (outHeight / ratio);
        } else {
            scale = outWidth / (float) toTransform.getWidth();
            dy = (toTransform.getHeight() * scale - outWidth * ratio) * 0.5f;
            outHeight = (int) (outWidth * ratio);
        }

        //跟前面原始大小一样的，即不需要处理的图片
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // The scale is applied first, so the crop offsets are in output pixels.
        m.postTranslate(-dx, -dy);

        //需要计算最大范围值的才缩放，否则不计算
        if (maxSize != -1 && Math.max(outHeight, outWidth) > maxSize) {
            // Example: maxSize 300 with a 500x500 output gives scaleMax 0.6 and a 300x300 bitmap;
            // postScale comes after the crop shift, so the whole cropped frame shrinks.
            float scaleMax = maxSize * 1.0f / Math.max(outHeight, outWidth);
            m.postScale(scaleMax, scaleMax);

            // The int casts truncate, so fractional sizes round down.
            outWidth = (int) (outWidth * scaleMax);
            outHeight = (int) (outHeight * scaleMax);
        }

        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(outWidth, outHeight, config);

        TransformationUtils.setAlpha(toTransform, result);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, m, PAINT);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Instances are equal only when all four parameters match, the same fields that are hashed
        // below.
        return o instanceof RatioCenterCropTransformation
                && ratio == ((RatioCenterCropTransformation) o).ratio
                && rotate == ((RatioCenterCropTransformation) o).rotate
                && flip == ((RatioCenterCropTransformation) o).flip
                && maxSize == ((RatioCenterCropTransformation) o).maxSize;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(rotate, Util.hashCode(Util.hashCode(flip, Util.hashCode(1644224519, Util.hashCode(ratio))),
                Util.hashCode(maxSize)));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Each parameter is written as four big-endian bytes after the id, so the disk key changes
        // whenever any of them does.
        byte[] ratioBytes = ByteBuffer.allocate(4).putFloat(ratio).array();
        byte[] maxSizeBytes = ByteBuffer.allocate(4).putInt(maxSize).array();
        byte[] rotateBytes = ByteBuffer.allocate(4).putInt(rotate ? 1 : 0).array();
        byte[] flipBytes = ByteBuffer.allocate(4).putInt(flip ? 1 : 0).array();
        messageDigest.update(ratioBytes);
        messageDigest.update(maxSizeBytes);
        messageDigest.update(rotateBytes);
        messageDigest.update(flipBytes);
    }
}
