/*
 * Abstract data-binding base for the quick-login screen. It exposes the title view and the binding
 * of an included header layout, so callers reach header views through headerBinding, and holds an
 * @Bindable view model for a subclass to bind from.
 */
package com.renvozo.library.account.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AbsQuickLoginBinding extends ViewDataBinding {

    @NonNull
    public final AccountLayoutQuickLoginBinding headerBinding;

    @NonNull
    public final AccountHalfScreenTitleView titleView;

    @Bindable
    protected AccountQuickLoginViewModel mViewModel;

    protected AbsQuickLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, AccountLayoutQuickLoginBinding headerBinding, AccountHalfScreenTitleView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
        this.titleView = titleView;
    }
}
