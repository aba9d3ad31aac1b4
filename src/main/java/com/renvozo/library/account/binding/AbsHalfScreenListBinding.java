/*
 * Abstract data-binding base for a half-screen list layout. A concrete subclass resolves the views
 * from the inflated hierarchy and passes them to this constructor, which keeps five of them as
 * public final fields for callers. It holds no bindable variables.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AbsHalfScreenListBinding extends ViewDataBinding {

    @NonNull
    public final View centerLine;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AccountHalfScreenTitleView titleView;

    @NonNull
    public final TextView tvClearHistory;

    @NonNull
    public final TextView tvLoginOther;

    /**
     * Every view argument must already be resolved by the subclass; because the fields are final,
     * this constructor is the one place they are assigned.
     */
    protected AbsHalfScreenListBinding(Object _bindingComponent, View _root, int _localFieldCount, View centerLine, ConstraintLayout clyBottom, FrameLayout fragmentAgreeRuleContent, RecyclerView recyclerView, AccountHalfScreenTitleView titleView, TextView tvClearHistory, TextView tvLoginOther) {
        super(_bindingComponent, _root, _localFieldCount);
        this.centerLine = centerLine;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.tvClearHistory = tvClearHistory;
        this.tvLoginOther = tvLoginOther;
    }
}
