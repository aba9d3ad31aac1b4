// The account SDK's login options: the UI, the login data, callback and scene handed to the router.
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

public class LoginBuilder {
    private final UI ui;
    private AccountSdkLoginDataBean loginDataBean;
    private LoginResultListener callback;
    private String loginScene;
    private String dialogSubTitle;
    private boolean fromOpenApi;
    private boolean firstLogin;
    private AccountSdkPhoneExtra phoneExtra;
    private String enterPage;
    private boolean fromDialog;
    private boolean onlyShowVip;
    private DefaultLoginScene defaultLoginScene;
    private boolean fromSwitchAccount;

    public LoginBuilder(UI ui) {
        this.ui = ui;
    }

    public UI getUi() {
        return ui;
    }

    public AccountSdkLoginDataBean getLoginDataBean() {
        return loginDataBean;
    }

    public LoginResultListener getCallback() {
        return callback;
    }

    public String getLoginScene() {
        return loginScene;
    }

    public void setDialogSubTitle(String dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
    }

    public void setFromOpenApi(boolean fromOpenApi) {
        this.fromOpenApi = fromOpenApi;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean getFirstEnterLogin() {
        return firstLogin;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public AccountSdkPhoneExtra getPhoneExtra() {
        return phoneExtra;
    }

    public String getEnterPage() {
        return enterPage;
    }

    /** A login the app opens through the facade starts on the flow's first page. */
    public boolean getFirstPage() {
        return fromOpenApi;
    }

    public boolean getFromDialog() {
        return fromDialog;
    }

    /** Whether the login was opened from the switch-account screen. */
    public void setFromSwitchAccount(boolean fromSwitchAccount) {
        this.fromSwitchAccount = fromSwitchAccount;
    }

    public boolean getOnlyShowVip() {
        return onlyShowVip;
    }

    /** The login page to open first; null lets the router choose. */
    public DefaultLoginScene getDefaultLoginScene() {
        return defaultLoginScene;
    }

    public void setDefaultLoginScene(DefaultLoginScene defaultLoginScene) {
        this.defaultLoginScene = defaultLoginScene;
    }
}
