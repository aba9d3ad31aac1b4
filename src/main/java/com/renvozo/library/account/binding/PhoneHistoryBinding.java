/*
 * Abstract holder for a phone-history screen's views: a subclass locates the views and the
 * protected constructor keeps seven of them in public final fields, among them a RecyclerView
 * subtype and two dividers typed as plain View. It declares no binding variables and no refresh
 * logic of its own.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountCustomTitleTextView;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class PhoneHistoryBinding extends ViewDataBinding {
    public final AccountSdkNewTopBar topBar;
    /**
     * Typed as plain View, so whatever view class sits at the chosen slot is accepted.
     */
    public final View dividerTop;
    public final ImageView logoImage;
    public final View dividerBottom;
    /**
     * Exposed directly; this class sets no adapter or layout manager, so the caller must supply
     * them.
     */
    public final AccountMaxHeightRecyclerView recyclerView;
    public final TextView titleText;
    public final TextView subTitleText;


    /**
     * Parameter order is the contract with subclasses; several parameters share a type, so
     * swapping two of them still compiles but wires the wrong view into a field.
     */
    protected PhoneHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSdkNewTopBar topBar
        , View dividerTop
        , ConstraintLayout bottomLayout
        , ConstraintLayout contentLayout
        , FrameLayout fragmentAgreeRuleContent
        , ImageView logoImage
        , View dividerBottom
        , AccountMaxHeightRecyclerView recyclerView
        , TextView titleText
        , TextView subTitleText
        , AccountCustomSubTitleTextView subTitleView
        , AccountCustomTitleTextView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topBar = topBar;
        this.dividerTop = dividerTop;
        
        this.logoImage = logoImage;
        this.dividerBottom = dividerBottom;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subTitleText = subTitleText;
    }
}
