/*
 * Declares the nine views of the SSO login page as final fields, filled once by a subclass
 * constructor. It binds no data itself and leaves setVariable, executeBindings and the other
 * binding hooks to the subclass. The page reaches the views directly through these fields.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomCancelButton;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountNoticeContentTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/**
 * Base of the sibling-app (SSO) login page's binding: the offered account's picture and name, the
 * login and switch buttons, the subtitle, the content block and the agreement container.
 */
public abstract class LoginSsoBinding extends ViewDataBinding {
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    public final AccountCustomButton btnLoginSso;
    public final FrameLayout fragmentAgreeRuleContent;
    public final ImageView ivLoginPic;
    public final ImageView ivSloganBg;
    public final LinearLayout llyContent;
    public final AccountNoticeContentTextView tvLoginName;
    public final AccountCustomCancelButton tvLoginSwitch;
    public final AccountCustomSubTitleTextView tvSubTitle;

    /**
     * Hands the component, root and local field count to ViewDataBinding, then stores each view as
     * given. The fields are final, so a subclass must look up all nine views before it calls this,
     * and any view passed as null stays null for the binding's lifetime.
     */
    protected LoginSsoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AccountSdkNewTopBar accountsdkLoginTopBar, AccountCustomButton btnLoginSso, FrameLayout fragmentAgreeRuleContent,
            ImageView ivLoginPic, ImageView ivSloganBg, LinearLayout llyContent, AccountNoticeContentTextView tvLoginName,
            AccountCustomCancelButton tvLoginSwitch, AccountCustomSubTitleTextView tvSubTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.btnLoginSso = btnLoginSso;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivLoginPic = ivLoginPic;
        this.ivSloganBg = ivSloganBg;
        this.llyContent = llyContent;
        this.tvLoginName = tvLoginName;
        this.tvLoginSwitch = tvLoginSwitch;
        this.tvSubTitle = tvSubTitle;
    }
}
