/*
 * View binding for the about-settings layout. inflate builds the layout and bind looks up each
 * required view by ID, delegating the nested title bar to TitleBarBinding.bind. Lookups run in a
 * fixed chain, and the first absent view stops it with a NullPointerException naming that ID. Only
 * the root and the version text are exposed afterwards.
 */
package com.renvozo.chic.setting.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.setting.R;

public final class AboutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatTextView versionText;

    private AboutBinding(@NonNull final ConstraintLayout root, @NonNull final ImageView meituIcon, @NonNull final TitleBarBinding titleLayout, @NonNull final ImageView tvAboutIcon, @NonNull final AppCompatTextView versionText) {
        this.root = root;
        this.versionText = versionText;
    }

    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        // id always holds the ID looked up last, so on failure the message names the first view
        // that was missing.
        int id = R.id.meitu_icon;
        ImageView meituIcon = rootView.findViewById(id);
        if (meituIcon != null) {
            id = R.id.title_layout;
            View titleLayout = rootView.findViewById(id);
            if (titleLayout != null) {
                // Throws its own NullPointerException naming iv_back or tv_title if the title bar
                // lacks them, before tv_about_icon is checked.
                TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleLayout);
                id = R.id.tv_about_icon;
                ImageView tvAboutIcon = rootView.findViewById(id);
                if (tvAboutIcon != null) {
                    id = R.id.tv_version;
                    AppCompatTextView tvVersion = rootView.findViewById(id);
                    if (tvVersion != null) {
                        // Throws ClassCastException if the root is not a ConstraintLayout.
                        return new AboutBinding((ConstraintLayout) rootView, meituIcon, titleBarBinding, tvAboutIcon, tvVersion);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater derive layout params from it
        // without adding the view. A true flag needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_settings_about, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
