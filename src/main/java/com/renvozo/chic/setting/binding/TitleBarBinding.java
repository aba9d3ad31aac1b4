/*
 * Binding for the shared title bar layout, used by the about and message bindings. bind checks
 * that iv_back and tv_title exist under the given view and keeps only its root.
 */
package com.renvozo.chic.setting.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.setting.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaImageView;

public final class TitleBarBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   private TitleBarBinding(@NonNull final ConstraintLayout root, @NonNull final QMUIAlphaImageView ivBack, @NonNull final AppCompatTextView tvTitle) {
      this.root = root;
   }

   @NonNull
   public static TitleBarBinding bind(@NonNull View rootView) {
      // If iv_back is missing, id still holds its ID, so the message names iv_back rather than
      // tv_title.
      int id = R.id.iv_back;
      QMUIAlphaImageView ivBack = rootView.findViewById(id);
      if (ivBack != null) {
         id = R.id.tv_title;
         AppCompatTextView tvTitle = rootView.findViewById(id);
         if (tvTitle != null) {
            // The cast requires the bound view to be a ConstraintLayout, or ClassCastException is
            // thrown.
            return new TitleBarBinding((ConstraintLayout) rootView, ivBack, tvTitle);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.root;
   }
}
