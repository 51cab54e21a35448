package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 发送短信验证码请求：sms_code and sign carry the image captcha and its session for bind/unbind;
 * type is the purpose (login, bind, unbind).
 */
@Serializable
data class SendSmsRequest(
    val mobile: String,
    val sms_code: String,
    val sign: String,
    val type: String
)
