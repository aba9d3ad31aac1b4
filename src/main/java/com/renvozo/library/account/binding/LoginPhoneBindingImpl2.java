/*
 * Concrete binding for the phone login layout: a static table maps view ids to slots, mapBindings
 * fills a 14-slot array from the inflated root, and the private constructor passes chosen slots to
 * LoginPhoneBinding. It binds no variables, so the invalidateAll, requestRebind, executeBindings
 * cycle only sets and clears a single dirty bit. hasPendingBindings reads that bit under the same
 * lock the other methods use.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public class LoginPhoneBindingImpl2 extends LoginPhoneBinding  {

    /**
     * Slot 0 of the bindings array; it has no entry in sViewsWithIds, so mapBindings finds this
     * root by its tag.
     */
    private final ConstraintLayout mboundView0;

    // update flag
    private long mDirtyFlags = -1;
    /**
     * Null because this layout includes no other binding layouts, so mapBindings creates no nested
     * bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array mapBindings returns; slot 0 stays the root
        // and slots 1 to 13 come from these ids, which gives the array size of 14 passed in the
        // public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.account_slogan_view, 3);
        sViewsWithIds.put(R.id.cly_content, 4);
        sViewsWithIds.put(R.id.fly_phone_number, 5);
        sViewsWithIds.put(R.id.tv_login_phone_areacode, 6);
        sViewsWithIds.put(R.id.et_login_phone_num, 7);
        sViewsWithIds.put(R.id.cly_password, 8);
        sViewsWithIds.put(R.id.iv_login_Phone_password, 9);
        sViewsWithIds.put(R.id.et_login_phone_password, 10);
        sViewsWithIds.put(R.id.btn_login, 11);
        sViewsWithIds.put(R.id.fly_platform_login, 12);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 13);
    }

    public LoginPhoneBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and returns the views by slot; the array is used
        // only by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private LoginPhoneBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the parameter type at its position, so a slot number changed in the
        // table must be changed here too; for example slot 6 (tv_login_phone_areacode) becomes
        // areaCodeText and slot 3 (account_slogan_view) becomes sloganView.
        super(bindingComponent, root, 0
            , (AccountSloganView) bindings[3]
            , (AccountSdkNewTopBar) bindings[2]
            , (AccountCustomButton) bindings[11]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[8]
            , (AccountSdkClearEditText) bindings[7]
            , (AccountSdkClearEditText) bindings[10]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[13]
            , (CheckBox) bindings[9]
            , (ImageView) bindings[1]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag now that mapBindings has used it to locate slot 0.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Replaces the initial -1 with a single bit and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are written under this object's lock, as in hasPendingBindings and
        // executeBindings, so a check and a reset never interleave.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for a later frame instead of running it
        // immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means invalidateAll ran after the last executeBindings; for example after
            // construction the flag is 0x1 until the first pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and keeps no reference to the value; executeBindings reads
        // nothing from it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag reset is needed, since there are no variable-driven view values to
            // write.
            mDirtyFlags = 0;
        }
    }
}
