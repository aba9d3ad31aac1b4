/*
 * Binds the share dialog layout, a FrameLayout holding a back button and a share list, to typed
 * fields. inflate builds the layout and passes its root to bind, which requires both views and
 * throws a NullPointerException naming the first missing ID.
 */
package com.renvozo.chic.share.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.share.R;

public final class ShareDialogBinding implements ViewBinding {
    private final FrameLayout rootView;


    public static ShareDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is the layout root, not the parent; attaching
        // is done by hand below.
        View root = inflater.inflate(R.layout.common_share_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public final ImageView ivBack;

    public final RecyclerView rvShare;

    private ShareDialogBinding(FrameLayout rootView,
                               ImageView ivBack,
                               FrameLayout share,
                               RecyclerView rvShare) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.rvShare = rvShare;
    }

    public static ShareDialogBinding bind(View rootView) {
        // Tracks the ID being looked up, so the failure path names the missing view.
        int id;
        {
            id = R.id.iv_dialog_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack != null) {
                // Casts the root, so a layout whose root is not a FrameLayout throws
                // ClassCastException here.
                FrameLayout share = (FrameLayout) rootView;
                id = R.id.rv_share;
                RecyclerView rvShare = rootView.findViewById(id);
                if (rvShare != null) {
                    return new ShareDialogBinding((FrameLayout) rootView, ivBack, share, rvShare);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
