/*
 * Outcome of a check-in: the points added with the new totals, or an error text.
 */
package com.soltanix.app.utils

sealed class CheckInResult {
    data class Success(
        val scoreAdded: Int,
        val totalScore: Int,
        val todayCheckinCount: Int
    ) : CheckInResult()

    data class Error(
        val message: String
    ) : CheckInResult()
}
