/*
 * Binds the new-camera theme dialog layout. inflate creates the view tree and passes its root to
 * bind. bind looks up seven required children in a fixed order and stops at the first one that is
 * absent. The resulting object holds the root and exposes the close button, icon, content text,
 * positive button and camera-name text as final fields, so callers use these instead of repeating
 * the lookups.
 */
package com.renvozo.chic.basecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.basecamera.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaImageView;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaTextView;

public final class ThemeDialogBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, which satisfies ViewBinding.
     */
    private final LinearLayout rootView;

    public final QMUIAlphaImageView ivCloseBtn;

    public final ImageView ivNewThemeIcon;

    public final AppCompatTextView tvAlertContent;

    public final QMUIAlphaTextView tvAlertPositiveButton;

    public final AppCompatTextView tvCameraName;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private ThemeDialogBinding(LinearLayout rootView, QMUIAlphaImageView ivCloseBtn, ImageView ivNewThemeBg, ImageView ivNewThemeIcon, AppCompatTextView tvAlertContent, QMUIAlphaTextView tvAlertPositiveButton, AppCompatTextView tvAlertTitle, AppCompatTextView tvCameraName) {
        this.rootView = rootView;
        this.ivCloseBtn = ivCloseBtn;
        this.ivNewThemeIcon = ivNewThemeIcon;
        this.tvAlertContent = tvAlertContent;
        this.tvAlertPositiveButton = tvAlertPositiveButton;
        this.tvCameraName = tvCameraName;
    }

    public static ThemeDialogBinding bind(View rootView) {
        // id always holds the id of the lookup in progress. When a null check fails, control falls
        // out of the nesting with id still naming the missing view, and the error message below is
        // built from it.
        int id;
        id = R.id.iv_close_btn;
        QMUIAlphaImageView ivCloseBtn = rootView.findViewById(id);
        if (ivCloseBtn != null) {
            id = R.id.iv_new_theme_bg;
            ImageView ivNewThemeBg = rootView.findViewById(id);
            if (ivNewThemeBg != null) {
                id = R.id.iv_new_theme_icon;
                ImageView ivNewThemeIcon = rootView.findViewById(id);
                if (ivNewThemeIcon != null) {
                    id = R.id.tv_alert_content;
                    AppCompatTextView tvAlertContent = rootView.findViewById(id);
                    if (tvAlertContent != null) {
                        id = R.id.tv_alert_positive_button;
                        QMUIAlphaTextView tvAlertPositiveButton = rootView.findViewById(id);
                        if (tvAlertPositiveButton != null) {
                            id = R.id.tv_alert_title;
                            AppCompatTextView tvAlertTitle = rootView.findViewById(id);
                            if (tvAlertTitle != null) {
                                id = R.id.tv_camera_name;
                                AppCompatTextView tvCameraName = rootView.findViewById(id);
                                if (tvCameraName != null) {
                                    // Reached only when all seven lookups return non-null. The
                                    // cast requires the layout's root to be a LinearLayout, and
                                    // any other root type throws ClassCastException here.
                                    return new ThemeDialogBinding((LinearLayout) rootView, ivCloseBtn, ivNewThemeBg, ivNewThemeIcon, tvAlertContent, tvAlertPositiveButton, tvAlertTitle, tvCameraName);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. For example, if the root has the close button but no
        // iv_new_theme_bg, id is R.id.iv_new_theme_bg and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ThemeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false gives the root the parent's layout params without
        // adding it. It is added explicitly below only when requested, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.new_camera_theme_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so a missing child throws only after the root may
        // already be in parent.
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
