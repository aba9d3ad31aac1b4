/*
 * Abstract data-binding base that keeps three views of an expandable layout as public final fields
 * for callers and the generated subclass; it declares no bindable variables, so no data change
 * ever recomputes anything here.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbsExpandBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnExpand;

    @NonNull
    public final LinearLayout llyExpand;

    @NonNull
    public final LinearLayout otherPlatforms;

    protected AbsExpandBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnExpand, LinearLayout llyExpand, LinearLayout otherPlatforms) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnExpand = btnExpand;
        this.llyExpand = llyExpand;
        this.otherPlatforms = otherPlatforms;
    }
}
