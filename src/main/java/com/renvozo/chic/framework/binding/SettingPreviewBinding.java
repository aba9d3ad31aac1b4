/*
 * Holds typed references to views of the setting_preview_ori_texture_activity layout, whose root
 * must be a RelativeLayout. Either inflate overload builds the layout and passes its root to bind,
 * which finds each required child by id in order and throws a NullPointerException naming the
 * first one missing. The topbar child is handed to WebViewToolbarBinding.bind, so the toolbar's
 * own required children are checked as part of this bind as well.
 */
package com.renvozo.chic.framework.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.framework.R;
import com.renvozo.chic.widget.SwitchButton2;

public final class SettingPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSettingOk;

  @NonNull
  public final Button btnSettingPath;

  @NonNull
  public final ImageView ivSettingImageShow;

  @NonNull
  public final SwitchButton2 sbtnMock;

  private SettingPreviewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSettingOk,
      @NonNull Button btnSettingPath, @NonNull ImageView ivSettingImageShow,
      @NonNull LinearLayout rlBottomMenu, @NonNull SwitchButton2 sbtnMock,
      @NonNull WebViewToolbarBinding toolbar, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnSettingOk = btnSettingOk;
    this.btnSettingPath = btnSettingPath;
    this.ivSettingImageShow = ivSettingImageShow;
    this.sbtnMock = sbtnMock;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the inflated root gets no
    // parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, comes back; attachToParent true
    // needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.setting_preview_ori_texture_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingPreviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_setting_ok;
      Button btnSettingOk = rootView.findViewById(id);
      if (btnSettingOk == null) {
        break missingId;
      }

      id = R.id.btn_setting_path;
      Button btnSettingPath = rootView.findViewById(id);
      if (btnSettingPath == null) {
        break missingId;
      }

      id = R.id.iv_setting_image_show;
      ImageView ivSettingImageShow = rootView.findViewById(id);
      if (ivSettingImageShow == null) {
        break missingId;
      }

      id = R.id.rl_bottom_menu;
      LinearLayout rlBottomMenu = rootView.findViewById(id);
      if (rlBottomMenu == null) {
        break missingId;
      }

      id = R.id.sbtn_mock;
      SwitchButton2 sbtnMock = rootView.findViewById(id);
      if (sbtnMock == null) {
        break missingId;
      }

      // topbar is looked up as a plain View but must be a ConstraintLayout, since
      // WebViewToolbarBinding.bind casts it.
      id = R.id.topbar;
      View topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }
      // Throws on its own if the toolbar lacks ib_back or its title view; that exception comes
      // from the nested bind and names the missing inner id, not topbar.
      WebViewToolbarBinding binding_toolbar = WebViewToolbarBinding.bind(topbar);

      // id is reassigned before this lookup, so a missing tv_content is reported as itself rather
      // than as topbar.
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      return new SettingPreviewBinding((RelativeLayout) rootView, btnSettingOk, btnSettingPath,
          ivSettingImageShow, rlBottomMenu, sbtnMock, binding_toolbar, tvContent);
    }
    // id is the last id assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
