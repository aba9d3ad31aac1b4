/*
 * Abstract view holder for a phone-and-password login screen: a subclass locates the views in an
 * inflated layout and hands them to the protected constructor, which keeps eight of them in public
 * final fields for screens to read. It declares no binding variables or binding logic of its own;
 * refresh scheduling comes from ViewDataBinding.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class LoginPhoneBinding extends ViewDataBinding {
    /**
     * Public and final, so a screen reads these views straight from the binding after inflation;
     * they are never reassigned after construction.
     */
    public final AccountSloganView sloganView;
    public final AccountSdkNewTopBar topBar;
    
    public final CheckBox agreeCheckBox;
    public final AccountCustomButton loginButton;
    public final ImageView logoImage;
    
    public final AccountSdkClearEditText passwordInput;
    public final TextView areaCodeText;
    public final AccountSdkClearEditText phoneNumberInput;


    /**
     * Positional parameters: the subclass must pass views in exactly this order, and those whose
     * names match a field are assigned to it below.
     */
    protected LoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSloganView sloganView
        , AccountSdkNewTopBar topBar
        , AccountCustomButton loginButton
        , ConstraintLayout contentLayout
        , ConstraintLayout layoutPassword
        , AccountSdkClearEditText phoneNumberInput
        , AccountSdkClearEditText passwordInput
        , FrameLayout flyPhoneNumber
        , FrameLayout flyPlatformLogin
        , FrameLayout fragmentAgreeRuleContent
        , CheckBox agreeCheckBox
        , ImageView logoImage
        , TextView areaCodeText
    ) {
        // ViewDataBinding must be initialised first; it records the root view and sizes its
        // per-field observer storage from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        
        this.agreeCheckBox = agreeCheckBox;
        this.loginButton = loginButton;
        this.logoImage = logoImage;
        
        this.passwordInput = passwordInput;
        this.areaCodeText = areaCodeText;
        this.phoneNumberInput = phoneNumberInput;
    }
}
