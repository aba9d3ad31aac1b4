/*
 * Finds the background image, slogan view and top bar once in the constructor and keeps them for
 * the screen to use; with no variables, setVariable turns down every id and the rebind hooks do
 * nothing.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

/**
 * Binding of the SMS login screen (accountsdk_login_sms_activity): its background, slogan and top
 * bar; nothing is bound.
 */
public class LoginSmsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivSloganBg;

    @NonNull
    public final AccountSloganView accountSloganView;

    @NonNull
    public final AccountSdkNewTopBar accountsdkLoginTopBar;

    public LoginSmsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        accountSloganView = root.findViewById(R.id.account_slogan_view);
        accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /**
     * Always false: nothing ever waits to be bound, so executePendingBindings has no work to do.
     */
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
