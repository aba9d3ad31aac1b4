/*
 * Abstract holder for a quick-login-by-number layout that nests a CommonCloudDiskBinding; its
 * constructor keeps eight views or bindings in public final fields. A boxed agreed flag is
 * declared here, and subclasses must implement setAgreed.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;

public abstract class QuickLoginNumberBinding extends ViewDataBinding {
    
    public final AccountCustomButton loginButton;
    public final TextView titleText;
    public final CommonCloudDiskBinding cloudDiskLayout;
    /**
     * QuickLoginNumberBindingImpl changes this frame's top margin according to agreed.
     */
    public final FrameLayout rootFrame;
    
    public final ImageView logoImage;
    public final TextView smsLoginText;
    public final TextView operatorText;
    public final TextView numberText;
    /**
     * Boxed and null until set, so code reading it must handle null.
     */
    protected Boolean agreed;


    /**
     * Positional arguments; the caller's order decides which view each field holds.
     */
    protected QuickLoginNumberBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountCustomButton loginButton
        , TextView titleText
        , CommonCloudDiskBinding cloudDiskLayout
        , FrameLayout rootFrame
        , ImageView logoImage
        , TextView smsLoginText
        , TextView operatorText
        , TextView numberText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        
        this.loginButton = loginButton;
        this.titleText = titleText;
        this.cloudDiskLayout = cloudDiskLayout;
        this.rootFrame = rootFrame;
        
        this.logoImage = logoImage;
        this.smsLoginText = smsLoginText;
        this.operatorText = operatorText;
        this.numberText = numberText;
    }

    /**
     * Abstract setter for agreed; each implementation decides which views change.
     */
    public abstract void setAgreed (Boolean agreed);
}
