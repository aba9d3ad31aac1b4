/*
 * Binds the quick-login half-screen page, which has a title view and one included layout with its
 * own binding, headerBinding. A view model set through setVariable or setViewModel is forwarded to
 * headerBinding during executeBindings. On a full rebind, headerBinding also gets left and right
 * margins from a dimension resource. Dirty bits decide which of these steps run, and each pass
 * ends by executing headerBinding's own pending bindings.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BindingVariables;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class QuickLoginPageBindingImpl extends AbsQuickLoginBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout contentLayout;
    // 0x2: view model changed, 0x4: full rebind
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"account_layout_quick_login"}, new int[]{1}, new int[]{R.layout.account_layout_quick_login});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 2);
    }


    public QuickLoginPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private QuickLoginPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AccountLayoutQuickLoginBinding) bindings[1], (AccountHalfScreenTitleView) bindings[2]);
        setContainedBinding(headerBinding);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false, so the caller knows it
        // was not handled.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((AccountQuickLoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(AccountQuickLoginViewModel ViewModel) {
        // The field is written before the flag so that the scheduled pass reads the new model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock lets a change made during this pass
            // set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountQuickLoginViewModel viewModel = this.mViewModel;
        // Example: after invalidateAll the flags are 4, so 4 & 4 and 4 & 6 are both nonzero, and
        // both the margins and the model are applied. After only setViewModel the flags are 2, so
        // 2 & 4 is 0 and just the model is passed on.
        if ((dirtyFlags & 4) != 0) {
            // getDimension returns the size in pixels as a float for the current display.
            headerBinding.setMarginLeft(getRoot().getResources().getDimension(R.dimen.account_sdk_20_dp));
            headerBinding.setMarginRight(getRoot().getResources().getDimension(R.dimen.account_sdk_20_dp));
        }
        if ((dirtyFlags & 6) != 0) {
            headerBinding.setViewModel(viewModel);
        }
        executeBindingsOn(headerBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
        }
        headerBinding.invalidateAll();
        super.requestRebind();
    }
}
