/*
 * Abstract data-binding base for the phone-number login layout. It keeps eight views as public
 * final fields and four @Bindable inputs (button enabled, scene type, agreement checked, phone
 * valid) behind abstract setters. In LoginPhoneBindingImpl each setter stores its field, marks it
 * dirty and schedules a rebind. The rebind then recomputes visibility, margins and constraints
 * from all four values together.
 */
package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomDividerLine;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public abstract class AbsLoginPhoneBinding extends ViewDataBinding {
    @NonNull
    public final AccountCustomButton btnLoginGetSms;

    @NonNull
    public final AccountHighLightTextView btnSkipBind;

    @NonNull
    public final AccountSdkClearEditText etLoginPhone;

    @NonNull
    public final FrameLayout phoneInputContainer;

    @NonNull
    public final FrameLayout unavailableContainer;

    @NonNull
    public final TextView tvLoginAreaCode;

    @NonNull
    public final AccountHighLightTextView tvSwitchAccount;

    @NonNull
    public final TextView tvPhoneUnavailable;

    /**
     * Read by the subclass when it recomputes the layout and set through setButtonEnabled.
     */
    @Bindable
    protected boolean mButtonEnabled;

    /**
     * Null until setSceneType runs; LoginPhoneBindingImpl compares it with FULL_SCREEN and
     * HALF_SCREEN, so null takes the branch for neither.
     */
    @Bindable
    protected SceneType mSceneType;

    @Bindable
    protected boolean mAgreeChecked;

    @Bindable
    protected boolean mPhoneValid;

    protected AbsLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   AccountCustomButton btnLoginGetSms, AccountHighLightTextView btnSkipBind,
                                   AccountCustomDividerLine dividerLine, AccountSdkClearEditText etLoginPhone,
                                   FrameLayout phoneInputContainer, FrameLayout unavailableContainer,
                                   TextView tvLoginAreaCode, AccountHighLightTextView tvSwitchAccount, TextView tvPhoneUnavailable) {

        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoginGetSms = btnLoginGetSms;
        this.btnSkipBind = btnSkipBind;
        this.etLoginPhone = etLoginPhone;
        this.phoneInputContainer = phoneInputContainer;
        this.unavailableContainer = unavailableContainer;
        this.tvLoginAreaCode = tvLoginAreaCode;
        this.tvSwitchAccount = tvSwitchAccount;
        this.tvPhoneUnavailable = tvPhoneUnavailable;
    }

    /**
     * In LoginPhoneBindingImpl the views are refreshed only for dirty bits, so writing the field
     * without the setter would not update them.
     */
    public abstract void setButtonEnabled(boolean buttonEnabled);

    public abstract void setSceneType(SceneType sceneType);

    public abstract void setAgreeChecked(boolean agreeChecked);

    public abstract void setPhoneValid(boolean phoneValid);
}
