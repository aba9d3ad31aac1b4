/*
 * Binds the views of the subscribe retain dialog layout into one object. inflate builds the layout
 * and passes its root to bind, which looks up each required child by ID and fails fast if any is
 * absent. The root must be a FrameLayout, because it is cast and kept as both the root and the
 * container. Callers then reach the dialog area, the list and the two pay texts through the public
 * fields.
 */
package com.renvozo.chic.subscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.subscribe.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaTextView;

public final class RetainDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final View dialogArea;

  public final FrameLayout container;

  public final RecyclerView notableList;

  public final QMUIAlphaTextView cancelPayText;

  public final QMUIAlphaTextView continuePayText;

  private RetainDialogBinding(FrameLayout rootView, View dialogArea,
      FrameLayout container, RecyclerView notableList,
      QMUIAlphaTextView cancelPayText, QMUIAlphaTextView continuePayText,
      AppCompatTextView tvSubtitle, AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.dialogArea = dialogArea;
    this.container = container;
    this.notableList = notableList;
    this.cancelPayText = cancelPayText;
    this.continuePayText = continuePayText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated without attaching and then added by hand when attachToParent is
   * true, so parent must be non-null in that case.
   */
  public static RetainDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subscribe_retain_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RetainDialogBinding bind(View rootView) {
    // id holds the resource ID of the lookup in progress; it is set before each null check so the
    // exception can name the exact view that was missing.
    int id;
    missingId: {
      id = R.id.dialog_area;
      View dialogArea = rootView.findViewById(R.id.dialog_area);
      if (dialogArea == null) {
        break missingId;
      }

      // There is no lookup here because the root itself serves as the container, so a root of
      // another type fails with a ClassCastException rather than the missing-view error.
      FrameLayout container = (FrameLayout) rootView;

      RecyclerView notableList = rootView.findViewById(R.id.rv_notable);
      if (notableList == null) {
        id = R.id.rv_notable;
        break missingId;
      }

      QMUIAlphaTextView cancelPayText = rootView.findViewById(R.id.tv_cancel_pay);
      if (cancelPayText == null) {
        id = R.id.tv_cancel_pay;
        break missingId;
      }

      QMUIAlphaTextView continuePayText = rootView.findViewById(R.id.tv_continue_pay);
      if (continuePayText == null) {
        id = R.id.tv_continue_pay;
        break missingId;
      }

      AppCompatTextView tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
      if (tvSubtitle == null) {
        id = R.id.tv_subtitle;
        break missingId;
      }

      AppCompatTextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new RetainDialogBinding((FrameLayout) rootView, dialogArea, container, notableList,
          cancelPayText, continuePayText, tvSubtitle, tvTitle);
    }
    // Turns the failing ID into its full resource name in package:id/name form, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
