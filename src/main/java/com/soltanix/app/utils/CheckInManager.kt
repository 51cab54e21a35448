/*
 * Keeps a local check-in record in one private SharedPreferences file: a counter for each day, a
 * running total score and the set of dates with a check-in. performCheckIn checks the day's count
 * against the per-day limit, then writes all three values back in one edit. updateTodayStats and
 * addScore overwrite the count or the total from outside. The refresh methods build their results
 * from these stored values rather than fetching anything.
 */
package com.soltanix.app.utils

import android.content.Context
import android.content.SharedPreferences
import com.soltanix.app.data.model.CheckInInitResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CheckInManager {
    private const val PREF_NAME = "checkin_preferences"
    private const val KEY_CHECKIN_DATES = "checkin_dates"
    private const val KEY_TOTAL_SCORE = "total_score"
    /**
     * Joined with today's yyyy-MM-dd string, so each date has its own counter and a new day reads
     * 0.
     */
    private const val KEY_TODAY_CHECKIN_COUNT = "today_checkin_count_"
    private const val KEY_TEAM_ENABLED = "team_enabled"
    /**
     * Held only in memory, it starts at 3 in every process, only updateTodayStats changes it, and
     * canCheckInToday compares against it.
     */
    var maxCheckInPerDay: Int = 3
        private set

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    fun getTodayCheckInCount(context: Context): Int =
        prefs(context).getInt(KEY_TODAY_CHECKIN_COUNT + today(), 0)

    fun getTotalScore(context: Context): Int =
        prefs(context).getInt(KEY_TOTAL_SCORE, 0)

    fun isTeamFeatureEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_TEAM_ENABLED, false)

    fun canCheckInToday(context: Context): Boolean =
        getTodayCheckInCount(context) < maxCheckInPerDay

    suspend fun refreshCheckInInitData(
        context: Context,
        userIdOverride: String? = null
    ): CheckInInitResult {
        // A missing or non-numeric override gives user id 0.
        val userId = userIdOverride?.toIntOrNull() ?: 0
        val todayCount = getTodayCheckInCount(context)
        return CheckInInitResult.Success(
            userId,
            0,
            0,
            todayCount,
            maxCheckInPerDay,
            0,
            0,
            0,
            null,
            1
        )
    }

    suspend fun refreshCalendarData(
        context: Context,
        year: Int? = null,
        month: Int? = null
    ): CalendarResult {
        return CalendarResult.Success(
            getTodayCheckInCount(context),
            maxCheckInPerDay,
            getTotalScore(context),
            emptyMap(),
            null
        )
    }

    suspend fun forceRefreshCalendarData(context: Context): CalendarResult =
        refreshCalendarData(context)

    /**
     * The defaults are read from storage at call time, so a call with no arguments writes back the
     * current values and only returns the limit and the score.
     */
    suspend fun updateTodayStats(
        context: Context,
        todayCount: Int = getTodayCheckInCount(context),
        maxPerDay: Int = maxCheckInPerDay,
        totalScore: Int = getTotalScore(context)
    ): CalendarSyncResult {
        maxCheckInPerDay = maxPerDay
        prefs(context).edit()
            .putInt(KEY_TODAY_CHECKIN_COUNT + today(), todayCount)
            .putInt(KEY_TOTAL_SCORE, totalScore)
            .apply()
        return CalendarSyncResult.Success(maxCheckinPerDay = maxPerDay, currentScore = totalScore)
    }

    suspend fun performCheckIn(context: Context): CheckInResult {
        // With a limit of 3, a stored count of 2 passes and becomes 3, while the next call sees 3
        // < 3 as false and gets the Error.
        if (!canCheckInToday(context)) {
            return CheckInResult.Error("今日次数已用完")
        }

        val newCount = getTodayCheckInCount(context) + 1
        val newScore = getTotalScore(context) + 1
        // Copies the stored set before adding to it, so the set returned by the preferences is not
        // changed in place.
        val dates = prefs(context).getStringSet(KEY_CHECKIN_DATES, emptySet())?.toMutableSet()
            ?: mutableSetOf()
        dates.add(today())

        prefs(context).edit()
            .putInt(KEY_TODAY_CHECKIN_COUNT + today(), newCount)
            .putInt(KEY_TOTAL_SCORE, newScore)
            .putStringSet(KEY_CHECKIN_DATES, dates)
            .apply()

        return CheckInResult.Success(
            scoreAdded = 1,
            totalScore = newScore,
            todayCheckinCount = newCount
        )
    }

    suspend fun addScore(
        context: Context,
        score: Int,
        source: String = "manual"
    ): AddScoreResult {
        // A negative score lowers the total.
        val newScore = getTotalScore(context) + score
        prefs(context).edit().putInt(KEY_TOTAL_SCORE, newScore).apply()
        return AddScoreResult.Success(score, newScore)
    }
}
