/*
 * Binds the views of the shop screen layout, whose root is a MotionLayout, to typed fields.
 * inflate creates the layout unattached, optionally adds it to the parent, then hands it to bind.
 * bind looks up each required view by ID in a fixed order and builds the binding only when every
 * lookup succeeds; the first ID that finds nothing is reported by resource name in a
 * NullPointerException. Callers then reach the panels, lists and texts through the public final
 * fields and the root through getRoot.
 */
package com.renvozo.chic.shop.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.shop.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaImageView;
import com.renvozo.chic.widget.round.RoundConstraintLayout;
import com.renvozo.chic.widget.round.RoundTextView;

public final class ShopFragmentBinding implements ViewBinding {
    /**
     * Layout root returned by getRoot; bind casts the inflated view to MotionLayout, so the
     * layout's top element must be one.
     */
    private final MotionLayout rootView;


    public static ShopFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching, because inflate with true would
        // return the parent instead of the layout root, and bind must receive the root itself.
        View root = inflater.inflate(R.layout.fragment_shop, parent, false);
        if (attachToParent) {
            // The parent must be non-null here when attachToParent is true; with false, the parent
            // only supplies layout parameters during inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public MotionLayout getRoot() {
        return rootView;
    }

    /**
     * Panel found by cl_chic_shop_normal; the field names drop the shop part of their IDs, so
     * search the layout by ID rather than by field name.
     */
    public final RoundConstraintLayout clNormal;

    /**
     * Panel found by cl_chic_shop_vip.
     */
    public final RoundConstraintLayout clVip;

    /**
     * Not looked up by ID: it is the same MotionLayout object as rootView, so any change made
     * through it is a change to the root.
     */
    public final MotionLayout contentLayout;

    /**
     * QMUIAlphaImageView found by iv_shop_back.
     */
    public final QMUIAlphaImageView ivBack;

    public final AppCompatImageView ivBannerOuterIcon;

    /**
     * Found by rv_shop_material; rvNormalNotable below comes from rv_shop_normal_notable.
     */
    public final RecyclerView rvMaterial;

    public final RecyclerView rvNormalNotable;

    /**
     * RoundTextView found by tv_shop_banner_outer, distinct from tvBannerOuterText, a plain
     * AppCompatTextView found by tv_shop_banner_outer_text.
     */
    public final RoundTextView tvBannerOuter;

    public final AppCompatTextView tvBannerOuterText;

    public final AppCompatTextView tvDescription;

    public final AppCompatTextView tvNormalDescription;

    public final AppCompatTextView tvTitle;

    /**
     * RoundTextView from tv_shop_vip_tag; the renewal tips and invalid time texts below keep their
     * ID names, tv_vip_renewal_tips and vip_invalid_time.
     */
    public final RoundTextView tvVipTag;

    public final AppCompatTextView tvVipRenewalTips;

    public final AppCompatTextView vipInvalidTime;

    /**
     * Arguments are positional and many share a type, so a swapped pair of AppCompatTextView or
     * RecyclerView arguments at the call in bind still compiles and binds the wrong views; keep
     * this parameter order and that call in step.
     */
    private ShopFragmentBinding(MotionLayout rootView, RoundConstraintLayout clNormal,
                                RoundConstraintLayout clVip, QMUIAlphaImageView ivBack,
                                AppCompatImageView ivBannerOuterIcon, AppCompatImageView ivShopChicStore,
                                AppCompatImageView ivNormalChicIcon, MotionLayout contentLayout,
                                RecyclerView rvMaterial, RecyclerView rvNormalNotable,
                                RoundTextView tvBannerOuter, AppCompatTextView tvBannerOuterText,
                                AppCompatTextView tvDescription, AppCompatTextView tvNormalDescription,
                                AppCompatTextView tvNormalTitle, AppCompatTextView tvTitle,
                                RoundTextView tvVipTag, AppCompatTextView tvVipRenewalTips,
                                AppCompatTextView vipInvalidTime) {
        this.rootView = rootView;
        this.clNormal = clNormal;
        this.clVip = clVip;
        this.ivBack = ivBack;
        this.ivBannerOuterIcon = ivBannerOuterIcon;
        this.contentLayout = contentLayout;
        this.rvMaterial = rvMaterial;
        this.rvNormalNotable = rvNormalNotable;
        this.tvBannerOuter = tvBannerOuter;
        this.tvBannerOuterText = tvBannerOuterText;
        this.tvDescription = tvDescription;
        this.tvNormalDescription = tvNormalDescription;
        this.tvTitle = tvTitle;
        this.tvVipTag = tvVipTag;
        this.tvVipRenewalTips = tvVipRenewalTips;
        this.vipInvalidTime = vipInvalidTime;
    }

    public static ShopFragmentBinding bind(View rootView) {
        // Holds the ID of the lookup in progress, so when a check fails the code below reports
        // exactly the view that was missing.
        int id;
        {
            // Checks run in this order and stop at the first absent view, so if several IDs are
            // missing, only the first in this sequence is named in the exception.
            id = R.id.cl_chic_shop_normal;
            RoundConstraintLayout clChicShopNormal = rootView.findViewById(id);
            if (clChicShopNormal != null) {
                id = R.id.cl_chic_shop_vip;
                RoundConstraintLayout clChicShopVip = rootView.findViewById(id);
                if (clChicShopVip != null) {
                    id = R.id.iv_shop_back;
                    QMUIAlphaImageView ivShopBack = rootView.findViewById(id);
                    if (ivShopBack != null) {
                        id = R.id.iv_shop_banner_outer_icon;
                        AppCompatImageView ivShopBannerOuterIcon = rootView.findViewById(id);
                        if (ivShopBannerOuterIcon != null) {
                            id = R.id.iv_shop_chic_store;
                            AppCompatImageView ivShopChicStore = rootView.findViewById(id);
                            if (ivShopChicStore != null) {
                                id = R.id.iv_shop_normal_chic_icon;
                                AppCompatImageView ivShopNormalChicIcon = rootView.findViewById(id);
                                if (ivShopNormalChicIcon != null) {
                                    // The root itself serves as contentLayout; a layout whose root
                                    // is not a MotionLayout fails here with a ClassCastException
                                    // rather than the missing-view exception.
                                    MotionLayout content = (MotionLayout) rootView;
                                    id = R.id.rv_shop_material;
                                    RecyclerView rvShopMaterial = rootView.findViewById(id);
                                    if (rvShopMaterial != null) {
                                        id = R.id.rv_shop_normal_notable;
                                        RecyclerView rvShopNormalNotable = rootView.findViewById(id);
                                        if (rvShopNormalNotable != null) {
                                            id = R.id.tv_shop_banner_outer;
                                            RoundTextView tvShopBannerOuter = rootView.findViewById(id);
                                            if (tvShopBannerOuter != null) {
                                                id = R.id.tv_shop_banner_outer_text;
                                                AppCompatTextView tvShopBannerOuterText = rootView.findViewById(id);
                                                if (tvShopBannerOuterText != null) {
                                                    id = R.id.tv_shop_description;
                                                    AppCompatTextView tvShopDescription = rootView.findViewById(id);
                                                    if (tvShopDescription != null) {
                                                        id = R.id.tv_shop_normal_description;
                                                        AppCompatTextView tvShopNormalDescription = rootView.findViewById(id);
                                                        if (tvShopNormalDescription != null) {
                                                            id = R.id.tv_shop_normal_title;
                                                            AppCompatTextView tvShopNormalTitle = rootView.findViewById(id);
                                                            if (tvShopNormalTitle != null) {
                                                                id = R.id.tv_shop_title;
                                                                AppCompatTextView tvShopTitle = rootView.findViewById(id);
                                                                if (tvShopTitle != null) {
                                                                    id = R.id.tv_shop_vip_tag;
                                                                    RoundTextView tvShopVipTag = rootView.findViewById(id);
                                                                    if (tvShopVipTag != null) {
                                                                        id = R.id.tv_vip_renewal_tips;
                                                                        AppCompatTextView tvVipRenewalTips = rootView.findViewById(id);
                                                                        if (tvVipRenewalTips != null) {
                                                                            id = R.id.vip_invalid_time;
                                                                            AppCompatTextView vipInvalidTime = rootView.findViewById(id);
                                                                            if (vipInvalidTime != null) {
                                                                                // Reached only when every lookup above returned a
                                                                                // view; the root is cast again for the rootView
                                                                                // field, so rootView and contentLayout are one
                                                                                // object.
                                                                                return new ShopFragmentBinding((MotionLayout)rootView, clChicShopNormal, clChicShopVip,
                                                                                        ivShopBack, ivShopBannerOuterIcon, ivShopChicStore, ivShopNormalChicIcon,
                                                                                        content, rvShopMaterial, rvShopNormalNotable, tvShopBannerOuter,
                                                                                        tvShopBannerOuterText, tvShopDescription, tvShopNormalDescription,
                                                                                        tvShopNormalTitle, tvShopTitle, tvShopVipTag, tvVipRenewalTips,
                                                                                        vipInvalidTime);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry form, so the message names the layout
        // ID, for example one ending in id/tv_shop_title when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
