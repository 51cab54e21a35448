/*
 * Serializable registration payload that pairs the new user id and token with user_info.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterData(
    val user_id: Int,
    val token: String,
    val user_info: RegisterUserInfo
)
