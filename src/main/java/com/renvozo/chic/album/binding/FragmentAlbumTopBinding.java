/*
 * View binding for the album top bar. It exposes the close button, the title arrow and the title
 * text, alongside the root. inflate creates the tree, attaches it on request, and delegates to
 * bind. bind looks the three views up in a fixed order and throws for the first one it cannot
 * find. Callers therefore get either a fully populated binding or an exception, never a binding
 * with null views.
 */
package com.renvozo.chic.album.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.album.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaImageView;

public final class FragmentAlbumTopBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final QMUIAlphaImageView closeButton;

    public final AppCompatImageView titleArrow;

    public final AppCompatTextView titleText;

    private FragmentAlbumTopBinding(ConstraintLayout root, ConstraintLayout rootView,
            QMUIAlphaImageView closeButton, AppCompatImageView titleArrow,
            AppCompatTextView titleText) {
        this.root = root;
        this.closeButton = closeButton;
        this.titleArrow = titleArrow;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentAlbumTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is not allowed to attach, so the returned view is the layout root and not
        // the parent, which keeps the bind call below valid.
        View root = inflater.inflate(R.layout.fragment_album_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlbumTopBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order close button, title arrow, title text. If both the arrow and
        // the text are missing, only iv_album_title_arrow is reported, because the first break
        // wins.
        missingId: {
            // The cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException before a missing child could be reported.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = R.id.iv_album_close;
            QMUIAlphaImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.iv_album_title_arrow;
            AppCompatImageView titleArrow = rootView.findViewById(id);
            if (titleArrow == null) {
                break missingId;
            }

            id = R.id.tv_album_title;
            AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            return new FragmentAlbumTopBinding((ConstraintLayout) rootView, rootLayout, closeButton, titleArrow, titleText);
        }
        // getResourceName turns the recorded int ID into its package-qualified resource name so
        // the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
