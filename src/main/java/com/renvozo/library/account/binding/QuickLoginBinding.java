/*
 * Abstract holder for a quick-login screen that embeds an AccountLayoutQuickLoginBinding; it keeps
 * four views or nested bindings in public final fields and declares a viewModel slot of type
 * AccountQuickLoginViewModel for subclasses to fill.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class QuickLoginBinding extends ViewDataBinding {
    public final AccountSloganView sloganView;
    public final AccountSdkNewTopBar topBar;
    
    
    /**
     * Nested binding for an included layout; values for its views are set through it, not through
     * this class.
     */
    public final AccountLayoutQuickLoginBinding quickLoginLayout;
    public final ImageView logoImage;

    /**
     * Protected and without a setter here, so only a subclass assigns it and reads it while
     * binding.
     */
    protected AccountQuickLoginViewModel viewModel;

    /**
     * Argument order must match the subclass call, each value going to the field of the same name.
     */
    protected QuickLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSloganView sloganView
        , AccountSdkNewTopBar topBar
        , AccountLayoutQuickLoginBinding quickLoginLayout
        , ImageView logoImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        
        
        this.quickLoginLayout = quickLoginLayout;
        this.logoImage = logoImage;
    }
}
