// The account SDK's app publish status; the app's init config sets none.
package com.renvozo.library.account.open;

public enum PublishStatus {
}
