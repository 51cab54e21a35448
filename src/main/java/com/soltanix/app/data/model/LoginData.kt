package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 登录响应的 data 字段
 */
@Serializable
data class LoginData(
    val user_id: Int,
    val token: String,
    val user_info: UserInfo
)
