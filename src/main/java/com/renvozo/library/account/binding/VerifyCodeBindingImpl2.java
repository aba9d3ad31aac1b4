/*
 * Builds a VerifyCodeBinding for a code-entry layout under a root ConstraintLayout. The layout has
 * one EditText, four TextViews, four divider views and a cursor view. The id table assigns them
 * slots 1 to 10 in an 11-slot array, and the constructor casts them into the parent. invalidateAll
 * starts the first pass, which, like every later pass, only clears the dirty flag because nothing
 * is bound.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public class VerifyCodeBindingImpl2 extends VerifyCodeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The order here runs input, the four text views, the four dividers, then the cursor.
        // Slots 2 to 5 and 6 to 9 follow the 1 to 4 suffixes of the ids.
        sViewsWithIds.put(R.id.et_input_code, 1);
        sViewsWithIds.put(R.id.tv_verify_code_1, 2);
        sViewsWithIds.put(R.id.tv_verify_code_2, 3);
        sViewsWithIds.put(R.id.tv_verify_code_3, 4);
        sViewsWithIds.put(R.id.tv_verify_code_4, 5);
        sViewsWithIds.put(R.id.view_divide_1, 6);
        sViewsWithIds.put(R.id.view_divide_2, 7);
        sViewsWithIds.put(R.id.view_divide_3, 8);
        sViewsWithIds.put(R.id.view_divide_4, 9);
        sViewsWithIds.put(R.id.cursor_line, 10);
    }


    public VerifyCodeBindingImpl2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private VerifyCodeBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cursor view in slot 10 is the first argument, ahead of the input in slot 1. Dividers
        // are passed as plain View, so any view type fits them.
        super(bindingComponent, root, 0, (View) bindings[10], (EditText) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (View) bindings[6], (View) bindings[7], (View) bindings[8], (View) bindings[9]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
