// Stand-in for the account SDK's bind-phone data handed to the bind screens.
package com.renvozo.library.account.bean;

public class AccountSdkBindDataBean extends AccountSdkBaseBean {
}
