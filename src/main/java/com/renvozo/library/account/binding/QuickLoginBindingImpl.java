/*
 * Concrete QuickLoginBinding that forwards a view model and two spacing values into the included
 * quick-login layout. setViewModel stores the model and marks bit 0x2; invalidateAll marks bit 0x4
 * and invalidates the nested binding; executeBindings takes and clears the flags under lock,
 * pushes spacing only for 0x4 and the model for either bit, then runs the nested binding's own
 * pass. hasPendingBindings combines this object's flags with the nested binding's.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BindingVariables;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public class QuickLoginBindingImpl extends QuickLoginBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;

    // update flag
    private long mDirtyFlags = -1;
    static {
        // Sized 5 for slots 0 to 4; the root in slot 0 includes account_layout_quick_login, whose
        // binding object is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"account_layout_quick_login"},
            new int[] {1},
            new int[] {R.layout.account_layout_quick_login});
        // The id views take slots 2 to 4, after the include slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 2);           
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 3);
        sViewsWithIds.put(R.id.account_slogan_view, 4);    
    }

    public QuickLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private QuickLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to the nested binding type, so mapBindings must have put a binding object
        // there; the other slots hold views found by id.
        super(bindingComponent, root, 1
            , (AccountSloganView) bindings[4]
            , (AccountSdkNewTopBar) bindings[3]
            , (AccountLayoutQuickLoginBinding) bindings[1]
            , (ImageView) bindings[2]
            );
        // Links the nested binding to this one so a rebind it requests is routed through this
        // binding.
        setContainedBinding(this.quickLoginLayout);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full refresh and 0x2 belongs to viewModel; together they form the
                // 0x6 mask tested in executeBindings.
                mDirtyFlags = 0x4L;
        }
        // Also invalidates the included layout so its own views refresh in the same pass.
        quickLoginLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A nested binding with work still pending keeps this one pending.
        if (quickLoginLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted; the cast throws ClassCastException for another type,
        // and any other id returns false.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((AccountQuickLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(AccountQuickLoginViewModel viewModel) {
        // Stored before the flag is set, so the pass the flag triggers reads the new model.
        this.viewModel = viewModel;
        synchronized(this) {
            // OR keeps a pending 0x4 bit, so a full refresh queued earlier is not lost.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that its viewModel property changed.
        notifyPropertyChanged(BindingVariables.viewModel);
        // Schedules executeBindings; several calls before it runs still lead to one pass over the
        // combined flags.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and reset happen together under the lock, so a setter running meanwhile either
            // lands in this copy or leaves a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy so the whole pass uses one model even if setViewModel runs concurrently.
        AccountQuickLoginViewModel viewModel = this.viewModel;
            // spacing of the included layout is only set on the first binding
            if ((dirtyFlags & 0x4L) != 0) {
                // Runs on every full refresh, not on model changes: after setViewModel alone the
                // flags are 0x2, 0x2 & 0x4 is 0, and this block is skipped. getDimension returns
                // the resource in pixels as a float.
                this.quickLoginLayout.setTopSpacing(
                        
                    getRoot().getResources().getDimension(R.dimen.account_sdk_40_dp)
                );
                this.quickLoginLayout.setBottomSpacing(
                        
                    getRoot().getResources().getDimension(R.dimen.account_sdk_32_dp)
                );
            }
            // Mask 0x6 passes the model on a model change and on a full refresh, so the included
            // layout also receives it after invalidateAll; with neither bit its model is left as
            // is.
            if ((dirtyFlags & 0x6L) != 0) {
                this.quickLoginLayout.setViewModel(viewModel);
            }

        // execute sub views binding
        ViewDataBinding.executeBindingsOn(quickLoginLayout);
    }
}
