package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 手机号验证码登录请求; a null invite_code is left out of the JSON body.
 */
@Serializable
data class MobileLoginRequest(
    val mobile: String,
    val sms_code: String,
    val device_info: String,
    val user_agent: String,
    val invite_code: String?,
    val version_code: Int
)
