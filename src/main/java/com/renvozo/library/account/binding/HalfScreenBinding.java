/*
 * Holds the half-screen layout's included platform binding, list and title view as public final
 * fields, assigned once by the constructor. It declares no binding logic of its own.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class HalfScreenBinding extends ViewDataBinding {
    /**
     * Nested binding for the included layout rather than a plain view.
     */
    public final AbsExpandBinding platformFragment;
    public final RecyclerView recyclerView;
    public final AccountHalfScreenTitleView titleView;

    protected HalfScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, AbsExpandBinding platformFragment, FrameLayout viewMask, RecyclerView recyclerView, AccountHalfScreenTitleView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.platformFragment = platformFragment;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

}
