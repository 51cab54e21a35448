/*
 * Outcome of adding score: the points added and new total, or an error message.
 */
package com.soltanix.app.utils

sealed class AddScoreResult {
    data class Success(val scoreAdded: Int, val totalScore: Int) : AddScoreResult()
    data class Error(val message: String) : AddScoreResult()
}
