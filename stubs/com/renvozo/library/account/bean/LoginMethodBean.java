// Stand-in for the account SDK's login method entry of a stored user.
package com.renvozo.library.account.bean;

public class LoginMethodBean extends AccountSdkBaseBean {
}
