/*
 * Request manager subclass whose request builders are ChicRequestBuilder and whose stored options
 * are ChicRequestOptions. Builders are constructed by a; b, c, d and the model overloads j to n
 * call the superclass and cast the result to the narrower builder type, so the superclass must
 * hand back a ChicRequestBuilder. s converts any plain options object before passing it up.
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

import com.bumptech.glide.manager.l;
import com.bumptech.glide.manager.p;

import java.io.File;

public class ChicRequestManager extends com.bumptech.glide.h {

    public ChicRequestManager(@NonNull com.bumptech.glide.c_2 glide,
                              l lifecycle,
                              p treeNode,
                              Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void s(@NonNull com.bumptech.glide.request.g requestOptions) {
        // Options that are already ChicRequestOptions pass through as they are; any other instance
        // is applied through b onto a fresh ChicRequestOptions, so the superclass always receives
        // this subtype.
        super.s(requestOptions instanceof ChicRequestOptions
                ? (ChicRequestOptions) requestOptions
                : new ChicRequestOptions().b(requestOptions));
    }

    @NonNull
    @Override
    public <ResourceType> ChicRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Passes the inherited fields a and b unchanged, together with this manager and the
        // requested class.
        return new ChicRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    public ChicRequestBuilder<Bitmap> b() {
        // The cast throws ClassCastException if the superclass returns a builder of another type.
        return (ChicRequestBuilder<Bitmap>) super.b();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<Drawable> c() {
        return (ChicRequestBuilder<Drawable>) super.c();
    }

    @NonNull
    @Override
    public ChicRequestBuilder<File> d() {
        return (ChicRequestBuilder<File>) super.d();
    }

    @Override
    @SuppressLint("CheckResult")
    @NonNull
    public ChicRequestBuilder<Drawable> j(@Nullable Bitmap bitmap) {
        return (ChicRequestBuilder<Drawable>) super.j(bitmap);
    }

    @Override
    @SuppressLint("CheckResult")
    @NonNull
    public ChicRequestBuilder<Drawable> k(@Nullable Uri uri) {
        return (ChicRequestBuilder<Drawable>) super.k(uri);
    }

    @Override
    @SuppressLint("CheckResult")
    @NonNull
    public ChicRequestBuilder<Drawable> l(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (ChicRequestBuilder<Drawable>) super.l(resourceId);
    }

    @Override
    @SuppressLint("CheckResult")
    @NonNull
    public ChicRequestBuilder<Drawable> m(@Nullable Object model) {
        return (ChicRequestBuilder<Drawable>) super.m(model);
    }

    @Override
    @SuppressLint("CheckResult")
    @NonNull
    public ChicRequestBuilder<Drawable> n(@Nullable String string) {
        return (ChicRequestBuilder<Drawable>) super.n(string);
    }
}
