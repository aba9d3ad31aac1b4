/*
 * Abstract holder for an email registration layout: a subclass finds the views and the constructor
 * keeps six of them in public final fields, including two AccountSdkClearEditText inputs and a
 * login button. It declares no binding variables; refresh scheduling is inherited from
 * ViewDataBinding.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class RegisterEmailBinding extends ViewDataBinding {
    public final AccountSdkNewTopBar topBar;
    /**
     * Public and final: callers attach listeners to it directly, and it is never reassigned after
     * construction.
     */
    public final AccountCustomPressedTextView pressedTextView;
    
    public final CheckBox agreeCheckBox;
    public final AccountCustomButton loginButton;
    
    
    public final AccountSdkClearEditText passwordInput;
    /**
     * Named phoneInput, but RegisterEmailBindingImpl fills it from the slot mapped to
     * et_register_email.
     */
    public final AccountSdkClearEditText phoneInput;


    /**
     * Parameter order is fixed; two parameters share AccountSdkClearEditText, so passing them
     * swapped would compile and bind the wrong inputs.
     */
    protected RegisterEmailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSdkNewTopBar topBar
        , AccountCustomPressedTextView pressedTextView
        , AccountCustomButton loginButton
        , ConstraintLayout layoutPassword
        , AccountSdkClearEditText phoneInput
        , AccountSdkClearEditText passwordInput
        , FrameLayout flyPlatformLogin
        , CheckBox agreeCheckBox
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topBar = topBar;
        this.pressedTextView = pressedTextView;
        
        this.agreeCheckBox = agreeCheckBox;
        this.loginButton = loginButton;
        
        
        this.passwordInput = passwordInput;
        this.phoneInput = phoneInput;
    }
}
