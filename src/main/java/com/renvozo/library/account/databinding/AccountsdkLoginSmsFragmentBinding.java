package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

/**
 * Binding of the half-screen SMS login page (accountsdk_login_sms_fragment): its title bar; the
 * phone and code pages go into its fragment_content. Nothing is bound.
 */
public class AccountsdkLoginSmsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AccountHalfScreenTitleView topBar;

    public AccountsdkLoginSmsFragmentBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        topBar = root.findViewById(R.id.top_bar);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected void executeBindings() {
    }
}
