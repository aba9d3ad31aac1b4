/*
 * Final subclass of Glide's com.bumptech.glide.request.g whose overrides call the superclass and
 * cast the result to ChicRequestOptions, so chained option calls keep this type; R instead returns
 * this. ChicRequestManager.s turns any other options object into this type through b, so every
 * options object a ChicRequestManager stores is of this type.
 */
package com.renvozo.chic.glide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.a;

/**
 * Lets R discard the superclass result without a CheckResult lint warning.
 */
@SuppressLint("CheckResult")
public final class ChicRequestOptions extends com.bumptech.glide.request.g implements Cloneable {

    @Override
    public ChicRequestOptions i(com.bumptech.glide.load.engine.h diskCacheStrategy) {
        return (ChicRequestOptions) super.i(diskCacheStrategy);
    }

    @Override
    public ChicRequestOptions j(DownsampleStrategy strategy) {
        return (ChicRequestOptions) super.j(strategy);
    }

    @Override
    public ChicRequestOptions k(@DrawableRes int resourceId) {
        return (ChicRequestOptions) super.k(resourceId);
    }

    @Override
    public ChicRequestOptions m(@NonNull DecodeFormat format) {
        return (ChicRequestOptions) super.m(format);
    }

    /**
     * Drops the superclass result and returns this, so the chain stays on this instance without a
     * cast.
     */
    @Override
    public ChicRequestOptions R() {
        super.R();
        return this;
    }

    @Override
    public ChicRequestOptions S() {
        return (ChicRequestOptions) super.S();
    }

    @Override
    public ChicRequestOptions T() {
        return (ChicRequestOptions) super.T();
    }

    @Override
    public ChicRequestOptions U() {
        return (ChicRequestOptions) super.U();
    }

    @Override
    public ChicRequestOptions X(@DrawableRes int value) {
        return (ChicRequestOptions) super.X(value);
    }

    @Override
    public ChicRequestOptions Y(int width, int height) {
        return (ChicRequestOptions) super.Y(width, height);
    }

    @Override
    public ChicRequestOptions Z(@DrawableRes int value) {
        return (ChicRequestOptions) super.Z(value);
    }

    @Override
    public ChicRequestOptions a0(@Nullable Drawable drawable) {
        return (ChicRequestOptions) super.a0(drawable);
    }

    @Override
    public ChicRequestOptions b0(@NonNull Priority priority) {
        return (ChicRequestOptions) super.b0(priority);
    }

    @Override
    @NonNull
    public <Y> ChicRequestOptions g0(@NonNull com.bumptech.glide.load.e<Y> option, @NonNull Y value) {
        // The shared type Y means an option can only be given a value of its own declared type.
        return (ChicRequestOptions) super.g0(option, value);
    }

    @Override
    public ChicRequestOptions h0(@NonNull com.bumptech.glide.load.c_2 key) {
        return (ChicRequestOptions) super.h0(key);
    }

    @Override
    public ChicRequestOptions i0(float sizeMultiplier) {
        return (ChicRequestOptions) super.i0(sizeMultiplier);
    }

    @Override
    public ChicRequestOptions j0(boolean flag) {
        return (ChicRequestOptions) super.j0(flag);
    }

    @Override
    public ChicRequestOptions k0(@NonNull i<Bitmap> transformation) {
        return (ChicRequestOptions) super.k0(transformation);
    }

    @SafeVarargs
    @Override
    public final ChicRequestOptions o0(@NonNull i<Bitmap>... transformations) {
        return (ChicRequestOptions) super.o0(transformations);
    }

    @Override
    public ChicRequestOptions p0(boolean flag) {
        return (ChicRequestOptions) super.p0(flag);
    }

    @Override
    public ChicRequestOptions b(a<?> other) {
        // ChicRequestManager.s calls this on a fresh instance; the cast requires the superclass to
        // return this object or another ChicRequestOptions.
        return (ChicRequestOptions) super.b(other);
    }

    @Override
    public ChicRequestOptions d() {
        return (ChicRequestOptions) super.d();
    }

    @Override
    public ChicRequestOptions e() {
        return (ChicRequestOptions) super.e();
    }

    @Override
    public ChicRequestOptions clone() {
        // The cast needs the superclass copy to keep the runtime class ChicRequestOptions.
        return (ChicRequestOptions) super.clone();
    }

    @Override
    public ChicRequestOptions h(@NonNull Class<?> resourceClass) {
        return (ChicRequestOptions) super.h(resourceClass);
    }
}
