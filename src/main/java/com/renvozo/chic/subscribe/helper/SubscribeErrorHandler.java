/*
 * Turns subscription error codes into toast messages and tells the caller whether a code was
 * handled, with a separate check for the pending code.
 */
package com.renvozo.chic.subscribe.helper;

import com.renvozo.chic.subscribe.R;
import com.renvozo.chic.utils.ValueUtils;
import com.renvozo.library.mtsub.bean.ErrorData;
import com.renvozo.library.util.ui.toast.ToastUtils;

public final class SubscribeErrorHandler {
  public static final SubscribeErrorHandler instance = new SubscribeErrorHandler();
  
  private SubscribeErrorHandler() {

  }

  public final boolean handleError(ErrorData errorData) {
    // A null errorData passes a null code with the fallback -1, which matches no case.
    int errorCode = ValueUtils.parseIntOrDefault(errorData == null ? null : errorData.getError_code(), -1);
    int messageRes;
    // For example, code 103 shows the repeat-pay message and returns true, while 22 or any
    // unlisted code returns false with no toast.
    switch (errorCode) {
      case 23:
      case 25:
      case 10:
      case 21:
      case 101:
      case 102:
        messageRes = R.string.subscribe_error_common;
        break;
      case 103:
        messageRes = R.string.subscribe_error_repeat_pay;
        break;
      case 24:
        messageRes = R.string.subscribe_error_dealing;
        break;
      case 10003:
      case 10005:
        messageRes = R.string.subscribe_error_data;
        break;
      case 40: // 没有安装微信
        messageRes = R.string.subscribe_error_wx_uninstall;
        break;
      case 41: // 微信版本不支持
        messageRes = R.string.subscribe_error_wx_un_support;
        break;
      default:
        return false;
    }
    ToastUtils.showToast(messageRes);
    return true;
  }

  public final boolean isPendingError(ErrorData errorData) {
    int errorCode = ValueUtils.parseIntOrDefault(errorData == null ? null : errorData.getError_code(), -1);
    // Code 22 has no case in handleError, so callers test for it here on its own.
    return errorCode == 22;
  }
}
