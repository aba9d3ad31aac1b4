/*
 * Builds a title bar binding over several root views with no id table, so all five views come from
 * binding tags in the layout. The Space is in slot 0, the buttons in slots 1 and 2, the custom
 * title in slot 3 and the TextView in slot 4. Every captured view has its tag cleared, and
 * setRootTag links the binding to all roots. invalidateAll then schedules the only pass, which
 * just clears the dirty flag.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

public class TitleBarWithSpaceBindingImpl extends TitleBarWithSpaceBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }


    public TitleBarWithSpaceBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }

    private TitleBarWithSpaceBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the binding's root view. The parent constructor takes views in field
        // order, so the Space from slot 0 is the third argument.
        super(bindingComponent, roots[0], 0, (ImageButton) bindings[1], (ImageButton) bindings[2], (Space) bindings[0], (TextView) bindings[4], (AccountCustomTitleTextView) bindings[3]);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.spacer.setTag(null);
        this.titleText.setTag(null);
        this.titleView.setTag(null);
        setRootTag(roots);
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
