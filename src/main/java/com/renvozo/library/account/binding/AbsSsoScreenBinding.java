/*
 * Holds the SSO page's seven views as final fields, set once by the subclass constructor and never
 * changed afterwards; callers reach the views directly through these fields.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

/**
 * Base binding for the login panel's sibling-app (SSO) page: title, app title, the offered
 * account's icon and name, the login and switch buttons and the agreement container.
 */
public abstract class AbsSsoScreenBinding extends ViewDataBinding {
    public final AccountHalfScreenTitleView titleView;
    public final TextView tvSsoTitle;
    public final ImageView ivIcon;
    public final TextView tvLoginName;
    public final TextView btnLoginSso;
    public final TextView tvLoginSwitch;
    public final FrameLayout fragmentAgreeRuleContent;

    /**
     * Passes the binding component, root and local field count to ViewDataBinding unchanged and
     * stores each view as given, so a field is only as non-null as what the subclass hands in.
     */
    protected AbsSsoScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AccountHalfScreenTitleView titleView, TextView tvSsoTitle, ImageView ivIcon, TextView tvLoginName,
            TextView btnLoginSso, TextView tvLoginSwitch, FrameLayout fragmentAgreeRuleContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.tvSsoTitle = tvSsoTitle;
        this.ivIcon = ivIcon;
        this.tvLoginName = tvLoginName;
        this.btnLoginSso = btnLoginSso;
        this.tvLoginSwitch = tvLoginSwitch;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    }
}
