/*
 * Concrete RegisterEmailBinding: the id table assigns slots 1 to 8, mapBindings returns a 9-slot
 * array from the root, and the private constructor casts slots into the superclass fields. No
 * variables exist, so binding consists of one dirty bit set by invalidateAll and cleared by
 * executeBindings, both under this object's lock.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class RegisterEmailBindingImpl extends RegisterEmailBinding  {

    /**
     * Root ConstraintLayout from slot 0, kept only to clear its tag.
     */
    private final ConstraintLayout mboundView0;

    // update flag
    private long mDirtyFlags = -1;
    /**
     * No includes, so no nested bindings are created.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Highest slot is 8, giving the array size of 9 below; slot 0 is reserved for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 1);
        sViewsWithIds.put(R.id.et_register_email, 2);
        sViewsWithIds.put(R.id.cly_password, 3);
        sViewsWithIds.put(R.id.iv_register_email_password, 4);
        sViewsWithIds.put(R.id.et_register_email_password, 5);
        sViewsWithIds.put(R.id.btn_register_email, 6);
        sViewsWithIds.put(R.id.btn_login, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
    }

    public RegisterEmailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RegisterEmailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 7 (btn_login) becomes pressedTextView, slot 6 (btn_register_email) loginButton and
        // slot 2 (et_register_email) phoneInput; each cast throws ClassCastException if the view
        // type differs.
        super(bindingComponent, root, 0
            , (AccountSdkNewTopBar) bindings[1]
            , (AccountCustomPressedTextView) bindings[7]
            , (AccountCustomButton) bindings[6]
            , (ConstraintLayout) bindings[3]
            , (AccountSdkClearEditText) bindings[2]
            , (AccountSdkClearEditText) bindings[5]
            , (FrameLayout) bindings[8]
            , (CheckBox) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; any non-zero value means a pass is due.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Right after construction this returns true until the scheduled pass clears 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // True for every id; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views depend on variables, so clearing the flag completes the pass.
            mDirtyFlags = 0;
        }
    }
}
