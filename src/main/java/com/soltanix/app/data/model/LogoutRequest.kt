package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 登出请求
 */
@Serializable
data class LogoutRequest(
    val user_id: String
)
