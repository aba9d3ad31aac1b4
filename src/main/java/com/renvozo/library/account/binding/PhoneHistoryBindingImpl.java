/*
 * Concrete PhoneHistoryBinding: the static id table assigns slots 1 to 12, mapBindings fills a
 * 13-slot array from the root, and the private constructor casts chosen slots into the superclass
 * fields. No variables are bound, so the only state is one dirty bit set by invalidateAll and
 * cleared by executeBindings, both under this object's lock.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountCustomTitleTextView;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class PhoneHistoryBindingImpl extends PhoneHistoryBinding  {

    /**
     * Root ConstraintLayout from slot 0, kept so its tag can be cleared.
     */
    private final ConstraintLayout mboundView0;

    // update flag
    private long mDirtyFlags = -1;
    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Values are indices into the bindings array; the highest, 12, fixes the array size of 13
        // used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_sub_title, 4);
        sViewsWithIds.put(R.id.cly_content, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.recent_mask, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
        sViewsWithIds.put(R.id.cly_bottom, 9);
        sViewsWithIds.put(R.id.tv_clear_history, 10);
        sViewsWithIds.put(R.id.center_line, 11);
        sViewsWithIds.put(R.id.tv_login_other, 12);
    }

    public PhoneHistoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PhoneHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast to the superclass parameter types, so the view at each id must have that
        // type or construction throws ClassCastException; for example slot 10 (tv_clear_history)
        // goes to titleText and slot 11 (center_line) to dividerTop.
        super(bindingComponent, root, 0
            , (AccountSdkNewTopBar) bindings[2]
            , (View) bindings[11]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[5]
            , (FrameLayout) bindings[8]
            , (ImageView) bindings[1]
            , (View) bindings[7]
            , (AccountMaxHeightRecyclerView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (AccountCustomSubTitleTextView) bindings[4]
            , (AccountCustomTitleTextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag after mapBindings has used it to find slot 0.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the starting -1 with 0x1 and requests the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses; it means the whole layout needs a pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the scheduled executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports true for every id and stores nothing; no field here holds a variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flag is the whole pass, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
