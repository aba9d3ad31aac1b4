/*
 * Binds a half-screen layout whose root includes account_platform_expandable_fragment as a nested
 * AbsExpandBinding. mapBindings fills five slots, the nested binding in slot 1 and three
 * id-located views in slots 2 to 4, and the constructor hands them to HalfScreenBinding. Each
 * lifecycle method also reaches the nested binding: invalidateAll invalidates it,
 * hasPendingBindings asks it, and executeBindings runs it after clearing this object's own flag.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class PlatformExpandableFragmentBindingImpl extends HalfScreenBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;

    // update flag
    private long mDirtyFlags = -1;
    static {
        // Sized 5 to match the bindings array; setIncludes on slot 0 states that the root contains
        // one include whose binding object goes to slot 1 instead of a plain view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"account_platform_expandable_fragment"},
            new int[] {1},
            new int[] {R.layout.account_platform_expandable_fragment});
        // Id views take slots 2 to 4, after the include slot, giving the total of 5 passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 4);
    }

    public PlatformExpandableFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PlatformExpandableFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count given to ViewDataBinding, where the layouts without an
        // include here pass 0.
        super(bindingComponent, root, 1
            , (AbsExpandBinding) bindings[1]
            , (FrameLayout) bindings[4]
            , (RecyclerView) bindings[3]
            , (AccountHalfScreenTitleView) bindings[2]
            );
        // Makes this the containing binding of platformFragment, so a rebind the nested binding
        // requests is routed through this one.
        setContainedBinding(this.platformFragment);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; no setter here sets any other bit.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the nested binding as well, so both run a full pass when the rebind happens.
        platformFragment.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here even when this binding's own
        // flag is 0.
        if (platformFragment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the nested pass runs, so an invalidateAll during that pass leaves a
            // bit set for another pass.
            mDirtyFlags = 0;
        }
        // execute sub views binding
        ViewDataBinding.executeBindingsOn(platformFragment);
    }
}
