/*
 * Concrete QuickLoginNumberBinding that turns the agreed flag into top margins for two views and
 * drives a nested cloud-disk binding. setAgreed stores the flag and marks 0x2; invalidateAll marks
 * 0x4 and invalidates the nested binding; executeBindings takes the flags under lock and, when
 * either bit is set, picks two dimension resources from agreed and applies them with
 * ViewUtils.setMarginTop. The nested binding's pass runs at the end of every executeBindings, and
 * hasPendingBindings checks both bindings.
 */
package com.renvozo.library.account.binding;

import android.util.SparseIntArray;
import android.view.View;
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

public class QuickLoginNumberBindingImpl extends QuickLoginNumberBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;

    // update flag
    private long mDirtyFlags = -1;
    static {
        // Array of 9 slots; the root in slot 0 includes common_cloud_disk, whose binding object
        // goes to slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"common_cloud_disk"},
            new int[] {3},
            new int[] {R.layout.common_cloud_disk});
        // Slots 4 to 8 come from ids; slots 1 and 2 are not listed, so mapBindings finds those
        // views by their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 4);           
        sViewsWithIds.put(R.id.tv_login_quick_number, 5);  
        sViewsWithIds.put(R.id.tv_login_operator, 6);      
        sViewsWithIds.put(R.id.btn_login_quick, 7);        
        sViewsWithIds.put(R.id.btn_login_with_sms, 8);     
    }

    public QuickLoginNumberBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private QuickLoginNumberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes rootFrame, slot 1 numberText and slot 3 the nested binding; slot 5
        // (tv_login_quick_number) goes to operatorText and slot 6 (tv_login_operator) to
        // smsLoginText.
        super(bindingComponent, root, 1
            , (AccountCustomButton) bindings[7]
            , (TextView) bindings[8]
            , (CommonCloudDiskBinding) bindings[3]
            , (FrameLayout) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            );
        // Links the nested binding so its rebind requests pass through this binding.
        setContainedBinding(this.cloudDiskLayout);
        // rootFrame and numberText were located by tag, so their tags are cleared once mapBindings
        // is done.
        this.rootFrame.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numberText.setTag(null);
        setRootTag(root);
        // Sets 0x4 and schedules the first pass, so the margins are applied once even if setAgreed
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit; 0x2 belongs to agreed.
                mDirtyFlags = 0x4L;
        }
        cloudDiskLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding also counts as pending here.
        if (cloudDiskLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the agreed id is handled; a non-Boolean value throws ClassCastException and other
        // ids return false.
        if (BindingVariables.agreed == variableId) {
            setAgreed((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAgreed(Boolean agreed) {
        // Written before the flag so the pass it triggers reads the new value.
        this.agreed = agreed;
        synchronized(this) {
            // OR preserves a pending 0x4 bit.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property observers of this binding that agreed changed.
        notifyPropertyChanged(BindingVariables.agreed);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset together under the lock so no setter's bit is lost between them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local snapshot so both margins in this pass come from one value.
        Boolean agreed = this.agreed;

        // Stays 0 only when neither 0x2 nor 0x4 is set, and in that case no margin is applied.
        float frameTopMargin = 0;
        float smsTopMargin;
        // top margins depend on the agreed flag
        if ((dirtyFlags & 0x6L) != 0) {
            // safeUnbox turns a null agreed into false, so an unset flag gets the not-agreed
            // margins.
            boolean lCloudDisk = ViewDataBinding.safeUnbox(agreed);
            if((dirtyFlags & 0x6L) != 0) {
                if(lCloudDisk) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
            // Worked case: setAgreed(true) gives flags 0x2, lCloudDisk is true, and rootFrame gets
            // the account_sdk_24_dp dimension; with false or null it gets account_sdk_36_dp.
            // getDimension returns pixels as a float.
            frameTopMargin = rootFrame.getResources().getDimension(lCloudDisk ? R.dimen.account_sdk_24_dp : R.dimen.account_sdk_36_dp);
            // Same choice for numberText: account_sdk_12_dp when agreed, account_sdk_24_dp
            // otherwise.
            smsTopMargin = lCloudDisk ? numberText.getResources().getDimension(R.dimen.account_sdk_12_dp) : numberText.getResources().getDimension(R.dimen.account_sdk_24_dp);
        } else {
            // Assigned so the variable is definitely set on every path; it is not applied on this
            // branch.
            smsTopMargin = 0;
        }
            if ((dirtyFlags & 0x6L) != 0) {
                    // Applied under the same 0x6 test that computed the values, so the placeholder
                    // 0 is never written to a view.
                    ViewUtils.setMarginTop(this.rootFrame, frameTopMargin);
                    ViewUtils.setMarginTop(this.numberText, smsTopMargin);
            }

        // execute sub views binding
        ViewDataBinding.executeBindingsOn(cloudDiskLayout);
    }
}
