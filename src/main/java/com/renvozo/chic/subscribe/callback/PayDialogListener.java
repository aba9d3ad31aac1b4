/*
 * Listener for a payment dialog's confirm, cancel and dismiss events.
 */
package com.renvozo.chic.subscribe.callback;

public interface PayDialogListener {
  /**
   * 确认支付
   */
  void onConfirm();

  /**
   * 取消支付
   */
  void onCancel();

  /**
   * 关闭
   */
  void onDismiss();
}
