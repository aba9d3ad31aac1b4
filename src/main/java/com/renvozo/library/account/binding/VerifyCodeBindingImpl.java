/*
 * Concrete binding for the verification-code layout. Its four setters store a value, OR a dirty
 * bit under the lock, notify observers and request a rebind. executeBindings takes the accumulated
 * bits and recomputes only the affected outputs. Phone and area code fill the subtitle text, and
 * scene type sets the subtitle's top margin. Scene type and the voice-code flag together choose
 * the verification view's top margin and the bias passed to ViewUtils.setBias on the root.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.renvozo.library.account.BindingVariables;
import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.ViewUtils;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

public class VerifyCodeBindingImpl extends AbsVerifyCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 5 come from ids. The root, verification view and subtitle in slots 0 to 2 are
        // found through binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.tv_error_hint, 3);
        sViewsWithIds.put(R.id.tv_remain_time, 4);
        sViewsWithIds.put(R.id.tv_login_voice_code, 5);
    }

    private long mDirtyFlags;

    @NonNull
    private final ConstraintLayout rootLayout;

    public VerifyCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AccountVerifyCodeView) bindings[2], (AccountHighLightTextView) bindings[3],
              (AccountHighLightTextView) bindings[4], (AccountCustomSubTitleTextView) bindings[1],
              (AccountCustomPressedTextView) bindings[5]);
        mDirtyFlags = -1L;
        verifyCodeView.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        tvSubTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is part of every mask tested in executeBindings (19, 20, 24, 28), so this
            // recomputes everything.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // The id named visible is routed to setVoiceCodeEnabled. A null value for that boolean
        // throws on unboxing, and an unknown id returns false.
        if (BindingVariables.phone == variableId) {
            setPhone((String) value);
        } else if (BindingVariables.areaCode == variableId) {
            setAreaCode((String) value);
        } else if (BindingVariables.sceneType == variableId) {
            setSceneType((SceneType) value);
        } else if (BindingVariables.visible == variableId) {
            setVoiceCodeEnabled((Boolean) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPhone(String phone) {
        this.mPhone = phone;
        synchronized (this) {
            // ORing keeps earlier changes that are not yet processed, so several setter calls
            // before one rebind are handled together.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.phone);
        super.requestRebind();
    }

    @Override
    public void setVoiceCodeEnabled(boolean voiceCodeEnabled) {
        this.mVoiceCodeEnabled = voiceCodeEnabled;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BindingVariables.visible);
        super.requestRebind();
    }

    @Override
    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.areaCode);
        super.requestRebind();
    }

    @Override
    public void setSceneType(SceneType sceneType) {
        this.mSceneType = sceneType;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.sceneType);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the bits under the lock keeps any change made during this pass
            // for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // dirty bits: 1 phone, 2 areaCode, 4 sceneType, 8 voiceCodeEnabled, 16 everything
        String phone = mPhone;
        String areaCode = mAreaCode;
        SceneType sceneType = mSceneType;
        boolean voiceCodeEnabled = mVoiceCodeEnabled;

        String strSentViaSms = null;
        float layoutRootAlpha = 0;
        float dimPushVerifyCode = 0;
        int visibilityVoiceCode = 0;
        boolean needResetVoiceCode = false;
        float marginSubTitle = 0;

        boolean fullScreen = false;
        boolean halfScreen = false;
        boolean handleMarginAlpha = true;

        // Mask 19 is phone, areaCode or everything; both values are passed as format arguments, so
        // a change to either one rebuilds the whole string.
        if ((dirtyFlags & 19) != 0) {
            strSentViaSms = this.tvSubTitle.getResources().getString(R.string.accoun_verification_code_sent_via_sms, phone, areaCode);
        }
        // Mask 28 is sceneType, voiceCodeEnabled or everything, because the top margin and bias
        // depend on both. Bit 256 marks a full-screen scene and bit 32768 a scene that is not half
        // screen, and the later blocks test those bits.
        if ((dirtyFlags & 28) != 0) {
            fullScreen = sceneType == SceneType.FULL_SCREEN;
            halfScreen = sceneType == SceneType.HALF_SCREEN;
            if ((dirtyFlags & 28) != 0) {
                if (fullScreen) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((dirtyFlags & 20) != 0) {
                if (halfScreen) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }
            if ((dirtyFlags & 28) != 0) {
                if (halfScreen) {
                    dirtyFlags |= 65536;
                } else {
                    dirtyFlags |= 32768;
                }
            }
            // Only half screen gets the 16 dp subtitle margin; other scenes keep 0.
            if ((dirtyFlags & 20) != 0 && halfScreen) {
                marginSubTitle = tvSubTitle.getResources().getDimension(R.dimen.account_sdk_16_dp);
            }
        }

        if (((dirtyFlags & 24) != 0)) {
            if ((dirtyFlags & 24) != 0) {
                if (voiceCodeEnabled) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }

            if ((dirtyFlags & 256) != 0) {
                if (voiceCodeEnabled) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            if (voiceCodeEnabled) {
                visibilityVoiceCode = 0;
            } else {
                visibilityVoiceCode = 8;
            }
        }


        // Mask 33024 is bits 32768 and 256 together, so this block runs for any scene other than
        // half screen.
        if (((dirtyFlags & 33024) != 0)) {

            if ((dirtyFlags & 24) != 0) {
                if (voiceCodeEnabled) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }

            if ((dirtyFlags & 256) != 0) {
                if (voiceCodeEnabled) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }

            // Full screen gives 0.3 when the voice code is enabled and 0.4 when it is not.
            layoutRootAlpha = (dirtyFlags & 256) != 0 ? (voiceCodeEnabled ? 0.3f : 0.4f) : 0;

            if ((dirtyFlags & 32768) != 0) {
                needResetVoiceCode = !voiceCodeEnabled;
            }
        }
        // Worked cases: FULL_SCREEN with voice enabled gives bias 0.3 and a 60 dp margin, and with
        // voice disabled 0.4 and 32 dp. HALF_SCREEN gives 0.5 and 32 dp. A null or other scene
        // gives 0.5, with 60 dp when voice is enabled and 32 dp when it is not.
        if (((dirtyFlags & 28) != 0)) {
            if (!fullScreen) {
                layoutRootAlpha = 0.5f;
            }
            if (!halfScreen) {
                handleMarginAlpha = needResetVoiceCode;
            }

            if ((dirtyFlags & 28) != 0) {
                if (handleMarginAlpha) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            dimPushVerifyCode = verifyCodeView.getResources().getDimension(handleMarginAlpha ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_60_dp);
        } else {
            layoutRootAlpha = 0;
        }

        if ((dirtyFlags & 28) != 0) {
            ViewUtils.setMarginTop(this.verifyCodeView, dimPushVerifyCode);
            ViewUtils.setBias(this.rootLayout, layoutRootAlpha);
        }
        if ((dirtyFlags & 19) != 0) {
            TextViewBindingAdapter.setText(this.tvSubTitle, strSentViaSms);
        }
        // Mask 24 is voiceCodeEnabled or everything, and the visibility derived from the flag is
        // written only then.
        if ((dirtyFlags & 24) != 0) {
            this.tvSubTitle.setVisibility(visibilityVoiceCode);
        }
        // Mask 20 is sceneType or everything, and the subtitle margin is written only then.
        if ((dirtyFlags & 20) != 0) {
            ViewUtils.setMarginTop(this.tvSubTitle, marginSubTitle);
        }
    }

}
