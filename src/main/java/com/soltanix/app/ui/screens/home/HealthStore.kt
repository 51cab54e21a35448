/*
 * Stores water and sleep goals and daily records in one private SharedPreferences file, then turns
 * the last N days of records into statistics and a suggestion text. Goals are kept as ints or as
 * the raw long bits of Doubles. Daily values are keyed by a prefix plus the local yyyy-MM-dd date,
 * which comes from todayKey or dateKeysForDays. Each stats method reads the goal first and builds
 * one log per day, oldest first. When no valid goal is stored, it returns the logs with zeroed
 * figures and a prompt to set a goal.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object HealthStore {

    private const val PREF_NAME = "health_center"

    // 喝水字段
    private const val KEY_WATER_WEIGHT = "water_weight"
    private const val KEY_WATER_EXERCISE = "water_exercise"
    private const val KEY_WATER_TARGET = "water_target"
    private const val KEY_WATER_TOTAL_PREFIX = "water_total_" // 存每日累计，例：water_total_yyyy-MM-dd

    // 睡眠字段
    private const val KEY_SLEEP_AGE = "sleep_age"
    private const val KEY_SLEEP_MIN = "sleep_min"
    private const val KEY_SLEEP_MAX = "sleep_max"
    private const val KEY_SLEEP_HOURS_PREFIX = "sleep_hours_" // 每天的睡眠时长，例：sleep_hours_yyyy-MM-dd
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Formats with the default time zone, so the key follows the device's current local date.
     */
    private fun todayKey(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 统计时使用：返回最近 [days] 天的日期 key（按时间从久到近排好）。
     */
    private fun dateKeysForDays(days: Int): List<String> {
        // With days = 3 on the 10th this yields the 8th, 9th and 10th; days <= 0 yields an empty
        // list.
        val result = mutableListOf<String>()
        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        for (i in days - 1 downTo 0) {
            // Resetting to now each pass makes the offset absolute instead of cumulative.
            cal.time = Date()
            cal.add(Calendar.DAY_OF_YEAR, -i)
            result += sdf.format(cal.time)
        }
        return result
    }

    // ------------------ 喝水目标 & 累计 ------------------

    fun getWaterGoal(context: Context): WaterGoal? {
        val p = prefs(context)
        // Double 以 long 位模式存储
        val weight = Double.fromBits(p.getLong(KEY_WATER_WEIGHT, 0.0.toRawBits()))
        val exercise = p.getInt(KEY_WATER_EXERCISE, -1)
        val target = p.getInt(KEY_WATER_TARGET, 0)

        // Only positive weight and target count as a set goal; a missing exercise value (-1) is
        // clamped to 0.
        if (weight <= 0.0 || target <= 0) return null
        return WaterGoal(weight, exercise.coerceAtLeast(0), target)
    }

    fun setWaterGoal(context: Context, weightKg: Double, exerciseMinutes: Int): WaterGoal {
        // 30 ml per kg plus 10 ml per exercise minute, e.g. 60 kg and 30 min gives 1800 + 300 =
        // 2100 ml; a result clamped to 0 makes getWaterGoal report no goal.
        val ml = (weightKg * 30.0 + exerciseMinutes * 10.0).toInt().coerceAtLeast(0)
        prefs(context).edit()
            .putLong(KEY_WATER_WEIGHT, weightKg.toRawBits())
            .putInt(KEY_WATER_EXERCISE, exerciseMinutes)
            .putInt(KEY_WATER_TARGET, ml)
            .apply()
        return WaterGoal(weightKg, exerciseMinutes, ml)
    }

    fun getTodayWaterTotal(context: Context): Int {
        val p = prefs(context)
        return p.getInt(KEY_WATER_TOTAL_PREFIX + todayKey(), 0)
    }

    fun addTodayWaterIntake(context: Context, deltaMl: Int) {
        // Non-positive deltas are ignored, so a day's total can only grow.
        if (deltaMl <= 0) return
        val p = prefs(context)
        val key = KEY_WATER_TOTAL_PREFIX + todayKey()
        val current = p.getInt(key, 0)
        p.edit().putInt(key, current + deltaMl).apply()
    }

    /**
     * 拿最近 [days] 天的日志（从远到近）+ 达标率 + 分析
     */
    fun getWaterStats(context: Context, days: Int): WaterStats {
        val goal = getWaterGoal(context)
        val target = goal?.targetMl ?: 0

        val p = prefs(context)
        val keys = dateKeysForDays(days)

        val logs = keys.map { key ->
            val total = p.getInt(KEY_WATER_TOTAL_PREFIX + key, 0)
            WaterDailyLog(key, total)
        }

        // Logs are still returned here so raw daily totals can be shown without a goal.
        if (target <= 0) {
            return WaterStats(
                days = logs,
                targetMl = 0,
                completionRate = 0.0,
                averageCompletion = 0.0,
                streakDays = 0,
                suggestion = "请先在首页设置饮水目标"
            )
        }

        // Keeps the divisor at least 1 when days <= 0 leaves the log list empty.
        val recentDays = logs.size.coerceAtLeast(1)

        val daysReached = logs.count { it.totalMl >= target }
        // E.g. 5 of 7 days at or above target gives about 0.71.
        val completionRate = daysReached.toDouble() / recentDays.toDouble()

        // A value of 1.0 means on target on average; days with no record count as 0.
        val avgRatio = logs
            .map { it.totalMl.toDouble() / target.toDouble() }
            .average()

        // 最近有多少天连续达标（从最新一天向前数）
        var streak = 0
        // Walks from today backwards and stops at the first day below target, so an unfinished
        // today makes the streak 0.
        for (log in logs.asReversed()) {
            if (log.totalMl >= target) {
                streak++
            } else {
                break
            }
        }

        // Branches are tried in order, so the over-drinking hint above 1.3 appears only when at
        // least 90% of days reached the target.
        val summary = when {
            completionRate < 0.5 ->
                "最近饮水明显不足，可以尝试把一杯水的容量调小，多次少量补水。"
            completionRate < 0.9 ->
                "饮水完成度一般，再坚持一点点，就能形成稳定习惯。"
            avgRatio > 1.3 ->
                "多次明显超过目标，注意避免短时间大量饮水，合理分散在一天中。"
            else ->
                "饮水习惯比较稳定，可以根据体重或运动量变化适当微调目标。"
        }

        return WaterStats(
            days = logs,
            targetMl = target,
            completionRate = completionRate,
            averageCompletion = avgRatio,
            streakDays = streak,
            suggestion = summary
        )
    }

    // ------------------ 睡眠目标 & 每日记录 ------------------

    fun getSleepGoal(context: Context): SleepGoal? {
        val p = prefs(context)
        val age = p.getInt(KEY_SLEEP_AGE, 0)
        val min = Double.fromBits(p.getLong(KEY_SLEEP_MIN, 0.0.toRawBits()))
        val max = Double.fromBits(p.getLong(KEY_SLEEP_MAX, 0.0.toRawBits()))
        // All three values must be positive; missing keys decode to 0 and give null.
        if (age <= 0 || min <= 0.0 || max <= 0.0) return null
        return SleepGoal(age, min, max)
    }

    fun setSleepGoal(context: Context, age: Int): SleepGoal {
        // E.g. age 30 falls in the up-to-64 band, giving 7 to 9 hours; an age of 0 or below is
        // stored, but getSleepGoal then returns null.
        val (min, max) = when {
            age <= 5 -> 10.0 to 13.0
            age <= 12 -> 9.0 to 12.0
            age <= 17 -> 8.0 to 10.0
            age <= 64 -> 7.0 to 9.0
            else -> 7.0 to 8.0
        }
        prefs(context).edit()
            .putInt(KEY_SLEEP_AGE, age)
            .putLong(KEY_SLEEP_MIN, min.toRawBits())
            .putLong(KEY_SLEEP_MAX, max.toRawBits())
            .apply()
        return SleepGoal(age, min, max)
    }

    fun getTodaySleepHours(context: Context): Double {
        val p = prefs(context)
        val str = p.getString(KEY_SLEEP_HOURS_PREFIX + todayKey(), null)
        // A missing or unparsable entry reads as 0.0.
        return str?.toDoubleOrNull() ?: 0.0
    }

    fun setTodaySleepHours(context: Context, hours: Double) {
        // Unlike water intake, each call replaces today's value instead of adding to it.
        if (hours <= 0.0) return
        val p = prefs(context)
        p.edit().putString(
            KEY_SLEEP_HOURS_PREFIX + todayKey(),
            String.format(Locale.US, "%.2f", hours)
        ).apply()
    }

    /**
     * 拿最近 [days] 天的睡眠日志 + 达标率 + 分析
     */
    fun getSleepStats(context: Context, days: Int): SleepStats {
        val goal = getSleepGoal(context)
        val p = prefs(context)

        val keys = dateKeysForDays(days)
        val logs = keys.map { key ->
            val str = p.getString(KEY_SLEEP_HOURS_PREFIX + key, null)
            val hours = str?.toDoubleOrNull() ?: 0.0
            SleepDailyLog(key, hours)
        }

        if (goal == null) {
            return SleepStats(
                days = logs,
                completionRate = 0.0,
                averageSleep = 0.0,
                streakDays = 0,
                suggestion = "请先在首页设置睡眠目标"
            )
        }

        val recentDays = logs.size.coerceAtLeast(1)

        val daysInRange = logs.count { log ->
            val h = log.sleepHours
            // Both bounds are inclusive: with a 7 to 9 range, 7.0 and 9.0 both count.
            h >= goal.targetMinHours && h <= goal.targetMaxHours
        }
        val completionRate = daysInRange.toDouble() / recentDays.toDouble()
        // Unrecorded days add 0.0 and pull the average down.
        val avgSleep = logs.map { it.sleepHours }.average()

        // 连续达标天数（从最新一天向前数）
        var streak = 0
        for (log in logs.asReversed()) {
            val h = log.sleepHours
            if (h >= goal.targetMinHours && h <= goal.targetMaxHours) {
                streak++
            } else {
                break
            }
        }

        // Checked in order; with a 7 to 9 range, an average of 5.5 is below 6.0 and gets the
        // short-sleep hint before the completion rate is considered.
        val summary = when {
            avgSleep <= 0.0 ->
                "最近没有记录睡眠时长，可以先坚持记录几天再看趋势。"
            avgSleep < goal.targetMinHours - 1.0 ->
                "最近睡眠时长偏短，建议固定一个较早的就寝时间，减少睡前刷手机。"
            avgSleep > goal.targetMaxHours + 1.0 ->
                "最近睡眠时长偏长，可以适当提前起床时间，保持更稳定的作息节奏。"
            completionRate >= 0.8 ->
                "睡眠整体比较稳定，可以继续保持，并关注白天精神状态是否良好。"
            else ->
                "睡眠有一定波动，建议尽量固定入睡和起床时间，减少作息在周末大幅度变化。"
        }

        return SleepStats(
            days = logs,
            completionRate = completionRate,
            averageSleep = avgSleep,
            streakDays = streak,
            suggestion = summary
        )

    }
}
