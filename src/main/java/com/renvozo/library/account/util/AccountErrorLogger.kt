package com.renvozo.library.account.util

import android.app.Application
import com.renvozo.library.account.open.AccountLogReport

/**
 * @param application 注意！传入context全局变量，远离内存泄露
 * @param path error获取位置
 * @param sense 所处哪一模块
 * @param throwable 具体错误日志
 */
fun logError(application: Application, path: String, sense: AccountLogReport.Sense, throwable: Throwable) {
    val packageName = application.packageName
    // 指定包名的应用不上报
    if (packageName != "com.mt.mtxx.mtxx") {
        AccountLogReport.report(
            AccountLogReport.Level.E, sense,
            AccountLogReport.Field.ERROR_INFO, path,
            AccountLogReport.getStackTraceString(throwable)
        )
    }
}
