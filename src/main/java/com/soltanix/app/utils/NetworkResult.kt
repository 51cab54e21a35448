/*
 * Models a network call as a string body, a numeric code with a message, or a thrown error.
 * errorMessage gives Success an empty string and uses parseApiErrorMessage for Error.
 */
package com.soltanix.app.utils

sealed class NetworkResult {
    data class Success(val data: String) : NetworkResult()
    data class Error(val code: Int, val message: String) : NetworkResult()
    data class Exception(val exception: Throwable) : NetworkResult()

    val isSuccess: Boolean
        get() = this is Success

    val dataOrNull: String?
        get() = (this as? Success)?.data

    val errorMessage: String
        get() = when (this) {
            is Success -> ""
            is Error -> this.parseApiErrorMessage()
            is Exception -> this.exception.message ?: "网络异常"
        }
}
