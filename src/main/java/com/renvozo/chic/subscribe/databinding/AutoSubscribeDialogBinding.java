/*
 * View binding for the auto-subscribe dialog layout: inflate creates the layout and hands it to
 * bind. bind looks up the required child views and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.renvozo.chic.subscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.subscribe.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaTextView;

public final class AutoSubscribeDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout dialogArea;

  public final FrameLayout container;

  public final QMUIAlphaTextView tvSure;

  private AutoSubscribeDialogBinding(FrameLayout rootView,
      LinearLayout dialogArea, FrameLayout container,
      AppCompatTextView tvMessage, QMUIAlphaTextView tvSure,
      AppCompatTextView tvTips, AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.dialogArea = dialogArea;
    this.container = container;
    this.tvSure = tvSure;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that parent supplies the layout params, then adds the view by
   * hand when attachParent is true, which needs a non-null parent.
   */
  public static AutoSubscribeDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachParent) {
    View root = inflater.inflate(R.layout.auto_subscribe_dialog_layout, parent, false);
    if (attachParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AutoSubscribeDialogBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view for the
    // message below; the lookups run dialog_area, tv_message, tv_sure, tv_tips, tv_title.
    missingId: {
      id = R.id.dialog_area;
      LinearLayout dialogArea = (LinearLayout) rootView.findViewById(id);
      if (dialogArea == null) {
        break missingId;
      }

      // container is the root itself, cast with no lookup, so the root must be a FrameLayout or
      // the cast throws ClassCastException.
      FrameLayout container = (FrameLayout) rootView;
      id = R.id.tv_message;
      AppCompatTextView tvMessage = (AppCompatTextView) rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      QMUIAlphaTextView tvSure = (QMUIAlphaTextView) rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = (AppCompatTextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AutoSubscribeDialogBinding((FrameLayout) rootView, dialogArea, container,
          tvMessage, tvSure, tvTips, tvTitle);
    }
    // getResourceName turns the id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
