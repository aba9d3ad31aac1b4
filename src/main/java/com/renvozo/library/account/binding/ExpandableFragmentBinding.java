/*
 * Exposes the views of the expandable platform screen as public final fields, set once in the
 * constructor. One of them, platformFragment, is a nested binding for an included layout rather
 * than a plain view.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class ExpandableFragmentBinding extends ViewDataBinding {
    public final AccountSloganView sloganView;
    public final AccountSdkNewTopBar topBar;
    /**
     * A separate binding whose views live inside this layout. ExpandablePlatformBindingImpl
     * registers it as contained, so rebinds and invalidation reach it.
     */
    public final AbsExpandBinding platformFragment;
    public final ImageView sloganBackground;
    public final RecyclerView recyclerView;

    protected ExpandableFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, AccountSloganView sloganView, AccountSdkNewTopBar topBar, AbsExpandBinding platformFragment, FrameLayout agreeRuleContent, ImageView sloganBackground, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        this.platformFragment = platformFragment;
        this.sloganBackground = sloganBackground;
        this.recyclerView = recyclerView;
    }

}
