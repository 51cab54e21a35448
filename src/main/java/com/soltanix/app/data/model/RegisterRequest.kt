/*
 * Registration request body with username, password and confirmation, though nothing here checks
 * that the two passwords match.
 */
package com.soltanix.app.data.model

data class RegisterRequest(
    val username: String,
    val password: String,
    val confirm_password: String
)
