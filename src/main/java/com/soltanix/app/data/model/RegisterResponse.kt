/*
 * Wraps a registration reply, where isSuccess requires code 200 and non-null data, while
 * getUserData returns data without checking the code.
 */
package com.soltanix.app.data.model

data class RegisterResponse(
    val code: Int,
    val message: String,
    val datetime: String,
    val data: RegisterData?
) {
    fun isSuccess(): Boolean = code == 200 && data != null
    
    fun getUserData(): RegisterData? = data
}
