/*
 * View binding for the album detail layout. inflate builds the view tree, attaches it to the
 * parent only on request, and passes it to bind. bind finds the check icon and the pager by ID and
 * throws as soon as one is absent. The root and both children are kept in final fields, so callers
 * reach them directly.
 */
package com.renvozo.chic.album.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.chic.album.R;

public final class AlbumDetailBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final AppCompatImageView checkIcon;

    public final ViewPager2 pager;

    private AlbumDetailBinding(ConstraintLayout root, AppCompatImageView checkIcon,
            ViewPager2 pager) {
        this.root = root;
        this.checkIcon = checkIcon;
        this.pager = pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static AlbumDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params while this
        // method decides whether to attach. The returned view is always the layout root, which
        // bind expects.
        View root = inflater.inflate(R.layout.fragment_album_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlbumDetailBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the view
        // that was not found. For example, if the check icon exists but vp_album_detail does not,
        // the exception names vp_album_detail.
        missingId: {
            id = R.id.iv_album_detail_check;
            AppCompatImageView checkIcon = rootView.findViewById(id);
            if (checkIcon == null) {
                break missingId;
            }

            id = R.id.vp_album_detail;
            ViewPager2 pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            // The unchecked cast means a layout whose root is not a ConstraintLayout fails here
            // with ClassCastException, not with the missing-view message.
            return new AlbumDetailBinding((ConstraintLayout) rootView, checkIcon, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
