package com.soltanix.app.data.model

/** get_captcha.php: a base64 image (optionally a data URI) and the session that checks it. */
data class CaptchaResponse(
    val code: Int,
    val message: String?,
    val data: CaptchaData?
) {
    fun isSuccess(): Boolean = code == 200
}

data class CaptchaData(
    val image: String,
    val session_id: String
)
