package com.renvozo.library.account.http

import android.net.Uri
import android.os.Build
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.application.BaseApplication
import com.renvozo.secret.SigEntity

/**
 * The parameters every account request carries, and the request signature over them.
 */
object AccountHttpUtil {

    @JvmStatic
    fun getCommonHttpParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["client_id"] = AccountSdkFacade.getClientId() ?: ""
        map["client_channel_id"] = AccountSdkFacade.getClientChannel() ?: ""
        map["sdk_version"] = "3.5.4"
        map["os_type"] = "android"
        map["os_version"] = Build.VERSION.RELEASE ?: ""
        map["device_model"] = Build.MODEL ?: ""
        map["locale"] = java.util.Locale.getDefault().toLanguageTag()
        return map
    }

    /**
     * Signs the request for [url]: the path, the access token and the values of [params] in key
     * order; sig, sigTime and sigVersion join the parameters.
     */
    @JvmStatic
    fun signRequest(url: String, accessToken: String?, params: HashMap<String, String>, isGet: Boolean) {
        val path = Uri.parse(url).path ?: ""
        val values = ArrayList<String?>()
        values.add(accessToken ?: "")
        params.keys.sorted().forEach { values.add(params[it]) }
        val sig = SigEntity.generatorSig(path, values.toTypedArray(), AccountSdkFacade.getClientId(), BaseApplication.getApplication())
        params["sig"] = sig.sig
        params["sigTime"] = sig.sigTime
        params["sigVersion"] = sig.sigVersion
    }
}
