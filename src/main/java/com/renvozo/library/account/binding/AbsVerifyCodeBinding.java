/*
 * Abstract data-binding base for the verification-code layout. It keeps five views as public final
 * fields and four @Bindable inputs (phone, area code, scene type, voice-code flag) behind abstract
 * setters. VerifyCodeBindingImpl implements each setter by storing the value and flagging a
 * rebind. It then builds the subtitle text from phone and area code, and sets margins and a bias
 * from scene type and the voice flag.
 */
package com.renvozo.library.account.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

public abstract class AbsVerifyCodeBinding extends ViewDataBinding {

    @NonNull
    public final AccountVerifyCodeView verifyCodeView;

    @NonNull
    public final AccountHighLightTextView tvHint;

    @NonNull
    public final AccountHighLightTextView tvRemainTime;

    @NonNull
    public final AccountCustomSubTitleTextView tvSubTitle;

    @NonNull
    public final AccountCustomPressedTextView tvVoiceCode;

    /**
     * May be null; together with mAreaCode it fills the subtitle's format string, so both are read
     * whenever either one changes.
     */
    @Bindable
    protected String mPhone;

    @Bindable
    protected String mAreaCode;

    @Bindable
    protected SceneType mSceneType;

    @Bindable
    protected boolean mVoiceCodeEnabled;

    protected AbsVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, AccountVerifyCodeView verifyCodeView, AccountHighLightTextView tvHint, AccountHighLightTextView tvRemainTime, AccountCustomSubTitleTextView tvSubTitle, AccountCustomPressedTextView tvVoiceCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.verifyCodeView = verifyCodeView;
        this.tvHint = tvHint;
        this.tvRemainTime = tvRemainTime;
        this.tvSubTitle = tvSubTitle;
        this.tvVoiceCode = tvVoiceCode;
    }

    public abstract void setPhone(@Nullable String phone);

    public abstract void setAreaCode(@Nullable String areaCode);

    public abstract void setSceneType(@Nullable SceneType sceneType);

    public abstract void setVoiceCodeEnabled(boolean voiceCodeEnabled);
}
