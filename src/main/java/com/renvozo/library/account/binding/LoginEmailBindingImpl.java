/*
 * Creates a LoginEmailBinding by mapping twelve views with ids from the email login layout into a
 * 13-slot array, with the root ConstraintLayout at slot 0, then casting each slot into the parent
 * constructor. The binding holds no variables or expressions, so its lifecycle reduces to one
 * dirty flag. The constructor's invalidateAll sets it and asks for a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is still set.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public class LoginEmailBindingImpl extends LoginEmailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 12, and the constructor reads slots by these
        // numbers. For example, slot 9 becomes loginButton and slot 7 becomes passwordToggle.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.account_slogan_view, 3);
        sViewsWithIds.put(R.id.fly_email, 4);
        sViewsWithIds.put(R.id.et_login_email, 5);
        sViewsWithIds.put(R.id.cly_password, 6);
        sViewsWithIds.put(R.id.iv_login_email_password, 7);
        sViewsWithIds.put(R.id.et_login_email_password, 8);
        sViewsWithIds.put(R.id.btn_login_email, 9);
        sViewsWithIds.put(R.id.btn_register, 10);
        sViewsWithIds.put(R.id.fly_platform_login, 11);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 12);
    }


    public LoginEmailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private LoginEmailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6, the password ConstraintLayout, is passed to the parent along with the others. A
        // cast throws ClassCastException if a layout view's type no longer matches.
        super(bindingComponent, root, 0, (AccountSloganView) bindings[3], (AccountSdkNewTopBar) bindings[2], (AccountCustomButton) bindings[9], (AccountCustomPressedTextView) bindings[10], (ConstraintLayout) bindings[6], (AccountSdkClearEditText) bindings[5], (AccountSdkClearEditText) bindings[8], (FrameLayout) bindings[4], (FrameLayout) bindings[11], (FrameLayout) bindings[12], (CheckBox) bindings[7], (ImageView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag and calling setRootTag marks the root as belonging to this
        // binding once mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is stored; the call returns true whatever the id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        super.requestRebind();
    }
}
