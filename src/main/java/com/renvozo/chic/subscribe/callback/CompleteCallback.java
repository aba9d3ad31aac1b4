/*
 * Single-method callback that reports completion with an integer result.
 */
package com.renvozo.chic.subscribe.callback;

public interface CompleteCallback {  void onComplete(int result);}
