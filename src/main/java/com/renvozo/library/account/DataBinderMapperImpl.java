/*
 * Maps a layout resource id to the binding class that wraps an inflated view of that layout, for
 * the data binding runtime. The single-view getDataBinder is a chain of id checks that builds a
 * new binding or returns null for any other layout. Two title-bar layouts are inflated as merge
 * layouts, so their roots are gathered by mergedRoots first. The array overload serves those same
 * two layouts when the caller already holds the root views. Nothing is cached: each call builds a
 * fresh binding.
 */
package com.renvozo.library.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.binding.AccountExpandBindingImpl;
import com.renvozo.library.account.binding.AccountItemThirdPartyBinding;
import com.renvozo.library.account.binding.AccountLayoutQuickLoginBinding;
import com.renvozo.library.account.binding.AgreementBindingImpl;
import com.renvozo.library.account.binding.CommonCloudDiskBinding;
import com.renvozo.library.account.binding.LoginPhoneBinding2;
import com.renvozo.library.account.binding.QuickLoginNumberBindingImpl;
import com.renvozo.library.account.binding.ExpandablePlatformBindingImpl;
import com.renvozo.library.account.binding.PlatformExpandableFragmentBindingImpl;
import com.renvozo.library.account.binding.HalfScreenListBindingImpl;
import com.renvozo.library.account.binding.PhoneHistoryBindingImpl;
import com.renvozo.library.account.binding.QuickLoginBindingImpl;
import com.renvozo.library.account.binding.QuickLoginPageBindingImpl;
import com.renvozo.library.account.binding.LoginEmailBindingImpl;
import com.renvozo.library.account.binding.LoginPhoneBindingImpl;
import com.renvozo.library.account.binding.LoginPhoneBindingImpl2;
import com.renvozo.library.account.binding.LoginSmsBinding;
import com.renvozo.library.account.binding.TitleBarBindingImpl;
import com.renvozo.library.account.binding.RegisterEmailBindingImpl;
import com.renvozo.library.account.binding.SsoLoginPageBindingImpl;
import com.renvozo.library.account.binding.SsoScreenBindingImpl;
import com.renvozo.library.account.binding.TitleBarWithSpaceBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBinding;
import com.renvozo.library.account.binding.VerifyCodeBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutId == R.layout.accountsdk_new_top_layout) {
      // A merge layout: the views it added to the parent are its roots.
      return new TitleBarWithSpaceBindingImpl(bindingComponent, mergedRoots(view));
    }
    // The half-screen title bar is also treated as a merge layout, so it binds to every child of
    // the parent rather than only to the view passed in.
    if (layoutId == R.layout.accountsdk_half_screen_titile_bar) {
      return new TitleBarBindingImpl(bindingComponent, mergedRoots(view));
    }
    // From here on each layout has a single root, which the binding wraps directly.
    if (layoutId == R.layout.account_sdk_login_screen_recent_fragment) {
      return new HalfScreenListBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_platform_login_dialog_fragment) {
      return new PlatformExpandableFragmentBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_sms_fragment) {
      return new AccountsdkLoginSmsFragmentBinding(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_sms_activity) {
      return new LoginSmsBinding(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_sms_input_fragment) {
      return new LoginPhoneBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_sms_verify_fragment) {
      return new VerifyCodeBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_phone_activity) {
      return new LoginPhoneBindingImpl2(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_email_activity) {
      return new LoginEmailBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_platform_login_activity) {
      return new ExpandablePlatformBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.account_platform_expandable_fragment) {
      return new AccountExpandBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.account_item_third_party) {
      return new AccountItemThirdPartyBinding(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_sso_activity) {
      return new SsoLoginPageBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_screen_sso_fragment) {
      return new SsoScreenBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_register_email_activity) {
      return new RegisterEmailBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_agree_layout) {
      return new AgreementBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_quick_activity) {
      return new QuickLoginBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.account_sdk_quick_login_dialog) {
      return new QuickLoginPageBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_login_recent_activity) {
      return new PhoneHistoryBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.account_layout_quick_login) {
      return new AccountLayoutQuickLoginBinding(bindingComponent, view);
    }
    if (layoutId == R.layout.common_cloud_disk) {
      return new CommonCloudDiskBinding(bindingComponent, view);
    }
    if (layoutId == R.layout.activity_account_cloud_disk_login) {
      return new QuickLoginNumberBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.activity_account_cloud_disk_sms_login) {
      return new LoginPhoneBinding2(bindingComponent, view);
    }
    // Any layout not listed above has no binding here, so the caller gets null.
    return null;
  }

  /**
   * Called when the roots are already collected, as for a merge layout; only the two title-bar
   * layouts build from an array, and every other id gives null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    if (layoutId == R.layout.accountsdk_new_top_layout) {
      return new TitleBarWithSpaceBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.accountsdk_half_screen_titile_bar) {
      return new TitleBarBindingImpl(bindingComponent, view);
    }
    return null;
  }

  /**
   * Returns every view that shares last's parent, in child order, as the roots of a merged layout.
   * For example, a parent holding a back button, a title and a divider yields a three-element
   * array, and it also includes any children the parent held before the merge. Without a ViewGroup
   * parent, last is the only root.
   */
  private static View[] mergedRoots(View last) {
    // instanceof is false for a null parent too, so a detached view also falls back to a
    // one-element array.
    if (!(last.getParent() instanceof ViewGroup)) {
      return new View[]{last};
    }
    ViewGroup parent = (ViewGroup) last.getParent();
    // Sized to the parent's current child count, so there are no empty slots; the count is at
    // least one because last is among the children.
    View[] roots = new View[parent.getChildCount()];
    for (int i = 0; i < roots.length; i++) {
      roots[i] = parent.getChildAt(i);
    }
    return roots;
  }
}
