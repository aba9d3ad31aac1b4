// The account SDK's base of its JSON beans.
package com.renvozo.library.account.bean;

import java.io.Serializable;

public class AccountSdkBaseBean implements Serializable {
}
