/*
 * Resolves the panel's views with mapBindings using the id table, passes them to
 * AbsSsoScreenBinding and keeps one dirty flag. invalidateAll sets the flag and executeBindings
 * only clears it, since there is nothing to bind.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

/**
 * Binding for the login panel's SSO page. It has no variables and only maps seven views by id.
 */
public class SsoScreenBindingImpl extends AbsSsoScreenBinding {

    /**
     * Maps each id to slots 1 to 7 of the array that mapBindings fills; the constructor asks for 8
     * slots and reads slot 0 as the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.tv_sso_title, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.tv_login_name, 4);
        sViewsWithIds.put(R.id.btn_login_sso, 5);
        sViewsWithIds.put(R.id.tv_login_switch, 6);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 7);
    }

    private long mDirtyFlags = -1L;

    public SsoScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private SsoScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AccountHalfScreenTitleView) bindings[1], (TextView) bindings[2],
              (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6],
              (FrameLayout) bindings[7]);
        ((LinearLayout) bindings[0]).setTag(null);
        // With the root layout's tag cleared just before, setRootTag tags the root with this
        // binding so the binding can be found again from the view.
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
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns true for every id without storing anything.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, so hasPendingBindings turns false after a single pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
