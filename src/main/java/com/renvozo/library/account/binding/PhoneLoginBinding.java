/*
 * Abstract holder for a phone-and-password login layout that nests a CommonCloudDiskBinding; the
 * constructor keeps eight views or bindings in public final fields. It also declares a boxed
 * agreed variable, assigned only through the abstract setAgreed that subclasses implement.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public abstract class PhoneLoginBinding extends ViewDataBinding {
    
    public final TextView hintText;
    public final AccountCustomButton loginButton;
    
    /**
     * A nested binding rather than a view: its own views and refresh cycle belong to the included
     * layout.
     */
    public final CommonCloudDiskBinding commonCloudDisk;
    
    public final AccountSdkClearEditText phoneInput;
    /**
     * Plain EditText, a different type from phoneInput's AccountSdkClearEditText.
     */
    public final EditText passwordInput;
    
    public final FrameLayout frame;
    public final ImageView eyeIcon;
    public final TextView forgotText;
    /**
     * Boxed, so it stays null until setAgreed is called; code reading it must handle null.
     */
    protected Boolean agreed;


    /**
     * Positional arguments must follow this order; those matching a field name are assigned below.
     */
    protected PhoneLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView hintText
        , AccountCustomButton loginButton
        , ConstraintLayout contentLayout
        , CommonCloudDiskBinding commonCloudDisk
        , AccountSdkClearEditText phoneInput
        , EditText passwordInput
        , FrameLayout frame
        , ImageView eyeIcon
        , TextView forgotText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hintText = hintText;
        this.loginButton = loginButton;
        
        this.commonCloudDisk = commonCloudDisk;
        
        this.phoneInput = phoneInput;
        this.passwordInput = passwordInput;
        
        this.frame = frame;
        this.eyeIcon = eyeIcon;
        this.forgotText = forgotText;
    }

    /**
     * Abstract so each subclass defines how a change to agreed reaches its views.
     */
    public abstract void setAgreed (Boolean agreed);
}
