/*
 * Outcome of a logout, which carries a message either way.
 */
package com.soltanix.app.utils

sealed class LogoutResult {
    data class Success(val message: String) : LogoutResult()
    data class Error(val message: String) : LogoutResult()
}
