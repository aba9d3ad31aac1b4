/*
 * Runs a suspend API call and turns any Exception it throws into a failed result instead of
 * letting it propagate. The exception is logged, reported when it is not a network-type failure,
 * and replaced by a result whose meta carries code -1 and a localized generic message.
 */
package com.renvozo.library.account.api

import android.app.Application
import com.google.gson.JsonSyntaxException
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

internal suspend fun <T> handleHttpException(
    application: Application,
    tag: String,
    zhMode: Boolean = false,
    block: suspend () -> AccountApiResult<T>
): AccountApiResult<T> {
    try {
        return block()
    } catch (e: Exception) {
        // Every failure gets the same code -1, so callers cannot tell the cause from the result;
        // it is only visible in the log and the report.
        val code = -1
        // In effect every IOException, including socket, host, timeout and SSL errors, counts as
        // network, as does cancellation. For example, a SocketTimeoutException is not reported,
        // while an HttpException for a 500 response or a JSON parse error is reported.
        val isNetWorkException = when (e) {
            is UnknownHostException,
            is ConnectException,
            is SSLHandshakeException,
            is CancellationException,
            is SocketTimeoutException -> true
            is JsonSyntaxException -> false
            is HttpException -> false
            is SocketException, is IOException -> true
            else -> false
        }
        AccountSdkLog.error("$tag $e", e)
        // 非网络异常时上报错误信息
        if (!isNetWorkException) {
            // The report goes under the REGISTER sense with the tag and the full stack trace.
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REGISTER,
                AccountLogReport.Field.ERROR_INFO,
                tag,
                AccountLogReport.getStackTraceString(e)
            )
        }
        return AccountApiResult(
            AccountApiResult.MetaBean(
                code,
                application.getString(
                    if (zhMode) {
                        R.string.accountsdk_login_request_error_zh
                    } else {
                        R.string.accountsdk_login_request_error
                    }
                )
            )
        )
    }
}
