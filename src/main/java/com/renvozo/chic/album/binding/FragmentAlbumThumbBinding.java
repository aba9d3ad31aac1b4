/*
 * View binding for the album thumbnail layout, exposing its root and the thumbnail RecyclerView.
 * inflate builds the view, optionally adds it to the parent, and passes it to bind. bind checks
 * the one required child and either returns the binding or throws an exception naming the missing
 * ID.
 */
package com.renvozo.chic.album.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.album.R;

public final class FragmentAlbumThumbBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final RecyclerView thumbs;

    private FragmentAlbumThumbBinding(ConstraintLayout root,
            RecyclerView thumbs) {
        this.root = root;
        this.thumbs = thumbs;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentAlbumThumbBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation; addView attaches the view
        // when the caller asks for it.
        View root = inflater.inflate(R.layout.fragment_album_thumb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlbumThumbBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block reaches the throw with id still holding rv_album_thumbs, which
        // becomes the resource name in the message.
        missingId: {
            id = R.id.rv_album_thumbs;
            RecyclerView thumbs = rootView.findViewById(id);
            if (thumbs == null) {
                break missingId;
            }

            return new FragmentAlbumThumbBinding((ConstraintLayout) rootView, thumbs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
