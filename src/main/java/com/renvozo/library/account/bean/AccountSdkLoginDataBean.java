// The account SDK's login page data: the subtitle resource of the login dialog (0 for none).
package com.renvozo.library.account.bean;

public class AccountSdkLoginDataBean extends AccountSdkBaseBean {
    private int dialogSubTitle;

    public int getDialogSubTitle() {
        return dialogSubTitle;
    }
}
