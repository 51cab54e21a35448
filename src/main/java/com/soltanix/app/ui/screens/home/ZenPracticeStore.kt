/*
 * Keeps daily wellness records in one private SharedPreferences file, under keys made of a
 * category prefix plus a yyyy-MM-dd date string. Each write goes to today's key. Reads default to
 * today but accept any date key, and getStats reuses these readers to build one log per day over a
 * window. Completed practices are stored as comma-joined enum names, meditation as a running int
 * total, good deeds as a Gson JSON list and mood as an enum name. Updates read the stored value,
 * change it in memory and save it back with apply().
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ZenPracticeStore {

    private const val PREF_NAME = "zen_practice_store"
    private const val KEY_PRACTICE_PREFIX = "practice_"
    private const val KEY_MEDITATION_PREFIX = "meditation_"
    private const val KEY_GOOD_DEEDS_PREFIX = "good_deeds_"
    private const val KEY_MOOD_PREFIX = "mood_"

    private val gson = Gson()

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Uses the device's default time zone, so the day rolls over at local midnight.
     */
    private fun todayKey(): String {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return fmt.format(Date())
    }

    /**
     * Returns keys oldest first: for days = 3, i runs 2, 1, 0, giving two days ago, yesterday and
     * today. Resetting cal.time on each pass keeps every offset relative to now rather than adding
     * up. A days value of 0 or less gives an empty list.
     */
    private fun dateKeysForDays(days: Int): List<String> {
        val cal = Calendar.getInstance()
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val list = mutableListOf<String>()
        for (i in days - 1 downTo 0) {
            cal.time = Date()
            cal.add(Calendar.DAY_OF_YEAR, -i)
            list.add(fmt.format(cal.time))
        }
        return list
    }

    /**
     * An empty saved set is stored as "", which splits to [""]; valueOf rejects it, so the result
     * is an empty set. Names that match no constant are dropped the same way.
     */
    fun getCompletedPractices(context: Context, date: String = todayKey()): Set<ZenPracticeType> {
        val str = prefs(context).getString(KEY_PRACTICE_PREFIX + date, null) ?: return emptySet()
        return str.split(",").mapNotNull {
            try {
                ZenPracticeType.valueOf(it)
            } catch (e: Exception) {
                null
            }
        }.toSet()
    }

    /**
     * Because this uses set semantics, adding a type that is already there or removing one that is
     * absent writes back the same set.
     */
    fun setPracticeCompleted(context: Context, type: ZenPracticeType, completed: Boolean) {
        val date = todayKey()
        val current = getCompletedPractices(context, date).toMutableSet()
        if (completed) current.add(type) else current.remove(type)
        saveCompletedPractices(context, date, current)
    }

    private fun saveCompletedPractices(context: Context, date: String, practices: Set<ZenPracticeType>) {
        prefs(context).edit().putString(
            KEY_PRACTICE_PREFIX + date,
            practices.joinToString(",") { it.name }
        ).apply()
    }

    fun getMeditationMinutes(context: Context, date: String = todayKey()): Int {
        return prefs(context).getInt(KEY_MEDITATION_PREFIX + date, 0)
    }

    fun addMeditationMinutes(context: Context, minutes: Int) {
        // Zero or negative amounts are ignored, so this method never lowers the stored total.
        if (minutes <= 0) return
        val date = todayKey()
        val key = KEY_MEDITATION_PREFIX + date
        val current = prefs(context).getInt(key, 0)
        prefs(context).edit().putInt(key, current + minutes).apply()
    }

    fun getGoodDeedEntries(context: Context, date: String = todayKey()): List<ZenGoodDeedEntry> {
        val str = prefs(context).getString(KEY_GOOD_DEEDS_PREFIX + date, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<ZenGoodDeedEntry>>() {}.type
            // fromJson can return null, for example on empty input, so the fallback keeps the
            // result non-null. Malformed JSON is caught below and also yields an empty list.
            gson.fromJson<List<ZenGoodDeedEntry>>(str, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun saveGoodDeedEntries(context: Context, date: String, entries: List<ZenGoodDeedEntry>) {
        prefs(context).edit().putString(
            KEY_GOOD_DEEDS_PREFIX + date,
            gson.toJson(entries)
        ).apply()
    }

    /**
     * Appends without checking for duplicates. Each entry carries the current time in milliseconds
     * and the same date key it is saved under.
     */
    fun addGoodDeedEntry(context: Context, type: ZenGoodDeedType, note: String?) {
        val date = todayKey()
        val entries = getGoodDeedEntries(context, date).toMutableList()
        entries.add(
            ZenGoodDeedEntry(
                type = type,
                note = note,
                timestamp = System.currentTimeMillis(),
                date = date
            )
        )
        saveGoodDeedEntries(context, date, entries)
    }

    fun getMood(context: Context, date: String = todayKey()): ZenMood? {
        // A stored name that no longer matches a ZenMood is treated like no mood, returning null.
        val name = prefs(context).getString(KEY_MOOD_PREFIX + date, null) ?: return null
        return try {
            ZenMood.valueOf(name)
        } catch (e: Exception) {
            null
        }
    }

    fun setMood(context: Context, mood: ZenMood) {
        val date = todayKey()
        prefs(context).edit().putString(KEY_MOOD_PREFIX + date, mood.name).apply()
    }

    fun getStats(context: Context, days: Int): ZenPracticeStats {
        val prefs = prefs(context)
        val dateKeys = dateKeysForDays(days)

        val dailyLogs = dateKeys.map { date ->
            val meditationMinutes = prefs.getInt(KEY_MEDITATION_PREFIX + date, 0)
            val completedPractices = getCompletedPractices(context, date)
            val goodDeeds = getGoodDeedEntries(context, date)
            val mood = getMood(context, date)

            ZenDailyPracticeLog(
                date = date,
                meditationMinutes = meditationMinutes,
                goodDeedCount = goodDeeds.size,
                completedPracticeCount = completedPractices.size,
                mood = mood
            )
        }.sortedByDescending { it.date }

        // Averages over every day in the window, including days with zero minutes: 10, 0 and 20
        // give 10.0. An empty window makes average() return NaN, which becomes 0.0.
        val totalMeditation = dailyLogs.map { it.meditationMinutes }.average().takeIf { !it.isNaN() } ?: 0.0
        val totalGoodDeeds = dailyLogs.sumOf { it.goodDeedCount }
        // A day counts as active if any of the three activity measures is non-zero. A mood on its
        // own does not count.
        val practiceDays = dailyLogs.count {
            it.meditationMinutes > 0 || it.goodDeedCount > 0 || it.completedPracticeCount > 0
        }
        // Only days that have a mood enter this average. If no day has one, the result is 0.0.
        val avgMoodScore = dailyLogs.mapNotNull { it.mood?.score }.average().takeIf { !it.isNaN() } ?: 0.0

        return ZenPracticeStats(
            days = dailyLogs,
            averageMeditationMinutes = totalMeditation,
            totalGoodDeeds = totalGoodDeeds,
            activeDays = practiceDays,
            averageMoodScore = avgMoodScore
        )
    }
}
