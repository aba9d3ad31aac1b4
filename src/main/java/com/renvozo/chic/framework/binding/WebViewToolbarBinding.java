/*
 * Binds an already inflated toolbar view whose root must be a ConstraintLayout, checking that
 * ib_back and tv_chic_web_view_toolbar_title exist beneath it. It offers bind only, with no
 * inflate, and SettingPreviewBinding calls it for its included toolbar.
 */
package com.renvozo.chic.framework.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.framework.R;

public final class WebViewToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private WebViewToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChicWebViewToolbarContainer,
      @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewToolbarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root itself serves as the container view, so a root of another type throws
      // ClassCastException before either id is checked.
      ConstraintLayout clChicWebViewToolbarContainer = (ConstraintLayout) rootView;

      id = R.id.ib_back;
      AppCompatImageButton ibBack = rootView.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_chic_web_view_toolbar_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new WebViewToolbarBinding((ConstraintLayout) rootView,
          clChicWebViewToolbarContainer, ibBack, tvTitle);
    }
    // Reports whichever of the two ids was not found, with ib_back checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
