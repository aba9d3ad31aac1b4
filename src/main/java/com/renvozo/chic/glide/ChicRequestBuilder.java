/*
 * Subclass of the Glide request builder com.bumptech.glide.g whose overrides only narrow the
 * return type to ChicRequestBuilder. A chain of calls therefore keeps the subtype and stays usable
 * wherever this type is required. Instances are made by ChicRequestManager.a, which passes itself
 * as the request manager. Every override except R delegates to the superclass and casts its
 * result; R calls the superclass and then returns this. What each option actually does lives
 * entirely in the superclass.
 */
package com.renvozo.chic.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.a;

import java.io.File;

/**
 * Suppressing CheckResult lets a return value be discarded without a lint warning, as R does with
 * the result of super.R().
 */
@SuppressLint("CheckResult")
public class ChicRequestBuilder<TranscodeType>
        extends com.bumptech.glide.g<TranscodeType>
        implements Cloneable {
    /**
     * Package-private, so only code in this package, such as ChicRequestManager.a, can create
     * builders; the arguments go unchanged to the superclass.
     */
    ChicRequestBuilder(@NonNull com.bumptech.glide.c_2 glide, com.bumptech.glide.h requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> b(a<?> requestOptions) {
        // Like the other casting overrides, this holds only if the superclass returns a
        // ChicRequestBuilder, normally this same instance; any other object throws
        // ClassCastException.
        return (ChicRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @Override
    public ChicRequestBuilder<TranscodeType> f() {
        return (ChicRequestBuilder<TranscodeType>) super.f();
    }

    @Override
    public ChicRequestBuilder<TranscodeType> clone() {
        // The cast needs the superclass copy to keep the runtime class ChicRequestBuilder.
        return (ChicRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> h(@NonNull Class<?> resourceClass) {
        return (ChicRequestBuilder<TranscodeType>) super.h(resourceClass);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> i(@NonNull com.bumptech.glide.load.engine.h diskCacheStrategy) {
        return (ChicRequestBuilder<TranscodeType>) super.i(diskCacheStrategy);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> j(@NonNull DownsampleStrategy strategy) {
        return (ChicRequestBuilder<TranscodeType>) super.j(strategy);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> k(@DrawableRes int resourceId) {
        return (ChicRequestBuilder<TranscodeType>) super.k(resourceId);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> l() {
        return (ChicRequestBuilder<TranscodeType>) super.l();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> q0(@Nullable com.bumptech.glide.request.f<TranscodeType> requestListener) {
        // q0 and D0 both take a listener typed to TranscodeType, and null is allowed for either.
        return (ChicRequestBuilder<TranscodeType>) super.q0(requestListener);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> D0(@Nullable com.bumptech.glide.request.f<TranscodeType> requestListener) {
        return (ChicRequestBuilder<TranscodeType>) super.D0(requestListener);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> E0(@Nullable Bitmap bitmap) {
        // E0 to J0 differ only in the model type they accept (Bitmap, Uri, File, Integer resource
        // id, any Object, String), and each forwards it unchanged.
        return (ChicRequestBuilder<TranscodeType>) super.E0(bitmap);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> F0(@Nullable Uri uri) {
        return (ChicRequestBuilder<TranscodeType>) super.F0(uri);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> G0(@Nullable File file) {
        return (ChicRequestBuilder<TranscodeType>) super.G0(file);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> H0(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (ChicRequestBuilder<TranscodeType>) super.H0(resourceId);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> I0(@Nullable Object model) {
        return (ChicRequestBuilder<TranscodeType>) super.I0(model);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> J0(@Nullable String string) {
        return (ChicRequestBuilder<TranscodeType>) super.J0(string);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> R() {
        // Unlike the other overrides, the superclass result is dropped and this is returned, so no
        // cast can fail here whatever super.R returns.
        super.R();
        return this;
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> S() {
        return (ChicRequestBuilder<TranscodeType>) super.S();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> T() {
        return (ChicRequestBuilder<TranscodeType>) super.T();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> U() {
        return (ChicRequestBuilder<TranscodeType>) super.U();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> X(@DrawableRes int value) {
        return (ChicRequestBuilder<TranscodeType>) super.X(value);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> Y(int width, int height) {
        return (ChicRequestBuilder<TranscodeType>) super.Y(width, height);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> Z(@DrawableRes int value) {
        return (ChicRequestBuilder<TranscodeType>) super.Z(value);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> a0(@Nullable Drawable drawable) {
        return (ChicRequestBuilder<TranscodeType>) super.a0(drawable);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> b0(@NonNull Priority priority) {
        return (ChicRequestBuilder<TranscodeType>) super.b0(priority);
    }

    @NonNull
    @Override
    public <Y> ChicRequestBuilder<TranscodeType> g0(@NonNull com.bumptech.glide.load.e<Y> option, @NonNull Y value) {
        // Y ties the option's type to the value's type, so the compiler rejects a value that does
        // not match the option.
        return (ChicRequestBuilder<TranscodeType>) super.g0(option, value);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> h0(@NonNull com.bumptech.glide.load.c_2 key) {
        return (ChicRequestBuilder<TranscodeType>) super.h0(key);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> i0(float sizeMultiplier) {
        return (ChicRequestBuilder<TranscodeType>) super.i0(sizeMultiplier);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> j0(boolean isCacheable) {
        return (ChicRequestBuilder<TranscodeType>) super.j0(isCacheable);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> k0(@NonNull i<Bitmap> transformation) {
        return (ChicRequestBuilder<TranscodeType>) super.k0(transformation);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> O0(@NonNull com.bumptech.glide.i<?, ? super TranscodeType> transitionOptions) {
        // The wildcard ? super TranscodeType accepts transition options written for any supertype
        // of the loaded resource type.
        return (ChicRequestBuilder<TranscodeType>) super.O0(transitionOptions);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<TranscodeType> p0(boolean useAnimationPool) {
        return (ChicRequestBuilder<TranscodeType>) super.p0(useAnimationPool);
    }
}
