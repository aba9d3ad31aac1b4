/*
 * Holds the agreement layout's icon and text views as public final fields, so callers reach them
 * without lookups. AgreementBindingImpl fills them from its view array.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AgreementBinding extends ViewDataBinding {
    /**
     * Filled from the view mapped to R.id.chb_agree_rule in AgreementBindingImpl.
     */
    public final ImageView agreeRuleIcon;
    public final TextView agreementText;

    protected AgreementBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView agreeRuleIcon, LinearLayout agreementLayout, TextView agreementText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreeRuleIcon = agreeRuleIcon;
        this.agreementText = agreementText;
    }

}
