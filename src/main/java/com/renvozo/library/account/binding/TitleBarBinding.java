/*
 * Exposes the title bar's container, left button, right icon and two title views as public final
 * fields. TitleBarBindingImpl fills them once from views found under its roots.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

public abstract class TitleBarBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final ImageButton leftButton;
    public final ImageView rightIcon;
    /**
     * titleText is a plain TextView taken from slot 1, which has no id entry. titleView is the
     * AccountCustomTitleTextView mapped from R.id.tv_title.
     */
    public final TextView titleText;
    public final AccountCustomTitleTextView titleView;

    protected TitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ImageButton leftButton, ImageView rightIcon, TextView titleText, AccountCustomTitleTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.leftButton = leftButton;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        this.titleView = titleView;
    }

}
