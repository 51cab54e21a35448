package com.soltanix.app.data.model

sealed class CheckInInitResult {
    data class Success(
        val userId: Int,
        val currentScore: Int,
        val todayAddScore: Int,
        val todayCheckinCount: Int,
        val maxCheckinPerDay: Int,
        val scoreAgainMore: Int,
        val maxScoreAgainMore: Int,
        val todayScoreAgainMore: Int,
        val noticeMessage: String?,
        val allowCheckin: Int
    ) : CheckInInitResult()

    data class Error(val message: String) : CheckInInitResult()
}
