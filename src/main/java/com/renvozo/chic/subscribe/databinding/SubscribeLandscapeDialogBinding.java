/*
 * View binding for the landscape subscribe dialog layout, built the same way as the portrait one.
 * inflate creates subscribe_dialog_landscape_layout, and bind resolves each required child in
 * order or throws a NullPointerException naming the first missing id. Unlike the portrait binding,
 * its dialog area is a RectFrameLayout and it has no notable list or video container.
 */
package com.renvozo.chic.subscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.subscribe.R;
import com.renvozo.chic.widget.RectFrameLayout;

public final class SubscribeLandscapeDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RectFrameLayout dialogArea;

  public final AppCompatImageView ivClose;

  public final AppCompatImageView ivCover;

  /**
   * Holds the root view itself, not a child found by id.
   */
  public final FrameLayout flContainer;

  public final RecyclerView rvSubscribe;

  public final AppCompatTextView tvPrivacy;

  public final AppCompatTextView tvSubscribeCountDown;

  public final AppCompatTextView tvSubscribeTips;

  public final View videoForeground;

  /**
   * Here the parameter and argument names line up, so flContainer receives the root that bind
   * passes as rootContainer.
   */
  private SubscribeLandscapeDialogBinding(FrameLayout rootView,
      RectFrameLayout dialogArea, FrameLayout flSubscribeTipsContainer,
      AppCompatImageView ivClose, AppCompatImageView ivCover,
      FrameLayout rootContainer, RecyclerView rvSubscribe,
      FrameLayout topContainer, AppCompatTextView tvPrivacy,
      AppCompatTextView tvSubscribeCountDown,
      AppCompatTextView tvSubscribeTips, View videoForeground) {
    this.rootView = rootView;
    this.dialogArea = dialogArea;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.flContainer = rootContainer;
    this.rvSubscribe = rvSubscribe;
    this.tvPrivacy = tvPrivacy;
    this.tvSubscribeCountDown = tvSubscribeCountDown;
    this.tvSubscribeTips = tvSubscribeTips;
    this.videoForeground = videoForeground;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that parent supplies the layout params, then adds the view by
   * hand when attachParent is true, which requires a non-null parent.
   */
  public static SubscribeLandscapeDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachParent) {
    View root = inflater.inflate(R.layout.subscribe_dialog_landscape_layout, parent, false);
    if (attachParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SubscribeLandscapeDialogBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the missing view; the order is
    // dialog_area, fl_subscribe_tips_container, iv_close, iv_cover, rv_subscribe, top_container,
    // tv_privacy, tv_subscribe_count_down, tv_subscribe_tips, video_foreground.
    missingId: {
      id = R.id.dialog_area;
      RectFrameLayout dialogArea = (RectFrameLayout) rootView.findViewById(id);
      if (dialogArea == null) {
        break missingId;
      }

      // The layout must contain fl_subscribe_tips_container, and likewise top_container below, or
      // bind throws.
      id = R.id.fl_subscribe_tips_container;
      FrameLayout flSubscribeTipsContainer = (FrameLayout) rootView.findViewById(id);
      if (flSubscribeTipsContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = (AppCompatImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      AppCompatImageView ivCover = (AppCompatImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no null check but must be a
      // FrameLayout.
      FrameLayout rootContainer = (FrameLayout) rootView;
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
      // Kept as a plain View, so a view of any type with this id is accepted.
      View videoForeground = rootView.findViewById(id);
      if (videoForeground == null) {
        break missingId;
      }

      return new SubscribeLandscapeDialogBinding((FrameLayout) rootView, dialogArea,
          flSubscribeTipsContainer, ivClose, ivCover, rootContainer, rvSubscribe, topContainer,
          tvPrivacy, tvSubscribeCountDown, tvSubscribeTips, videoForeground);
    }
    // For example, if tv_privacy is missing, id still holds tv_privacy's id after the break, and
    // its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
