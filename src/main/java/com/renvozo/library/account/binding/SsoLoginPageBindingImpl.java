/*
 * Builds the SsoLoginPage layout's binding from its root ConstraintLayout. Nine views with ids get
 * slots 1 to 9 in a 10-slot array, and the private constructor casts them into the LoginSsoBinding
 * constructor. There are no variables to bind, so setVariable stores nothing and executeBindings
 * only clears the dirty flag. hasPendingBindings is true only between invalidateAll and the next
 * pass.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomCancelButton;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountNoticeContentTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class SsoLoginPageBindingImpl extends LoginSsoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indices cast in the constructor. For example, slot 7
        // holds R.id.btn_login_sso as AccountCustomButton and slot 8 holds R.id.tv_login_switch as
        // AccountCustomCancelButton.
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.tv_sub_title, 3);
        sViewsWithIds.put(R.id.lly_content, 4);
        sViewsWithIds.put(R.id.iv_login_pic, 5);
        sViewsWithIds.put(R.id.tv_login_name, 6);
        sViewsWithIds.put(R.id.btn_login_sso, 7);
        sViewsWithIds.put(R.id.tv_login_switch, 8);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 9);
    }


    public SsoLoginPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private SsoLoginPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow LoginSsoBinding's parameter order, not slot order: slot 2 comes first
        // and slot 3 last.
        super(bindingComponent, root, 0, (AccountSdkNewTopBar) bindings[2], (AccountCustomButton) bindings[7], (FrameLayout) bindings[9], (ImageView) bindings[5], (ImageView) bindings[1], (LinearLayout) bindings[4], (AccountNoticeContentTextView) bindings[6], (AccountCustomCancelButton) bindings[8], (AccountCustomSubTitleTextView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first binding pass; until that pass runs, the flag of 1 keeps
        // hasPendingBindings true.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
