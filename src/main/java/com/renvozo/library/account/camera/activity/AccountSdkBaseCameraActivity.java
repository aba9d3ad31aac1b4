/*
 * Base for the camera screens. On create it sets window brightness to 0.75 and keeps the screen
 * on. It also owns a progress dialog that subclasses show and hide, and onDestroy dismisses that
 * dialog if it is still showing.
 */
package com.renvozo.library.account.camera.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountProgressDialog;

public class AccountSdkBaseCameraActivity extends BaseAccountSdkActivity {
    private AccountProgressDialog progressDialog;

    protected void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // The dialog is created on first use and reused afterwards, so repeated calls do not stack
        // dialogs.
        if (null == progressDialog) {
            progressDialog = new AccountProgressDialog.Builder(this).create();
        }
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to set brightness is only logged, so the screen still opens and the keep-on
        // flag below is still applied.
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 0.75f;
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            AccountSdkLog.error(e.toString(), e);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager
                .LayoutParams
                .FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a visible dialog from outliving the activity's window.
        dismissProgressDialog();
    }
}
