/*
 * Callbacks for when an account flow starts, finishes or is cancelled.
 */
package com.renvozo.library.account.open;

public abstract class AccountEventCallback {

    public abstract void onStarted();

    public abstract void onFinished();

    public abstract void onCancelled();
}
