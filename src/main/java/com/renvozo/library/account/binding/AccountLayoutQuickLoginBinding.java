/*
 * Maps the block's four views by id through mapBindings and binds a single variable, the
 * quick-login view model. setViewModel and invalidateAll set dirty bits and request a rebind;
 * executeBindings then copies the carrier's masked number and slogan into the two text views. The
 * spacing and margin setters change layout params or padding right away, outside the dirty-flag
 * cycle.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BindingVariables;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.quicklogin.OperatorInfoFactory;
import com.renvozo.library.account.util.ViewUtils;

/**
 * Binding of the one-tap login block (account_layout_quick_login): the masked number the carrier
 * vouches for, the carrier's line, the one-tap button and the way to SMS login; the screens that
 * include it set its spacing and margins.
 */
public class AccountLayoutQuickLoginBinding extends ViewDataBinding {

    /**
     * Maps each view id to array slots 1 to 4, which is why the constructor asks mapBindings for 5
     * slots.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_login_quick_number, 1);
        sViewsWithIds.put(R.id.tv_login_operator, 2);
        sViewsWithIds.put(R.id.btn_login_quick, 3);
        sViewsWithIds.put(R.id.btn_login_with_sms, 4);
    }

    public final TextView numberText;
    public final TextView operatorText;
    public final View quickLoginButton;
    public final View smsLoginButton;

    private AccountQuickLoginViewModel viewModel;
    /**
     * Dirty bits: 0x2 means the view model changed and 0x4 means everything was invalidated; the
     * constructor's invalidateAll replaces the starting -1 with 0x4.
     */
    private long mDirtyFlags = -1L;

    public AccountLayoutQuickLoginBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private AccountLayoutQuickLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        numberText = (TextView) bindings[1];
        operatorText = (TextView) bindings[2];
        quickLoginButton = (View) bindings[3];
        smsLoginButton = (View) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * ORs in 0x2 under the lock so a pending 0x4 is kept; on a fresh binding the flags go from 0x4
     * to 0x6, and executeBindings then fills the texts.
     */
    public void setViewModel(AccountQuickLoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        requestRebind();
    }

    public void setTopSpacing(float spacing) {
        // Applies the spacing as the masked number's top margin through ViewUtils.setMarginTop, in
        // whatever units that helper takes.
        ViewUtils.setMarginTop(numberText, spacing);
    }

    public void setBottomSpacing(float spacing) {
        // The gap below the number block comes from the one-tap button's top margin.
        ViewUtils.setMarginTop(quickLoginButton, spacing);
    }

    /**
     * The value goes into the root's left padding, truncated from float to int, and the other
     * three paddings are kept.
     */
    public void setMarginLeft(float margin) {
        View root = getRoot();
        root.setPadding((int) margin, root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
    }

    public void setMarginRight(float margin) {
        View root = getRoot();
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), (int) margin, root.getPaddingBottom());
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.viewModel == variableId) {
            setViewModel((AccountQuickLoginViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step, so a change marked while binding runs
        // causes a later pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountQuickLoginViewModel viewModel = this.viewModel;
        // Nothing is written when the view model or its operator is null; the flags are already
        // cleared, so the texts stay as they are until the next setViewModel or invalidateAll.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null && viewModel.getMobileOperator() != null) {
            numberText.setText(OperatorInfoFactory.obtain(viewModel.getMobileOperator()).getSecurityPhone());
            operatorText.setText(viewModel.getOperatorSlogan());
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone is enough for executeBindings' 0x6 test.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
