/*
 * Dispatches account events to overridable callbacks and drops events the subscriber should not
 * see. onChanged compares the bound live data's version with lastEventIndex. When observing
 * through AccountEventLiveData, both are set before registration, so the value LiveData replays on
 * subscribe is ignored and only later posts get through. Each accepted event's eventId selects a
 * callback, and its payload is cast to that callback's parameter type. Most default callbacks only
 * log, so subclasses override the ones they need.
 */
package com.renvozo.library.account.open.event

import androidx.lifecycle.Observer
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.event.inner.AccountSdkLoginDetailEvent
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.util.AccountSdkLog

open class AccountEventObserver : Observer<AccountLiveEvent> {
    /**
     * Null when registered on a plain LiveData; then every non-null event is dispatched, replays
     * included.
     */
    private var eventLiveData: AccountEventLiveData? = null

    /**
     * Version of the last event handled; an event is delivered only while this is below the live
     * data's version.
     */
    private var lastEventIndex = 0

    //登录成功
    open fun onLoginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        // Like most defaults here, this logs at error level only when debug logging is on;
        // override it to react.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("loginSuccess")
        }
    }

    //注册成功
    open fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("registerSuccess")
        }
    }

    //绑定/换绑手机号成功
    open fun onBindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("bindSuccess")
        }
    }

    /**
     * isSkip = true，说明是跳过的模式， skipEvent 有值， exitEvent 可能为空
     * isSkip = false，说明是主动退出的，exitEvent有值，skipEvent为空
     */
    open fun onAccountBindExit(
        isSkip: Boolean,
        exitEvent: AccountSdkExitBindPhoneEvent?,
        skipEvent: AccountSdkSkipBindPhoneEvent?
    ) {
        // onChanged passes null for skipEvent on event 3 and null for exitEvent on event 4.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("accountBindExit")
        }
    }

    //sdk登录界面将退出
    open fun onAccountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("accountLoginFinish")
        }
    }

    //切换账号成功
    open fun onSwitchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("switchAccountSuccess")
        }
    }

    /**
     * Receives the raw Boolean payload of event 7.
     */
    open fun onSameAccountLogin(isHasClipboard: Boolean) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("onSameAccountLogin $isHasClipboard")
        }
    }

    open fun onUnbindPhone() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("onUnbindPhone ")
        }
    }

    /**
     * Empty by default; event 9 unpacks an AccountSdkLoginDetailEvent into these arguments.
     */
    open fun onLoginStatus(
        status: Int,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
    }

    open fun onDeleteAssocPhone() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("delete assoc phone ")
        }
    }

    open fun onTokenInvalid() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("onTokenInvalid ")
        }
    }

    open fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("onH5NoticeEvent ${accountSdkNoticeEvent.message}")
        }
    }

    open fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("onUserLogout $accountSdkLogoutEvent")
        }
    }

    open fun onHostLoginDone(result: AccountHostLoginResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("onHostLoginDone")
        }
    }

    open fun onAuthLoginResult(result: AccountAuthLoginResult) {
        // Logs through debug without the debug-level check the earlier handlers use; the last two
        // handlers do the same.
        AccountSdkLog.debug("onAuthLoginResult $result")
    }

    open fun onAccountLoginOther(event: AccountSdkLoginOtherEvent) {

    }

    open fun onBackPressed(baseAccountSdkActivity: BaseAccountSdkActivity) {
        AccountSdkLog.debug("onBackPressed $baseAccountSdkActivity")
    }

    open fun onCloudDiskEvent(cloudDiskEvent: CloudDiskEvent) {
        AccountSdkLog.debug("cloudDiskEvent $cloudDiskEvent")
    }

    override fun onChanged(event: AccountLiveEvent?) {
        // A null value arrives after AccountEventLiveData clears its value when its last observer
        // is removed.
        event ?: return

        eventLiveData?.apply {
            // Example: subscribing at version 3 stores 3, so the replayed value fails 3 < 3 and is
            // skipped. The next post makes version 4, so 3 < 4 passes and the index becomes 4. The
            // check reads the version at delivery time, not the version the value was posted with.
            if (lastEventIndex < version) {
                lastEventIndex = version
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("AccountEventChange but ignore: ${event.eventId} ${event.any} $lastEventIndex $version")
                }
                return
            }
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountEventChange: ${event.eventId} ${event.any}")
        }

        // Ids outside 0 to 18 match no branch and are silently ignored; a payload of the wrong
        // type makes the cast throw ClassCastException.
        when (event.eventId) {
            0 -> {
                onLoginSuccess(event.any as AccountSdkLoginSuccessEvent)
            }

            1 -> {
                onRegisterSuccess(event.any as AccountSdkRegisterEvent)
            }

            2 -> {
                onBindSuccess(event.any as AccountSdkBindPhoneResultEvent)
            }

            3 -> {
                // isSkip false marks a user exit; event 4 below is the skip case.
                onAccountBindExit(false, event.any as AccountSdkExitBindPhoneEvent, null)
            }

            4 -> {
                onAccountBindExit(true, null, event.any as AccountSdkSkipBindPhoneEvent)
            }

            5 -> {
                onAccountLoginFinish(event.any as AccountSdkActivityFinishEvent)
            }

            6 -> {
                onSwitchAccountSuccess(event.any as MTSwitchAccountEvent)
            }

            7 -> {
                // Unboxing cast; a non-Boolean payload throws.
                onSameAccountLogin(event.any as Boolean)
            }

            8 -> {
                // Ids 8, 10 and 11 ignore their payload.
                onUnbindPhone()
            }

            9 -> {
                // Checked with is instead of cast, so a mismatched payload is ignored rather than
                // throwing.
                if (event.any is AccountSdkLoginDetailEvent) {
                    onLoginStatus(event.any.status, event.any.loginMethod, event.any.platform, event.any.loginSuccessBean)
                }
            }

            10 -> {
                onDeleteAssocPhone()
            }

            11 -> {
                onTokenInvalid()
            }

            12 -> {
                onH5NoticeEvent(event.any as AccountSdkNoticeEvent)
            }

            13 -> {
                onUserLogout(event.any as AccountSdkLogoutEvent)
            }

            14 -> {
                onHostLoginDone(event.any as AccountHostLoginResultEvent)
            }

            15 -> {
                onAuthLoginResult(event.any as AccountAuthLoginResult)
            }

            16 -> {
                onAccountLoginOther(event.any as AccountSdkLoginOtherEvent)
            }

            17 -> {
                onBackPressed(event.any as BaseAccountSdkActivity)
            }

            18 -> {
                onCloudDiskEvent(event.any as CloudDiskEvent)
            }
        }
    }

    /**
     * 设置此订阅者的前一个消息的索引位置
     */
    internal fun setLastEventIndex(lastEventIndex: Int) {
        // Called by AccountEventLiveData before registration with its current version, so earlier
        // values are not delivered again.
        this.lastEventIndex = lastEventIndex
    }

    /**
     * 设置此订阅者所依赖的LiveData
     */
    internal fun setEventLiveData(eventLiveData: AccountEventLiveData?) {
        // Binding the live data turns on the version check in onChanged.
        this.eventLiveData = eventLiveData
    }
}
