package com.soltanix.app.data.model

data class SendSmsResponse(
    val code: Int,
    val message: String?
) {
    fun isSuccess(): Boolean = code == 200
}
