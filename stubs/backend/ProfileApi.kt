// Stand-in backend: image captcha, profile updates, invite tree and score history
// (get_captcha.php, update_user.php, invite.php, user_score_total.php).
package com.soltanix.stub.backend

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class ProfileApi(private val backend: BackendServer) {
    /** Captcha text by session id; a code is checked once. */
    val captchas = ConcurrentHashMap<String, String>()
    private val random = SecureRandom()

    fun register() {
        backend.route("get_captcha.php") { captcha() }
        backend.route("update_user.php") { update(it) }
        backend.route("invite.php") { req ->
            val user = backend.userOf(req)
            val inviter = backend.users.firstOrNull { it.id == user.inviterId }
            mapOf("list" to invitees(user), "my_inviter" to inviter?.let { it.nickname ?: it.username })
        }
        backend.route("user_score_total.php") { req ->
            val user = backend.userOf(req)
            backend.page(backend.scores.filter { it["user_id"] == user.id }.reversed(), req.page())
        }
    }

    /** Throws unless code is the text of that session's captcha; the captcha is used up either way. */
    fun checkCaptcha(sessionId: String, code: String) {
        val expected = captchas.remove(sessionId)
        if (expected == null || !expected.equals(code.trim(), ignoreCase = true)) throw ApiError(400, "图形验证码错误")
    }

    private fun captcha(): Map<String, Any?> {
        val text = (1..4).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
        val image = BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 100, 40)
            color = Color(0x1F, 0x29, 0x33); font = Font(Font.SANS_SERIF, Font.BOLD, 24)
            drawString(text, 14, 30)
            dispose()
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        val sessionId = UUID.randomUUID().toString()
        captchas[sessionId] = text
        return mapOf("image" to "data:image/png;base64," + Base64.getEncoder().encodeToString(png), "session_id" to sessionId)
    }

    private fun update(req: ApiRequest): Pair<String, Any?> {
        val user = backend.userOf(req)
        req.params["nickname"]?.let { if (it.isBlank()) throw ApiError(400, "昵称不能为空") }
        req.params["email"]?.let { if (!EMAIL.matches(it.trim())) throw ApiError(400, "邮箱格式不正确") }
        if (req.params.containsKey("mobile")) {
            val mobile = req.param("mobile")
            val unbind = req.param("unbind") == "1"
            if (unbind && mobile != user.mobile) throw ApiError(400, "手机号与当前绑定的不一致")
            if (!unbind && backend.users.any { it.mobile == mobile && it.id != user.id }) throw ApiError(400, "该手机号已被其他账号绑定")
            if (!backend.auth.consumeCode(mobile, if (unbind) "unbind" else "bind", req.param("sms_code"))) {
                throw ApiError(400, "短信验证码错误或已过期")
            }
            user.mobile = if (unbind) null else mobile
        }
        req.params["nickname"]?.let { user.nickname = it.trim() }
        req.params["avatar"]?.let { user.avatar = it }
        req.params["email"]?.let { user.email = it.trim() }
        return "保存成功" to user.info()
    }

    /** The users this one invited, each with their own invitees, check-in flag and scores. */
    private fun invitees(user: User): List<Map<String, Any?>> = backend.users.filter { it.inviterId == user.id }.map { u ->
        val mine = backend.scores.filter { it["user_id"] == u.id }
        fun sum(type: String) = mine.filter { it["type"] == type }.sumOf { it["score"] as Int }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        mapOf(
            "username" to u.username, "mobile" to u.mobile.orEmpty(), "nickname" to u.nickname.orEmpty(),
            "is_check" to if (mine.any { it["type"] == "checkin" && (it["createtime"] as String).startsWith(today) }) "1" else "0",
            "check_score" to sum("checkin"), "more_score" to sum("task"),
            "invite_count" to backend.users.count { it.inviterId == u.id }, "invite_score" to sum("invite"),
            "child" to invitees(u)
        )
    }

    companion object {
        val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    }
}
