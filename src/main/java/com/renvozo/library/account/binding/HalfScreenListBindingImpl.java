/*
 * Concrete binding for the half-screen list layout, with no variables. mapBindings fills an
 * eight-slot array from the id table. The constructor casts each slot to its view type for the
 * base class, keeps the root linear layout, and then calls invalidateAll to schedule a rebind.
 * executeBindings has nothing to evaluate and just clears mDirtyFlags, which is the value
 * hasPendingBindings reports.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class HalfScreenListBindingImpl extends AbsHalfScreenListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here must match the indices cast in the private constructor; for example,
     * center_line maps to slot 5, which is then read as the View argument.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.cly_bottom, 3);
        sViewsWithIds.put(R.id.tv_clear_history, 4);
        sViewsWithIds.put(R.id.center_line, 5);
        sViewsWithIds.put(R.id.tv_login_other, 6);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 7);
    }

    private long mDirtyFlags;

    // views
    @NonNull
    private final LinearLayout rootLayout;

    public HalfScreenListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HalfScreenListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[5], (ConstraintLayout) bindings[3],
              (FrameLayout) bindings[7], (RecyclerView) bindings[2], (AccountHalfScreenTitleView) bindings[1],
              (TextView) bindings[4], (TextView) bindings[6]);
        // The invalidateAll call at the end of this constructor replaces this value with the
        // single full-rebind bit.
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings use.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
