/*
 * Holds a title bar's two image buttons, a Space, a TextView and an AccountCustomTitleTextView as
 * public final fields, set once in the constructor. TitleBarWithSpaceBindingImpl supplies them.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

public abstract class TitleBarWithSpaceBinding extends ViewDataBinding {
    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final Space spacer;
    public final TextView titleText;
    public final AccountCustomTitleTextView titleView;

    /**
     * Both buttons share the ImageButton type, so leftButton and rightButton must be passed in
     * this order to avoid a silent swap.
     */
    protected TitleBarWithSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton leftButton, ImageButton rightButton, Space spacer, TextView titleText, AccountCustomTitleTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.spacer = spacer;
        this.titleText = titleText;
        this.titleView = titleView;
    }

}
