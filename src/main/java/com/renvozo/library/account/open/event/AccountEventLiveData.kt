/*
 * Wraps LiveData so an account event reaches only observers that subscribed before it was posted.
 * Every setValue bumps version, and the value is passed on to LiveData only while someone
 * observes. On subscription, AccountEventObserver instances are given this live data and the
 * current version, so they skip the value LiveData replays to new observers. When the last
 * observer is removed, the stored value is reset to null. observeForever keeps the call stack of
 * each forever-registration so that a repeated one can be reported.
 */
package com.renvozo.library.account.open.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog

/**
 * 带版本号的账号事件LiveData，没有观察者时不分发新值
 */

internal open class AccountEventLiveData : MutableLiveData<AccountLiveEvent>() {
    /**
     * 获得当前的消息信号的编号
     */
    var version = 0
        /**
         * Counts every setValue call, including dropped ones; observers compare it with their own
         * last-seen index.
         */
        private set

    /**
     * Holds the stack captured at each observer's first observeForever; the entry is dropped in
     * removeObserver.
     */
    private val observerErrors = HashMap<Observer<in AccountLiveEvent>, Exception>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventObserver) {
            // 保证已经订阅的消息不会再次收到
            observer.setEventLiveData(this)
            observer.setLastEventIndex(version)
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountEventLiveData: observe $version $observer")
        }
        super.observe(owner, observer)
    }

    // 使用 observeForever 会没有生命周期，需要自己手动管理，所以外部不可以调用
    @Deprecated(
        "", level = DeprecationLevel.HIDDEN
    )
    override fun observeForever(observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventObserver) {
            // 保证已经订阅的消息不会再次收到
            observer.setEventLiveData(this)
            observer.setLastEventIndex(version)
        }

        // 记录使用 observeForever 调用的栈，如果发现使用 observeForever 的地方没有移除订阅，就报告一下
        @Suppress("DEPRECATION")
        val e = observerErrors[observer]
        // A second observeForever for the same observer, with no removal in between, reports the
        // stack captured by the first call.
        if (e == null) {
            observerErrors[observer] = Exception()
        } else {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "AccountEventLiveData#observeForever", AccountLogReport.getStackTraceString(Exception(e)))
        }

        if(AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountEventLiveData: observeForever $version $observer")
        }
        @Suppress("DEPRECATION")
        super.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in AccountLiveEvent>) {
        super.removeObserver(observer)
        observerErrors.remove(observer)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountEventLiveData: removeObserver")
        }
        if (!hasObservers()) {
            // 没有观察者就清空数据，避免使用时不需要的地方自动收到消息
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("AccountEventLiveData: clear value ")
            }
            // Straight to LiveData: this class's setValue drops values while nobody observes.
            super.setValue(null)
        }
    }

    override fun setValue(value: AccountLiveEvent?) {
        // Incremented even when the value is dropped, so the starting index of a later subscriber
        // already covers it.
        version++
        if (hasObservers()) {
            super.setValue(value)
        }
    }
}
