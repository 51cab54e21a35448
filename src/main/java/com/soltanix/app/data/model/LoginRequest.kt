/*
 * Holds a username and password, serialized by kotlinx.serialization under these exact field
 * names.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String
)
