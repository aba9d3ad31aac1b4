/*
 * Contract for a subscription dialog UI: showing, dismissing and loading state, plus confirm,
 * cancel, payment, result, tip, error, retry and message prompts. The nested Finder, exposed as
 * FINDER, finds an implementation from any object, either directly or through a ComponentProvider.
 */
package com.renvozo.chic.subscribe.callback;

import android.content.DialogInterface;

import com.renvozo.chic.host.ChicMarker;
import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.subscribe.data.SubscribeData;
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig;
import com.renvozo.chic.widget.dialog.AlertDialog;

public interface SubscribeDialogView extends ChicMarker {
  Finder FINDER = Finder.INSTANCE;

  /**
   * 是否显示
   */
  boolean isShowing();

  /**
   * 关闭对话框
   */
  void dismiss();

  /**
   * 是否加载中
   */
  boolean isLoading();

  /**
   * 显示
   */
  void show();

  /**
   * 数据加载弹窗
   */
  void showLoading();

  /**
   * 显示确认弹窗
   */
  void showConfirmDialog(
      DialogInterface.OnClickListener listener,
      AlertDialog.NegativeListener negativeListener);

  /**
   * 显示放弃填写弹窗
   */
  void showCancelDialog(DialogInterface.OnClickListener listener);

  /**
   * 显示支付结果弹窗
   */
  void showPayResult(SubscribeEntranceConfig result);

  /**
   * 显示支付弹窗
   */
  void showPayDialog(SubscribeData result, Runnable runnable);

  ///////////////////////////////////////////////////////////////////////////
  // 显示友情提示弹窗
  ///////////////////////////////////////////////////////////////////////////
  void showTipDialog(AlertDialog.PositiveListener listener);

  ///////////////////////////////////////////////////////////////////////////
  // 显示数据错误弹窗
  ///////////////////////////////////////////////////////////////////////////
  void showErrorDialog(AlertDialog.PositiveListener listener);

  void showMessage(String message, Runnable runnable);

  ///////////////////////////////////////////////////////////////////////////
  // 显示加载失败弹窗
  ///////////////////////////////////////////////////////////////////////////
  void showRetryDialog(DialogInterface.OnClickListener listener, AlertDialog.CancelListener cancelListener);

  /**
   * Stateless singleton: the private constructor leaves INSTANCE, which FINDER also refers to, as
   * the only instance.
   */
  final class Finder {
    static final Finder INSTANCE = new Finder();

    private Finder() {
    }

    /**
     * An object that already implements the interface is returned as it is, and a
     * ComponentProvider is asked for its ChicMarker component, which counts only if it also
     * implements SubscribeDialogView. Anything else, null included since instanceof fails on null,
     * yields null, so callers must check the result.
     */
    public final SubscribeDialogView find(Object any) {
      if ((any instanceof SubscribeDialogView)) {
        return (SubscribeDialogView) any;
      } else if ((any instanceof ComponentProvider)) {
        Object res = ((ComponentProvider) any).getComponent(ChicMarker.class);
        if ((res instanceof SubscribeDialogView)) {
          return (SubscribeDialogView) res;
        }
      }
      return null;
    }
  }

}
