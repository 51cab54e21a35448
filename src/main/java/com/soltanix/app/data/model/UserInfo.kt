package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 登录用户信息（LoginData.user_info）
 */
@Serializable
data class UserInfo(
    val id: Int,
    val username: String,
    val nickname: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val avatar: String? = null
)

/** Registration returns the same user_info shape as login. */
typealias RegisterUserInfo = UserInfo
