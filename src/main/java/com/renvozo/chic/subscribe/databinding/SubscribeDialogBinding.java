/*
 * View binding for the portrait subscribe dialog layout. inflate inflates subscribe_dialog_layout
 * and hands the root to bind. bind finds each required child by id in a fixed order and either
 * builds the binding or throws a NullPointerException naming the first id it could not find. The
 * root itself also serves as one of the exposed containers.
 */
package com.renvozo.chic.subscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.subscribe.R;

public final class SubscribeDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ConstraintLayout dialogArea;

  public final ImageView ivClose;

  public final ImageView ivCover;

  /**
   * Holds the root view itself, not a child found by id.
   */
  public final FrameLayout flContainer;

  public final RecyclerView rvNotable;

  public final RecyclerView rvSubscribe;

  /**
   * Holds the child with id top_container.
   */
  public final FrameLayout topContainer;

  public final AppCompatTextView tvPrivacy;

  public final AppCompatTextView tvSubscribeCountDown;

  public final AppCompatTextView tvSubscribeTips;

  public final View videoForeground;

  public final FrameLayout videoRealContainer;

  /**
   * The parameter names are crossed against the arguments bind passes: the parameter named
   * topContainer receives the root and the one named rootContainer receives the top_container
   * view, which is why flContainer ends up as the root.
   */
  private SubscribeDialogBinding(FrameLayout rootView,
      ConstraintLayout dialogArea, ImageView ivClose, ImageView ivCover,
      FrameLayout topContainer, RecyclerView rvNotable,
      RecyclerView rvSubscribe, FrameLayout rootContainer,
      AppCompatTextView tvPrivacy, AppCompatTextView tvSubscribeCountDown,
      AppCompatTextView tvSubscribeTips, View videoForeground,
      FrameLayout videoRealContainer) {
    this.rootView = rootView;
    this.dialogArea = dialogArea;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.flContainer = topContainer;
    this.rvNotable = rvNotable;
    this.rvSubscribe = rvSubscribe;
    this.topContainer = rootContainer;
    this.tvPrivacy = tvPrivacy;
    this.tvSubscribeCountDown = tvSubscribeCountDown;
    this.tvSubscribeTips = tvSubscribeTips;
    this.videoForeground = videoForeground;
    this.videoRealContainer = videoRealContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToRoot false lets parent supply the layout params; the view is then added
   * by hand only when attachParent is true, which needs a non-null parent.
   */
  public static SubscribeDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachParent) {
    View root = inflater.inflate(R.layout.subscribe_dialog_layout, parent, false);
    if (attachParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SubscribeDialogBinding bind(View rootView) {
    int id;
    // In this labeled block every lookup writes id first, so breaking out leaves id pointing at
    // the view that was missing.
    missingId: {
      id = R.id.dialog_area;
      ConstraintLayout dialogArea = (ConstraintLayout) rootView.findViewById(id);
      if (dialogArea == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it gets no null check but must be a
      // FrameLayout, as the cast at construction also requires.
      FrameLayout rootContainer = (FrameLayout) rootView;
      id = R.id.rv_notable;
      RecyclerView rvNotable = (RecyclerView) rootView.findViewById(id);
      if (rvNotable == null) {
        break missingId;
      }

      id = R.id.rv_subscribe;
      RecyclerView rvSubscribe = (RecyclerView) rootView.findViewById(id);
      if (rvSubscribe == null) {
        break missingId;
      }

      id = R.id.top_container;
      FrameLayout topContainer = (FrameLayout) rootView.findViewById(id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      AppCompatTextView tvPrivacy = (AppCompatTextView) rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_subscribe_count_down;
      AppCompatTextView tvSubscribeCountDown = (AppCompatTextView) rootView.findViewById(id);
      if (tvSubscribeCountDown == null) {
        break missingId;
      }

      id = R.id.tv_subscribe_tips;
      AppCompatTextView tvSubscribeTips = (AppCompatTextView) rootView.findViewById(id);
      if (tvSubscribeTips == null) {
        break missingId;
      }

      id = R.id.video_foreground;
      // video_foreground is kept as a plain View, so a view of any type with that id satisfies it.
      View videoForeground = rootView.findViewById(id);
      if (videoForeground == null) {
        break missingId;
      }

      id = R.id.video_real_container;
      FrameLayout videoRealContainer = (FrameLayout) rootView.findViewById(id);
      if (videoRealContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new SubscribeDialogBinding((FrameLayout) rootView, dialogArea, ivClose, ivCover,
          rootContainer, rvNotable, rvSubscribe, topContainer, tvPrivacy, tvSubscribeCountDown,
          tvSubscribeTips, videoForeground, videoRealContainer);
    }
    // For example, a layout without iv_cover passes the dialog_area and iv_close checks, breaks
    // with id set to iv_cover, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
