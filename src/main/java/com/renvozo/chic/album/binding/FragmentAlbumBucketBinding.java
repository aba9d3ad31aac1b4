/*
 * View binding for the album bucket layout, holding its root and one RecyclerView. inflate creates
 * the tree, attaches it only when asked, and passes it to bind. bind resolves the list by ID and
 * returns the binding, or throws naming the absent view.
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

public final class FragmentAlbumBucketBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final RecyclerView buckets;

    private FragmentAlbumBucketBinding(ConstraintLayout root,
            RecyclerView buckets) {
        this.root = root;
        this.buckets = buckets;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentAlbumBucketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here, so the parent only provides layout params. Attaching happens below
        // and only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_album_bucket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlbumBucketBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup, so the error path below can report rv_album_buckets by its
        // resource name.
        missingId: {
            id = R.id.rv_album_buckets;
            RecyclerView buckets = rootView.findViewById(id);
            if (buckets == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new FragmentAlbumBucketBinding((ConstraintLayout) rootView, buckets);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
