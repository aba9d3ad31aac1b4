/*
 * Concrete binding for the phone login layout that turns four inputs into view state. Each setter
 * stores its value, ORs its bit into mDirtyFlags under the object lock, notifies observers and
 * requests a rebind. executeBindings later takes and clears the accumulated bits in one step and
 * recomputes only the outputs whose inputs changed. From these inputs it derives the input
 * container's visibility, the bottom margins, the bottom layout's parent and anchor constraints,
 * and the visibility of the unavailable container and the switch-account view.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BindingVariables;
import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.ViewUtils;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomDividerLine;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public class LoginPhoneBindingImpl extends AbsLoginPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only slots 5 to 10 come from view ids. Slots 0 to 4 (root, bottom layout, switch-account
        // view and the two frame containers) are found by mapBindings through binding tags, and
        // the constructor clears those tags afterwards.
        sViewsWithIds.put(R.id.tv_login_areacode, 5);
        sViewsWithIds.put(R.id.et_login_phone, 6);
        sViewsWithIds.put(R.id.divider_line, 7);
        sViewsWithIds.put(R.id.btn_login_get_sms, 8);
        sViewsWithIds.put(R.id.btn_skip_bind, 9);
        sViewsWithIds.put(R.id.tv_phone_unavailable, 10);
    }

    private long mDirtyFlags;

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ConstraintLayout layoutBottom;

    public LoginPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LoginPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AccountCustomButton) bindings[8], (AccountHighLightTextView) bindings[9],
              (AccountCustomDividerLine) bindings[7], (AccountSdkClearEditText) bindings[6], (FrameLayout) bindings[3],
              (FrameLayout) bindings[4], (TextView) bindings[5], (AccountHighLightTextView) bindings[2],
              (TextView) bindings[10]);
        this.mDirtyFlags = -1L;
        this.phoneInputContainer.setTag(null);
        this.unavailableContainer.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.layoutBottom = (ConstraintLayout) bindings[1];
        this.layoutBottom.setTag(null);
        this.tvSwitchAccount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 stands for every input, and each mask tested in executeBindings (17, 18, 19,
            // 24, 28) includes it, so a full invalidation recomputes and reapplies every view
            // property.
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
        // Routes a generated variable id to its typed setter, and the id named visible feeds
        // setPhoneValid. A null value for a boolean variable throws on unboxing. An unknown id
        // returns false so the caller can tell it was not handled.
        if (BindingVariables.buttonEnabled == variableId) {
            setButtonEnabled((Boolean) value);
        } else if (BindingVariables.sceneType == variableId) {
            setSceneType((SceneType) value);
        } else if (BindingVariables.agreeChecked == variableId) {
            setAgreeChecked((Boolean) value);
        } else if (BindingVariables.visible == variableId) {
            setPhoneValid((Boolean) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPhoneValid(boolean phoneValid) {
        this.mPhoneValid = phoneValid;
        // Bits are ORed in, so several setter calls before the next rebind accumulate and are all
        // handled in one pass.
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BindingVariables.visible);
        super.requestRebind();
    }

    @Override
    public void setAgreeChecked(boolean agreeChecked) {
        this.mAgreeChecked = agreeChecked;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.agreeChecked);
        super.requestRebind();
    }

    @Override
    public void setSceneType(SceneType sceneType) {
        this.mSceneType = sceneType;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.sceneType);
        super.requestRebind();
    }

    @Override
    public void setButtonEnabled(boolean buttonEnabled) {
        this.mButtonEnabled = buttonEnabled;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.buttonEnabled);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means that a setter running during this pass
            // sets its bit on the fresh field, so its change triggers another rebind instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // dirty bits: 1 buttonEnabled, 2 sceneType, 4 agreeChecked, 8 phoneValid, 16 everything
        boolean buttonEnabled = mButtonEnabled;
        SceneType sceneType = mSceneType;
        boolean agreeChecked = mAgreeChecked;
        boolean phoneValid = mPhoneValid;

        int inputVisibility = 0;
        float marginInputContainer = 0;
        int gravityBottomLayout = 0;
        float marginSwitch = 0;
        int visibilityBottomLayout = 0;
        int visibilityUnavailable = 0;
        int visibilityPolicy = 0;
        float marginButton = 0;
        int constraintTarget = 0;

        boolean notHalfScreen = false;
        boolean phoneValidAndPolicyVisible = false;

        // Mask 17 is buttonEnabled or everything. A disabled button hides the phone input
        // container with GONE (8), and an enabled one leaves it VISIBLE (0).
        if ((dirtyFlags & 17) != 0) {
            if ((dirtyFlags & 8388608) != 0) {
                if (buttonEnabled) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((dirtyFlags & 17) != 0) {
                if (buttonEnabled) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if (!buttonEnabled) {
                inputVisibility = 8;
            }
        }

        // Mask 19 covers buttonEnabled, sceneType or everything, because the bottom layout's
        // anchor depends on both; the scene-dependent sizes are computed only under mask 18, which
        // is sceneType or everything.
        if ((dirtyFlags & 19) != 0) {
            notHalfScreen = true;
            if ((dirtyFlags & 18) != 0) {
                boolean fullScreen = sceneType == SceneType.FULL_SCREEN;
                boolean halfScreen = sceneType == SceneType.HALF_SCREEN;
                if ((dirtyFlags & 18) != 0) {
                    if (fullScreen) {
                        dirtyFlags |= 262144;
                    } else {
                        dirtyFlags |= 131072;
                    }
                }
                if ((dirtyFlags & 18) != 0) {
                    if (halfScreen) {
                        dirtyFlags |= 4096;
                        dirtyFlags |= 67108864;
                    } else {
                        dirtyFlags |= 2048;
                        dirtyFlags |= 33554432;
                    }
                }
                // A full-screen scene passes 0 to setParentConstraint, and any other scene,
                // including null, passes -1.
                if (fullScreen) {
                    gravityBottomLayout = 0;
                } else {
                    gravityBottomLayout = -1;
                }
                // Half screen uses the 32 dp switch margin and the 24 dp input margin; every other
                // scene uses 14 dp and the third-party bottom margin.
                marginSwitch = tvSwitchAccount.getResources()
                        .getDimension(halfScreen ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_14_dp);
                marginInputContainer = phoneInputContainer.getResources()
                        .getDimension(halfScreen ? R.dimen.account_sdk_24_dp : R.dimen.account_third_party_margin_bottom);
            }
            // The scene is checked here even when only buttonEnabled changed, so the anchor below
            // is recomputed from the current scene. The HALF_SCREEN case sets bit 8388608, which
            // gates the constraintTarget choice.
            if (sceneType == SceneType.HALF_SCREEN) {
                notHalfScreen = false;
            }
            if ((dirtyFlags & 19) != 0) {
                if (notHalfScreen) {
                    dirtyFlags |= 16777216;
                } else {
                    dirtyFlags |= 8388608;
                }
            }
        }

        // Mask 28 covers agreeChecked, phoneValid or everything. The unavailable container's
        // visibility uses the narrower mask 24 (phoneValid or everything) and is GONE when the
        // phone is not valid.
        if ((dirtyFlags & 28) != 0) {
            if ((dirtyFlags & 24) != 0) {
                if (phoneValid) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if ((dirtyFlags & 28) != 0) {
                if (phoneValid) {
                    dirtyFlags |= 16384;
                    dirtyFlags |= 1048576;
                } else {
                    dirtyFlags |= 8192;
                    dirtyFlags |= 524288;
                }
            }
            if ((((dirtyFlags & 24) != 0) && (!phoneValid))) {
                visibilityUnavailable = 8;
            }
        }

        // Entered in the half-screen case: an enabled button anchors the bottom layout to
        // fly_platform_login, and a disabled one to fragment_agree_rule_content.
        if ((dirtyFlags & 8388608) != 0) {
            if ((dirtyFlags & 8388608) != 0) {
                if (buttonEnabled) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if (((dirtyFlags & 17) != 0)) {
                if (buttonEnabled) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            constraintTarget = buttonEnabled ? R.id.fly_platform_login : R.id.fragment_agree_rule_content;
        }
        // Bit 16384 is set above only when the phone is valid, so this makes the local flag true
        // for a valid phone whose agreement is not yet checked.
        if ((dirtyFlags & 1064960) != 0 && (dirtyFlags & 16384) != 0) {
            phoneValidAndPolicyVisible = !agreeChecked;
        }
        // An invalid phone forces both the local flag and the local agreeChecked to false, while
        // the mAgreeChecked field is left as it was. Worked cases: valid and unchecked gives a 32
        // dp bottom margin and a GONE switch view; valid and checked gives margin 0 and VISIBLE;
        // invalid gives margin 0 and GONE.
        if ((dirtyFlags & 28) != 0) {
            if (!phoneValid) {
                phoneValidAndPolicyVisible = false;
            }
            if (!phoneValid) {
                agreeChecked = false;
            }
            if ((dirtyFlags & 28) != 0) {
                if (phoneValidAndPolicyVisible) {
                    dirtyFlags |= 65536;
                } else {
                    dirtyFlags |= 32768;
                }
            }
            if ((dirtyFlags & 28) != 0) {
                if (agreeChecked) {
                    dirtyFlags |= 4194304;
                } else {
                    dirtyFlags |= 2097152;
                }
            }
            if (phoneValidAndPolicyVisible) {
                marginButton = layoutBottom.getResources().getDimension(R.dimen.account_sdk_32_dp);
            }
            if (agreeChecked) {
                visibilityPolicy = 0;
            } else {
                visibilityPolicy = 8;
            }
        }
        // Outside half screen the anchor is -1. In half screen it is the id chosen above; for
        // example, HALF_SCREEN with the button enabled anchors to fly_platform_login.
        if ((dirtyFlags & 19) != 0) {
            if (notHalfScreen) {
                visibilityBottomLayout = -1;
            } else {
                visibilityBottomLayout = constraintTarget;
            }
        }

        // Apply phase: each view property is written only when the mask for its inputs is dirty,
        // so unchanged properties are left untouched.
        if ((dirtyFlags & 17) != 0) {
            this.phoneInputContainer.setVisibility(inputVisibility);
        }
        if ((dirtyFlags & 18) != 0) {
            ViewUtils.setMarginBottom(this.phoneInputContainer, marginInputContainer);
            ViewUtils.setParentConstraint(this.layoutBottom, gravityBottomLayout);
            ViewUtils.setMarginBottom(this.tvSwitchAccount, marginSwitch);
        }
        if ((dirtyFlags & 24) != 0) {
            this.unavailableContainer.setVisibility(visibilityUnavailable);
        }
        if ((dirtyFlags & 28) != 0) {
            ViewUtils.setMarginBottom(this.layoutBottom, marginButton);
            this.tvSwitchAccount.setVisibility(visibilityPolicy);
        }
        if ((dirtyFlags & 19) != 0) {
            ViewUtils.setAnchorConstraint(layoutBottom, visibilityBottomLayout);
        }
    }

}
