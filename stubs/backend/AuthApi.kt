// Stand-in backend: SMS codes and phone login (send_sms.php, login_mobile.php).
// There is no SMS gateway: an issued code is written to the server's log.
package com.soltanix.stub.backend

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class AuthApi(private val backend: BackendServer) {
    private class Code(val code: String, val expiresAt: Long)

    private val random = SecureRandom()
    private val codes = ConcurrentHashMap<String, Code>()

    fun register() {
        backend.route("send_sms.php") { sendSms(it) }
        backend.route("login_mobile.php") { loginMobile(it) }
    }

    /** Issues a code for a mobile; the checks before it (captcha, …) are the caller's. */
    fun issueCode(mobile: String, purpose: String): String {
        if (!MOBILE.matches(mobile)) throw ApiError(400, "手机号格式不正确")
        val code = (100000 + random.nextInt(900000)).toString()
        codes["$purpose:$mobile"] = Code(code, System.currentTimeMillis() + 5 * 60_000)
        backend.log("SMS $purpose code for $mobile: $code")
        return code
    }

    /** True once for the code issued to that mobile, before it expires. */
    fun consumeCode(mobile: String, purpose: String, code: String): Boolean {
        val issued = codes["$purpose:$mobile"] ?: return false
        if (issued.code != code || issued.expiresAt < System.currentTimeMillis()) return false
        return codes.remove("$purpose:$mobile", issued)
    }

    private fun sendSms(req: ApiRequest): Pair<String, Any?> {
        val type = req.param("type").ifEmpty { "login" }
        if (type != "login") backend.profile.checkCaptcha(req.param("sign"), req.param("sms_code"))
        issueCode(req.param("mobile"), type)
        return "验证码已发送" to null
    }

    private fun loginMobile(req: ApiRequest): Pair<String, Any?> {
        val mobile = req.param("mobile")
        if (!MOBILE.matches(mobile)) throw ApiError(400, "手机号格式不正确")
        if (!consumeCode(mobile, "login", req.param("sms_code"))) throw ApiError(400, "验证码错误或已过期")
        val user = backend.users.firstOrNull { it.mobile == mobile } ?: User(
            id = (backend.users.maxOfOrNull { it.id } ?: 0) + 1,
            username = mobile,
            password = null,
            nickname = "用户" + mobile.takeLast(4),
            mobile = mobile,
            inviterId = backend.users.firstOrNull { it.mobile == req.param("invite_code") }?.id
        ).also { backend.users.add(it) }
        return "登录成功" to backend.newSession(user)
    }

    companion object {
        val MOBILE = Regex("^1[3-9]\\d{9}$")
    }
}
