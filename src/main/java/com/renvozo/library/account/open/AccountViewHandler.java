/*
 * Abstract hook that is handed an Activity and a View to bind.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.view.View;

/**
 * Account View 处理类
 */
public abstract class AccountViewHandler {

    public abstract void bindView(Activity context, View view);

}
