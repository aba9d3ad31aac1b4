/*
 * Binds a title bar layout that can inflate to several root views, so it maps bindings over a View
 * array and uses roots[0] as the binding's root. Three ids fill slots 2 to 4. Slots 0 and 1, the
 * ConstraintLayout and the TextView, have no id entry; mapBindings fills them from the layout's
 * binding tags. With no variables, the dirty flag only tracks whether the pass requested by
 * invalidateAll has run.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountCustomTitleTextView;

public class TitleBarBindingImpl extends TitleBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_left, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_right, 4);
    }


    public TitleBarBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Size 5 covers slots 0 to 4.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }

    private TitleBarBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0, (ConstraintLayout) bindings[0], (ImageButton) bindings[2], (ImageView) bindings[4], (TextView) bindings[1], (AccountCustomTitleTextView) bindings[3]);
        // Tags on the two tag-mapped views are cleared once they are captured, and
        // setRootTag(roots) attaches this binding to every root.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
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
