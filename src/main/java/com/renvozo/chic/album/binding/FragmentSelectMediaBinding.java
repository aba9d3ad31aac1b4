/*
 * View binding for the media selection layout. It exposes the complete button, the media list and
 * the tips text, alongside the root. inflate builds the tree, attaches it on request, and passes
 * it to bind. bind resolves each child by ID and throws with the name of the first missing one. As
 * a result, every public field of a returned binding is non-null.
 */
package com.renvozo.chic.album.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.album.R;
import com.renvozo.chic.widget.round.RoundButton;

public final class FragmentSelectMediaBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final RoundButton completeButton;

    public final RecyclerView mediaList;

    public final AppCompatTextView tipsText;

    private FragmentSelectMediaBinding(ConstraintLayout root, RoundButton completeButton,
            ConstraintLayout rootView, RecyclerView mediaList, AppCompatTextView tipsText) {
        this.root = root;
        this.completeButton = completeButton;
        this.mediaList = mediaList;
        this.tipsText = tipsText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentSelectMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false, the inflater returns the layout root itself, which is what
        // bind needs to find the children under it.
        View root = inflater.inflate(R.layout.fragment_select_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSelectMediaBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The complete button is checked before the root is cast. A missing button is
            // therefore reported by name even when the root is not a ConstraintLayout.
            id = R.id.btn_select_media_complete;
            RoundButton completeButton = rootView.findViewById(id);
            if (completeButton == null) {
                break missingId;
            }

            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = R.id.rv_select_media;
            RecyclerView mediaList = rootView.findViewById(id);
            if (mediaList == null) {
                break missingId;
            }

            // This is the last required view; after it passes, all three children are known to be
            // non-null.
            id = R.id.tv_select_media_tips;
            AppCompatTextView tipsText = rootView.findViewById(id);
            if (tipsText == null) {
                break missingId;
            }

            return new FragmentSelectMediaBinding((ConstraintLayout) rootView, completeButton,
                    rootLayout, mediaList, tipsText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
