// Stand-in for the account API server (the sign-in service), on 127.0.0.1 only: it sends login codes and logs in with them.
package com.renvozo.library.account.api

import com.android.i18n.phonenumbers.PhoneNumberUtil
import com.google.gson.Gson
import com.renvozo.library.account.quicklogin.OperatorInfo
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.Locale
import java.util.UUID

/**
 * Answers the login calls the account screens make, from what each call sends: a code request
 * keeps a new 6-digit code for the phone (the "SMS", which [sentCode] reads back); a login with
 * that code issues a session for the phone's account (made on its first login), once. Nobody is
 * signed in at start; an email account made with [registerEmail] logs in with its password;
 * a platform login (a platform's token) logs in that platform user's account, made on its first
 * login; a QR code that another device shows ([showQrCode]) is scanned, cancelled or confirmed by
 * a signed-in user's session, which also reads its user back; a phone with its code looks up the login methods, the log-off result and the status of
 * the phone's account; a session binds a phone with its code (a platform login of an account
 * without one asks for it while [platformLoginNeedsPhone] is set), unless another account has the
 * phone, which it may keep as its verification phone instead (assoc; a platform login of an account without one
 * is asked to bind one while [platformLoginSuggestsPhone] is set); while [loginNeedsAuthorization] is set, an SMS code
 * login that doesn't send agreed_authorization=1 answers 45224 with the account's user; a new email registers with a captcha token, a register token and the code emailed to it
 * ([sentEmailCode]), a new phone with its code and a password (which logs it in again), each logged in once made; a carrier's one-tap token logs in the account of the number the carrier vouches for;
 * each login hands this device a login password for the account, which logs it in again (recent
 * accounts) and whose check answers the account's profile; a sibling
 * app's login ([siblingLogin]) is listed by its package, checked by its token and logs its account in;
 * the client config opens one-tap login for the three carriers; the suggested phone area code is the calling code of
 * the request's locale's country; every other call is answered 404.
 */
class AccountApiServer {

    private var server: HttpServer? = null
    private val random = SecureRandom()
    private val codes = HashMap<String, String>()

    /** How many digits the SMS codes have (a business's server, such as the cloud disk's, may send 4). */
    var smsCodeDigits = 6
    private val uids = HashMap<String, Long>()
    private val passwords = HashMap<String, String>()
    private val sessions = HashMap<String, Long>()
    private val qrCodes = HashMap<String, String>()
    private val qrLogins = HashMap<String, Long>()
    private val phones = HashMap<Long, Pair<String, String>>()
    private val emailCodes = HashMap<String, String>()
    private val registrations = HashMap<String, Pair<String, String>>()
    private val devicePasswords = HashMap<String, Long>()
    private val carrierPhones = HashMap<String, String>()
    private val siblingApps = ArrayList<String>()
    private val siblingSessions = HashMap<String, Triple<Long, String, String>>()

    /** The service's rule that a platform login of an account without a phone binds one first. */
    @Volatile
    var platformLoginNeedsPhone = false

    /** The service's suggestion that a platform login of an account without a phone binds one (it may skip it). */
    @Volatile
    var platformLoginSuggestsPhone = false

    /** The service's rule that an SMS code login asks the user to authorize this app to use the account first. */
    @Volatile
    var loginNeedsAuthorization = false

    /** Starts on a free port and returns the base URL for the setting account.api.url. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Makes an account for [email] with [password], as registering it elsewhere would. */
    @Synchronized
    fun registerEmail(email: String, password: String) {
        passwords[email] = password
        uids.getOrPut("email-$email") { 100000L + uids.size + 1 }
    }

    /** A new QR code for a login on [deviceName], as that device's login page would show it. */
    @Synchronized
    fun showQrCode(deviceName: String): String = UUID.randomUUID().toString().also { qrCodes[it] = deviceName }

    /** The account whose user confirmed the QR code's login, or null. */
    @Synchronized
    fun qrLoginOf(qrCode: String): Long? = qrLogins[qrCode]

    /**
     * A new account signed in on a sibling app ([packageName], its [clientId] and [appName]), as that
     * app's own login would make it; returns the sibling's access token for it.
     */
    @Synchronized
    fun siblingLogin(packageName: String, clientId: String, appName: String): String {
        if (packageName !in siblingApps) siblingApps.add(packageName)
        val uid = uids.getOrPut("sibling-${UUID.randomUUID()}") { 100000L + uids.size + 1 }
        return UUID.randomUUID().toString().also { siblingSessions[it] = Triple(uid, clientId, appName) }
    }

    /** The last code emailed to [email] and not yet used, or null. */
    @Synchronized
    fun sentEmailCode(email: String): String? = emailCodes[email]

    /** The last code sent to the phone and not yet used, or null. */
    @Synchronized
    fun sentCode(phoneCc: String, phone: String): String? = codes["$phoneCc-$phone"]

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) +
            parseForm(exchange.requestURI.rawQuery ?: "")
        val key = "${form["phone_cc"]}-${form["phone"]}"
        val body: Any = when (exchange.requestURI.path) {
            "/common/login_verify_code.json", "/common/voice_verify_code.json", "/common/text_verify_code.json" -> {
                if (form["phone"].isNullOrEmpty() || form["phone"]!!.any { !it.isDigit() }) {
                    result(20101, "Invalid phone number")
                } else if (form["type"] == "bind_phone" && sessionOf(exchange) == null) {
                    result(10109, "Not logged in")
                } else {
                    codes[key] = String.format("%0${smsCodeDigits}d", random.nextInt(Math.pow(10.0, smsCodeDigits.toDouble()).toInt()))
                    result(0, "ok")
                }
            }
            "/common/is_password_strong.json" -> {
                val password = form["password"] ?: ""
                if (password.any { it.isLetter() } && password.any { it.isDigit() }) result(0, "ok") else result(20107, "The password is too weak")
            }
            "/common/send_email_verify_code.json" -> {
                val email = form["email"] ?: ""
                if (!email.contains('@')) {
                    result(20401, "Invalid email")
                } else {
                    emailCodes[email] = String.format("%04d", random.nextInt(10_000))
                    result(0, "ok")
                }
            }
            "/account/create.json" -> create(form, key)
            "/init/get_package_name_list" -> result(0, "ok", mapOf("package_names" to siblingApps))
            "/sso/check_access_token.json" -> {
                // The sibling logins that are still valid, each with its account.
                val tokens = Gson().fromJson(form["access_token_list"] ?: "{}", Map::class.java)
                val list = tokens.mapNotNull { (clientId, token) ->
                    siblingSessions[token]?.takeIf { it.second == clientId }?.let { (uid, _, appName) ->
                        mapOf("uid" to uid.toString(), "app_name" to appName, "client_id" to clientId, "access_token" to token,
                            "screen_name" to "User$uid", "icon" to "")
                    }
                }
                result(0, "ok", mapOf("access_token_list" to list))
            }
            "/sso/access_token.json" -> {
                val checked = Gson().fromJson(form["check_access_token"] ?: "{}", Map::class.java)
                val sibling = siblingSessions[checked["access_token"]]
                if (sibling == null || sibling.second != checked["client_id"]) {
                    result(40402, "The login of the other app has expired")
                } else {
                    session(sibling.first, false, emptyMap())
                }
            }
            "/account/login_method_list.json" -> loginMethods(form, key)
            "/common/check_device_login_pwd" -> devicePasswords[form["device_login_pwd"]]?.let { result(0, "ok", profile(it, form["device_login_pwd"])) }
                ?: result(43001, "The login has expired")
            "/common/check_device_login_pwd_list" -> result(0, "ok", Gson().fromJson(form["device_login_pwd"], Array<String>::class.java)
                .filter { it in devicePasswords }.map { profile(devicePasswords.getValue(it), it) })
            "/account/get_user_status" -> userStatus(form, key)
            "/log_off/result.json" -> logOffResult(form, key)

            "/oauth/access_token.json" -> login(form, key)
            "/common/is_phone_registered.json", "/account/bind_phone.json", "/account/assoc_phone.json" -> {
                // A carrier's one-tap token stands for the number the carrier vouches for, in place of a code.
                val token = form["token"]
                val carrier = token?.let { carrierPhones[it] ?: OperatorInfo.verifyToken(it)?.also { phone -> carrierPhones[it] = phone } }
                val phoneForm = if (carrier == null) form else form + mapOf("phone_cc" to "86", "phone" to carrier)
                val phoneKey = if (carrier == null) key else "86-$carrier"
                if (token != null && carrier == null) {
                    result(20170, "The carrier could not check the number")
                } else if (exchange.requestURI.path == "/account/bind_phone.json") {
                    bindPhone(phoneForm, phoneKey, sessionOf(exchange), carrier != null).also { if (carrier != null) carrierPhones.remove(token) }
                } else if (exchange.requestURI.path == "/account/assoc_phone.json") {
                    assocPhone(phoneForm, phoneKey, sessionOf(exchange), carrier != null).also { if (carrier != null) carrierPhones.remove(token) }
                } else {
                    phoneOwner(phoneForm, phoneKey, sessionOf(exchange), carrier != null)
                }
            }
            // The service's client config: one-tap login open for the three carriers, login history kept.
            "/init/get_app_config.json" -> result(0, "ok", mapOf("allow_collect" to 0, "open_login_history" to 1,
                "cmcc_quick_login" to 1, "ctcc_quick_login" to 1, "cucc_quick_login" to 1))
            // The calling code of the country that the request's locale names, none for a locale without a known one.
            "/common/suggest_phone_cc.json" -> result(0, "ok", PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.forLanguageTag(form["locale"] ?: "").country)
                .takeIf { it > 0 }?.let { mapOf("phone_cc" to it.toString()) } ?: emptyMap<String, String>())
            "/users/show_current.json" -> sessionOf(exchange)?.let { result(0, "ok", mapOf("user" to user(it))) }
                ?: result(10109, "Not logged in")
            "/qr/update_status" -> qrStatus(form, sessions[exchange.requestHeaders.getFirst("Access-Token")])
            else -> {
                exchange.sendResponseHeaders(404, -1)
                return
            }
        }
        val bytes = Gson().toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun login(form: Map<String, String>, key: String): Any {
        if (form["grant_type"] == "email") {
            val email = form["email"] ?: ""
            val password = String(Base64.getDecoder().decode(form["password"] ?: ""), Charsets.UTF_8)
            if (form["is_register"] == "1" && passwords[email] == null) {
                // A new email registers once its owner passed the captcha and typed the emailed code.
                if (form["google_captcha"].isNullOrEmpty()) {
                    return result(20404, "Please complete the captcha")
                }
                val registerToken = UUID.randomUUID().toString()
                registrations[registerToken] = email to password
                return result(0, "ok", mapOf("need_verify_email" to true, "register_token" to registerToken))
            }
            if (passwords[email] == null || passwords[email] != password) {
                return result(20402, "Wrong email or password")
            }
            return session(uids.getValue("email-$email"), false, mapOf("email" to email))
        }
        if (form["grant_type"] == "external_account") {
            // The platform's token stands for its user here: one account per platform user.
            val token = form["external_token"]
            if (token.isNullOrEmpty()) {
                return result(20403, "Platform login failed")
            }
            val platformKey = "${form["platform"]}-$token"
            val register = platformKey !in uids
            val uid = uids.getOrPut(platformKey) { 100000L + uids.size + 1 }
            val phone = phones[uid]
            return session(
                uid, register, phone?.let { mapOf("phone" to it.second, "phone_cc" to it.first.toIntOrNull()) } ?: emptyMap(),
                mapOf("need_phone" to (platformLoginNeedsPhone && phone == null), "bind_phone_suggest" to (platformLoginSuggestsPhone && phone == null))
            )
        }
        if (form["grant_type"] == "phone") {
            val password = String(Base64.getDecoder().decode(form["password"] ?: ""), Charsets.UTF_8)
            if (passwords[key] == null || passwords[key] != password) {
                return result(20402, "Wrong phone or password")
            }
            return session(uids.getValue(key), false, mapOf("phone" to form["phone"], "phone_cc" to form["phone_cc"]?.toIntOrNull()))
        }
        if (form["grant_type"] == "device_login_pwd") {
            val uid = devicePasswords[form["device_login_pwd"]] ?: return result(43001, "The login has expired")
            return session(uid, false, emptyMap())
        }
        if (form["grant_type"] == "phone_login_by_operators") {
            // The carrier vouches for the number its token was issued to, once.
            val phone = OperatorInfo.verifyToken(form["token"]) ?: return result(20170, "One-tap login failed")
            val phoneKey = "86-$phone"
            val register = phoneKey !in uids
            return session(uids.getOrPut(phoneKey) { 100000L + uids.size + 1 }, register, mapOf("phone" to phone, "phone_cc" to 86))
        }
        if (form["grant_type"] != "phone_login_by_login_verify_code") {
            return result(20100, "Login type not supported")
        }
        val code = codes[key]
        if (code == null || code != form["verify_code"]) {
            return result(20161, "Wrong verification code")
        }
        if (loginNeedsAuthorization && form["agreed_authorization"] != "1") {
            // The code stays valid for the same login once the user agreed.
            return result(45224, "Authorize this app to use your account", mapOf("user" to user(uids[key] ?: (100000L + uids.size + 1))))
        }
        codes.remove(key)
        val register = key !in uids
        val uid = uids.getOrPut(key) { 100000L + uids.size + 1 }
        return session(uid, register, mapOf("phone" to form["phone"], "phone_cc" to form["phone_cc"]?.toIntOrNull()))
    }

    /** A new account: an email's with its register token and emailed code, or a phone's with its code and password. */
    private fun create(form: Map<String, String>, key: String): Any {
        val registerToken = form["register_token"]
        if (registerToken != null) {
            val (email, password) = registrations[registerToken] ?: return result(20199, "The registration has expired")
            if (emailCodes[email] == null || emailCodes[email] != form["verify_code"]) {
                return result(21328, "Wrong verification code")
            }
            registrations.remove(registerToken)
            emailCodes.remove(email)
            registerEmail(email, password)
            return session(uids.getValue("email-$email"), true, mapOf("email" to email))
        }
        if (codes[key] == null || codes[key] != form["verify_code"]) {
            return result(20161, "Wrong verification code")
        }
        if (key in uids) {
            return result(20166, "The phone is already registered")
        }
        codes.remove(key)
        passwords[key] = String(Base64.getDecoder().decode(form["password"] ?: ""), Charsets.UTF_8)
        val uid = uids.getOrPut(key) { 100000L + uids.size + 1 }
        return session(uid, true, mapOf("phone" to form["phone"], "phone_cc" to form["phone_cc"]?.toIntOrNull()))
    }

    private fun sessionOf(exchange: HttpExchange): Long? = sessions[exchange.requestHeaders.getFirst("Access-Token")]

    /** Whether another account than the session's (or, signed out, any) has the phone; the code must be the phone's. */
    private fun phoneOwner(form: Map<String, String>, key: String, uid: Long?, vouched: Boolean): Any {
        val code = codes[key]
        return when {
            !vouched && (code == null || code != form["verify_code"]) -> result(20161, "Wrong verification code")
            // Without a session it is a registration's question: has the phone an account?
            uid == null -> result(0, "ok", mapOf("is_registered" to if (key in uids) 1 else 0))
            else -> {
                val owner = uids[key]?.takeIf { it != uid }
                result(0, "ok", mapOf(
                    "is_registered" to if (owner == null) 0 else 1,
                    "user" to owner?.let { mapOf("screen_name" to "User$it") },
                    "current_user" to mapOf("screen_name" to "User$uid")
                ))
            }
        }
    }

    /** Binds the phone to the session's account with its code (once) and logs that account in again. */
    private fun bindPhone(form: Map<String, String>, key: String, uid: Long?, vouched: Boolean): Any {
        val code = codes[key]
        val owner = uids[key]
        return when {
            uid == null -> result(10109, "Not logged in")
            !vouched && (code == null || code != form["verify_code"]) -> result(20161, "Wrong verification code")
            owner != null && owner != uid -> result(20167, "The phone is bound to another account")
            else -> {
                codes.remove(key)
                uids[key] = uid
                phones[uid] = (form["phone_cc"] ?: "") to (form["phone"] ?: "")
                session(uid, false, mapOf("phone" to form["phone"], "phone_cc" to form["phone_cc"]?.toIntOrNull()))
            }
        }
    }

    /** Keeps a phone of another account as the session account's verification phone (code once) and logs that account in again. */
    private fun assocPhone(form: Map<String, String>, key: String, uid: Long?, vouched: Boolean): Any {
        val code = codes[key]
        val owner = uids[key]
        return when {
            uid == null -> result(10109, "Not logged in")
            !vouched && (code == null || code != form["verify_code"]) -> result(20161, "Wrong verification code")
            owner == null || owner == uid -> result(20159, "The phone has no other account: bind it instead")
            else -> {
                codes.remove(key)
                val assoc = mapOf("assocPhone" to form["phone"], "assocPhoneCc" to form["phone_cc"]?.toIntOrNull(), "assocUid" to owner)
                session(uid, false, assoc, assoc)
            }
        }
    }

    private fun qrStatus(form: Map<String, String>, uid: Long?): Any {
        val qrCode = form["qr_code"] ?: ""
        val deviceName = qrCodes[qrCode]
        return when {
            uid == null -> result(10109, "Not logged in")
            deviceName == null -> result(90401, "The QR code has expired")
            form["status"] == "1" -> result(0, "ok", mapOf("device_name" to deviceName, "agree_automatic" to false))
            form["status"] == "2" || form["status"] == "3" -> {
                qrCodes.remove(qrCode)
                if (form["status"] == "3") qrLogins[qrCode] = uid
                result(0, "ok", mapOf("device_name" to deviceName))
            }
            else -> result(10101, "Invalid status")
        }
    }

    private fun loginMethods(form: Map<String, String>, key: String): Any {
        if (codes[key] == null || codes[key] != form["verify_code"]) {
            return result(20161, "Wrong verification code")
        }
        codes.remove(key)
        if (key !in uids) {
            return result(0, "ok", mapOf("msg" to "No account uses this phone", "method_list" to emptyList<Any>()))
        }
        val phone = mapOf("method" to "Phone", "content" to "+${form["phone_cc"]} ${form["phone"]}")
        return result(0, "ok", mapOf("msg" to "", "method_list" to listOf(phone)))
    }

    /** Whether the phone (with its code) has an account; none is logged off here. */
    private fun userStatus(form: Map<String, String>, key: String): Any {
        if (codes[key] == null || codes[key] != form["verify_code"]) {
            return result(20161, "Wrong verification code")
        }
        codes.remove(key)
        return result(0, "ok", mapOf("exist" to if (key in uids) 1 else 0, "log_off_audit" to 0, "log_off" to 0))
    }

    /** The log-off result of the phone's account (with its code): none is logged off here. */
    private fun logOffResult(form: Map<String, String>, key: String): Any {
        if (codes[key] == null || codes[key] != form["verify_code"]) {
            return result(20161, "Wrong verification code")
        }
        codes.remove(key)
        return result(0, "ok", mapOf("msg" to if (key in uids) "This phone's account has not been logged off" else "No account uses this phone"))
    }

    private fun session(uid: Long, register: Boolean, contact: Map<String, Any?>, extra: Map<String, Any?> = emptyMap()): Any {
        val now = System.currentTimeMillis() / 1000
        val user = mapOf("id" to uid, "screen_name" to "User$uid") + contact
        val accessToken = UUID.randomUUID().toString()
        sessions[accessToken] = uid
        val devicePassword = devicePasswords.entries.firstOrNull { it.value == uid }?.key
            ?: UUID.randomUUID().toString().also { devicePasswords[it] = uid }
        return result(
            0, "ok", mapOf(
                "uid" to uid, "access_token" to accessToken, "device_login_pwd" to devicePassword,
                "refresh_token" to UUID.randomUUID().toString(), "expires_at" to now + 30 * 86400,
                "refresh_expires_at" to now + 90 * 86400, "register_process" to register, "user" to user
            ) + extra
        )
    }

    /** The account's user as a login describes it: its name and the phone or email it logs in with. */
    private fun user(uid: Long): Map<String, Any?> {
        val key = uids.entries.firstOrNull { it.value == uid }?.key ?: ""
        val phone = phones[uid] ?: key.split('-').takeIf { it.size == 2 && it[1].all(Char::isDigit) }?.let { it[0] to it[1] }
        val contact = when {
            phone != null -> mapOf("phone" to phone.second, "phone_cc" to phone.first.toIntOrNull())
            key.startsWith("email-") -> mapOf("email" to key.removePrefix("email-"))
            else -> emptyMap()
        }
        return mapOf("id" to uid, "screen_name" to "User$uid") + contact
    }

    private fun profile(uid: Long, devicePassword: String?): Map<String, Any?> =
        mapOf("is_valid" to true, "device_login_pwd" to devicePassword, "screen_name" to "User$uid")

    private fun result(code: Int, msg: String, response: Any? = null): Map<String, Any?> =
        mapOf("meta" to mapOf("code" to code, "msg" to msg), "response" to response)

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }
        .associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}
