/*
 * Holds a login reply with an optional payload.
 */
package com.soltanix.app.data.model

data class LoginResponse(
    val code: Int,
    val message: String,
    val datetime: String,
    val data: LoginData?
) {
    val userData: LoginData? get() = data

    /**
     * A 200 code with null data still counts as failure.
     */
    fun isSuccess(): Boolean = code == 200 && data != null
}
