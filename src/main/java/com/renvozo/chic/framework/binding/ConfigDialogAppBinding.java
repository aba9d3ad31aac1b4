/*
 * Holds typed references to the views of the config_dialog_app_config layout, whose root must be a
 * LinearLayout. inflate builds the layout from a LayoutInflater, adds it to a parent if asked, and
 * hands the root to bind. bind looks up each required child by id in a fixed order and calls the
 * private constructor only when every lookup succeeds. The first missing id is turned into its
 * resource name and thrown as a NullPointerException, so a layout that drops or renames one of
 * these views fails at bind time rather than on later field access.
 */
package com.renvozo.chic.framework.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.framework.R;

public final class ConfigDialogAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apmReportTest;

  @NonNull
  public final TextView cameraOriImport;

  @NonNull
  public final TextView clickCrash;

  @NonNull
  public final LinearLayout llContainerFirst;

  @NonNull
  public final TextView lyAb;

  /**
   * Same object as the root view: bind casts the root itself instead of looking up a child, so
   * this field and getRoot() both return one LinearLayout.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ScrollView lyContainerFirst;

  @NonNull
  public final TextView registerRecommend;

  @NonNull
  public final TextView reloadConfigFile;

  @NonNull
  public final AppCompatTextView toTest;

  @NonNull
  public final AppCompatTextView tvAppInfo;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final AppCompatTextView tvModel;

  @NonNull
  public final TextView tvOk;

  private ConfigDialogAppBinding(@NonNull LinearLayout rootView, @NonNull TextView apmReportTest,
      @NonNull TextView cameraOriImport, @NonNull TextView clickCrash,
      @NonNull ImageView ivIcLogo, @NonNull LinearLayout llContainerFirst,
      @NonNull TextView lyAb, @NonNull LinearLayout rootContainer,
      @NonNull ScrollView lyContainerFirst, @NonNull TextView registerRecommend,
      @NonNull TextView reloadConfigFile, @NonNull AppCompatTextView toTest,
      @NonNull AppCompatTextView tvAppInfo, @NonNull AppCompatTextView tvAppTitle,
      @NonNull TextView tvBack, @NonNull TextView tvCancel, @NonNull AppCompatTextView tvModel,
      @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.apmReportTest = apmReportTest;
    this.cameraOriImport = cameraOriImport;
    this.clickCrash = clickCrash;
    this.llContainerFirst = llContainerFirst;
    this.lyAb = lyAb;
    this.rootContainer = rootContainer;
    this.lyContainerFirst = lyContainerFirst;
    this.registerRecommend = registerRecommend;
    this.reloadConfigFile = reloadConfigFile;
    this.toTest = toTest;
    this.tvAppInfo = tvAppInfo;
    this.tvBack = tvBack;
    this.tvCancel = tvCancel;
    this.tvModel = tvModel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigDialogAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the new layout's own root rather than
    // the parent, while passing the parent still gives that root layout params suited to the
    // parent's type; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.config_dialog_app_config, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigDialogAppBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing the earliest one here is
      // reported; for example, if both tv_back and tv_ok are absent, the message names tv_back.
      id = R.id.apm_report_test;
      TextView apmReportTest = rootView.findViewById(id);
      if (apmReportTest == null) {
        break missingId;
      }

      id = R.id.camera_ori_import;
      TextView cameraOriImport = rootView.findViewById(id);
      if (cameraOriImport == null) {
        break missingId;
      }

      id = R.id.click_crash;
      TextView clickCrash = rootView.findViewById(id);
      if (clickCrash == null) {
        break missingId;
      }

      id = R.id.iv_ic_logo;
      ImageView ivIcLogo = rootView.findViewById(id);
      if (ivIcLogo == null) {
        break missingId;
      }

      id = R.id.ll_container_first;
      LinearLayout llContainerFirst = rootView.findViewById(id);
      if (llContainerFirst == null) {
        break missingId;
      }

      id = R.id.ly_ab;
      TextView lyAb = rootView.findViewById(id);
      if (lyAb == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, so a root that is not a LinearLayout throws
      // ClassCastException at this point instead of the missing-view error.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.ly_container_first;
      ScrollView lyContainerFirst = rootView.findViewById(id);
      if (lyContainerFirst == null) {
        break missingId;
      }

      id = R.id.register_recommend;
      TextView registerRecommend = rootView.findViewById(id);
      if (registerRecommend == null) {
        break missingId;
      }

      id = R.id.reload_config_file;
      TextView reloadConfigFile = rootView.findViewById(id);
      if (reloadConfigFile == null) {
        break missingId;
      }

      id = R.id.to_test;
      AppCompatTextView toTest = rootView.findViewById(id);
      if (toTest == null) {
        break missingId;
      }

      id = R.id.tv_app_info;
      AppCompatTextView tvAppInfo = rootView.findViewById(id);
      if (tvAppInfo == null) {
        break missingId;
      }

      id = R.id.tv_app_title;
      AppCompatTextView tvAppTitle = rootView.findViewById(id);
      if (tvAppTitle == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_cancle;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_model;
      AppCompatTextView tvModel = rootView.findViewById(id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast again for the
      // private rootView field.
      return new ConfigDialogAppBinding((LinearLayout) rootView, apmReportTest, cameraOriImport,
          clickCrash, ivIcLogo, llContainerFirst, lyAb, rootContainer, lyContainerFirst,
          registerRecommend, reloadConfigFile, toTest, tvAppInfo, tvAppTitle, tvBack, tvCancel,
          tvModel, tvOk);
    }
    // id still holds the last id assigned before the break, which is the view that was not found;
    // getResourceName turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
