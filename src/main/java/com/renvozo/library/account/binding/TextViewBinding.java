/*
 * Base holder for a binding whose layout exposes one TextView, stored in textView.
 * SingleTextBindingImpl passes its root view here.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextViewBinding extends ViewDataBinding {
    public final TextView textView;

    protected TextViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

}
