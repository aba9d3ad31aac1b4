/*
 * Data-binding class for a login screen layout that holds a root ConstraintLayout, eight child
 * views and one included layout binding. Its only variable is a nullable Boolean, which picks the
 * top margins of two views. setAgreed and invalidateAll set bits in mDirtyFlags under
 * synchronized(this) and request a rebind; executeBindings later reads and clears those bits,
 * applies the margins, then runs the included binding.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BindingVariables;
import com.renvozo.library.account.R;
import com.renvozo.library.account.util.ViewUtils;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public class LoginPhoneBinding2 extends PhoneLoginBinding {

    /**
     * Static tables tell mapBindings where to put each view: the included layout goes into slot 3
     * of the root's bindings, and each listed view id goes into slots 4 to 9.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mRootLayout;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(10);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(0, new String[]{"common_cloud_disk"}, new int[]{3}, new int[]{R.layout.common_cloud_disk});
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        viewsWithIds.put(R.id.iv_slogan_bg, 4);
        viewsWithIds.put(R.id.et_login_phone_num, 5);
        viewsWithIds.put(R.id.cly_verify_code, 6);
        viewsWithIds.put(R.id.et_login_phone_password, 7);
        viewsWithIds.put(R.id.btn_login_get_sms, 8);
        viewsWithIds.put(R.id.btn_login_quick, 9);
    }

    public LoginPhoneBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and fills a ten-slot array: root at 0, tagged views
        // at 1 and 2, the include at 3, id-matched views after that.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LoginPhoneBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor's fields, so each slot is cast
        // to the type its field expects.
        super(bindingComponent, root, 1, (TextView) bindings[8], (AccountCustomButton) bindings[9], (ConstraintLayout) bindings[6], (CommonCloudDiskBinding) bindings[3], (AccountSdkClearEditText) bindings[5], (EditText) bindings[7], (FrameLayout) bindings[2], (ImageView) bindings[4], (TextView) bindings[1]);
        setContainedBinding(commonCloudDisk);
        // Tags that mapBindings used to find these views are cleared now that the views are bound.
        this.frame.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout = constraintLayout;
        constraintLayout.setTag(null);
        this.forgotText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any other id so the caller knows the variable was not handled here.
        if (BindingVariables.agreed == variableId) {
            setAgreed((Boolean) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAgreed(Boolean agreed) {
        // The field is stored before the dirty bit is set, so any rebind that sees the bit also
        // reads the new value.
        this.agreed = agreed;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.agreed);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean agreed = this.agreed;
        float frameTopPersent = 0;

        float revokePersent = 0;

        // Bit 2 comes from setAgreed and bit 4 from invalidateAll(), so the margins are recomputed on a full
        // rebind or when agreed changes. Other bits leave them untouched.
        if ((dirtyFlags & 0x6) != 0) {
            // safeUnbox turns null into false, so an unset agreed value gets the larger margins.
            boolean draweableValue = ViewDataBinding.safeUnbox(agreed);
            if ((dirtyFlags & 0x6) != 0) {
                if (draweableValue) {
                    dirtyFlags |= 0x10;
                    dirtyFlags |= 0x40;
                } else {
                    dirtyFlags |= 8;
                    dirtyFlags |= 0x20;
                }
            }
            // For agreed true, frame gets 24dp and forgotText 12dp. For false or null, they get
            // 36dp and 24dp.
            frameTopPersent = frame.getResources().getDimension(draweableValue ? R.dimen.account_sdk_24_dp : R.dimen.account_sdk_36_dp);
            revokePersent = draweableValue ? forgotText.getResources().getDimension(R.dimen.account_sdk_12_dp) : forgotText.getResources().getDimension(R.dimen.account_sdk_24_dp);
        }
        if ((dirtyFlags & 0x6) != 0) {
            ViewUtils.setMarginTop(frame, frameTopPersent);
            ViewUtils.setMarginTop(forgotText, revokePersent);
        }
        // Runs on every pass whatever the flags are, so the included layout's pending changes are
        // applied along with this binding's.
        ViewDataBinding.executeBindingsOn(commonCloudDisk);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the same lock that executeBindings uses to clear the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here too.
        if (commonCloudDisk.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, replacing any pending bits with 4. Because 4 lies
            // within the 0x6 mask, the next executeBindings() still applies both dimensions.
            mDirtyFlags = 4;
        }
        // Invalidates the included binding as well, so a full rebind refreshes it along with this
        // one.
        commonCloudDisk.invalidateAll();
        requestRebind();
    }

}
