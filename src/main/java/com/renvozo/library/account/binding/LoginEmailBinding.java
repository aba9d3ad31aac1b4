/*
 * Gives typed access to the email login screen's views: slogan header, top bar, email and password
 * inputs, a password CheckBox, login and register buttons, and three FrameLayout containers.
 * LoginEmailBindingImpl supplies each view from its mapped slot. The fields never change after
 * construction.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class LoginEmailBinding extends ViewDataBinding {
    public final AccountSloganView sloganView;
    public final AccountSdkNewTopBar topBar;
    public final AccountCustomButton loginButton;
    public final AccountCustomPressedTextView registerButton;
    /**
     * Mapped from R.id.et_login_email. passwordInput below comes from
     * R.id.et_login_email_password; both are AccountSdkClearEditText.
     */
    public final AccountSdkClearEditText emailInput;
    public final AccountSdkClearEditText passwordInput;
    public final FrameLayout emailLayout;
    /**
     * platformLoginLayout and agreementLayout are the containers mapped from
     * R.id.fly_platform_login and R.id.fragment_agree_rule_content.
     */
    public final FrameLayout platformLoginLayout;
    public final FrameLayout agreementLayout;
    /**
     * A CheckBox, though it is mapped from R.id.iv_login_email_password.
     */
    public final CheckBox passwordToggle;
    public final ImageView sloganBackground;

    /**
     * Argument order must match the casts in LoginEmailBindingImpl. Several arguments share a
     * type, so a swap would still compile.
     */
    protected LoginEmailBinding(Object _bindingComponent, View _root, int _localFieldCount, AccountSloganView sloganView, AccountSdkNewTopBar topBar, AccountCustomButton loginButton, AccountCustomPressedTextView registerButton, ConstraintLayout passwordLayout, AccountSdkClearEditText emailInput, AccountSdkClearEditText passwordInput, FrameLayout emailLayout, FrameLayout platformLoginLayout, FrameLayout agreementLayout, CheckBox passwordToggle, ImageView sloganBackground) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.emailLayout = emailLayout;
        this.platformLoginLayout = platformLoginLayout;
        this.agreementLayout = agreementLayout;
        this.passwordToggle = passwordToggle;
        this.sloganBackground = sloganBackground;
    }

}
