/*
 * Persists, per topic, a tool's two inputs and result, plus a per-day completion flag, in a
 * private SharedPreferences file. Every key is a prefix plus a topic key built from the topic's
 * hashCode, and completion keys also append a local date string from todayKey. markTopicDoneToday
 * writes today's flag, isTopicDoneToday reads it back, and getDoneCountLast7Days counts flags
 * across a seven-day window. Reads fall back to empty strings or false, so no call order is
 * required.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object FeaturedTopicStore {

    /**
     * A topic that was never saved yields a snapshot of three empty strings.
     */
    fun getToolSnapshot(context: Context, topic: String): TopicToolSnapshot {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = topicKey(topic)
        return TopicToolSnapshot(
            inputA = pref.getString(KEY_INPUT_A_PREFIX + key, "").orEmpty(),
            inputB = pref.getString(KEY_INPUT_B_PREFIX + key, "").orEmpty(),
            result = pref.getString(KEY_RESULT_PREFIX + key, "").orEmpty()
        )
    }

    fun saveToolSnapshot(
        context: Context,
        topic: String,
        inputA: String,
        inputB: String,
        result: String
    ) {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = topicKey(topic)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getToolSnapshot call right after sees the new values.
        pref.edit()
            .putString(KEY_INPUT_A_PREFIX + key, inputA)
            .putString(KEY_INPUT_B_PREFIX + key, inputB)
            .putString(KEY_RESULT_PREFIX + key, result)
            .apply()
    }

    fun markTopicDoneToday(context: Context, topic: String) {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = topicKey(topic)
        val today = todayKey(0)
        // The date suffix ties the flag to one calendar day, so the next day reads a different key
        // that starts out false.
        pref.edit().putBoolean(KEY_DONE_PREFIX + key + "_" + today, true).apply()
    }

    fun isTopicDoneToday(context: Context, topic: String): Boolean {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = topicKey(topic)
        return pref.getBoolean(KEY_DONE_PREFIX + key + "_" + todayKey(0), false)
    }

    fun getDoneCountLast7Days(context: Context, topic: String): Int {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = topicKey(topic)
        // Offsets 0 through 6 cover today and the six previous days, so a flag set seven days ago
        // is not counted.
        return (0 until 7).count { day ->
            pref.getBoolean(KEY_DONE_PREFIX + key + "_" + todayKey(day), false)
        }
    }

    private fun topicKey(topic: String): String {
        // Only the hashCode goes into the key, so the raw topic text never appears in a preference
        // name.
        return "t_${topic.hashCode()}"
    }

    // Date string (yyyy-MM-dd) for the day offsetDays before today.
    private fun todayKey(offsetDays: Int): String {
        val cal = Calendar.getInstance()
        // Calendar.add crosses month and year boundaries, so offset 1 on the first of a month
        // gives the last day of the previous month.
        cal.add(Calendar.DAY_OF_YEAR, -offsetDays)
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return fmt.format(Date(cal.timeInMillis))
    }

    private const val PREF_NAME = "featured_topic_tools"
    private const val KEY_INPUT_A_PREFIX = "input_a_"
    private const val KEY_INPUT_B_PREFIX = "input_b_"
    private const val KEY_RESULT_PREFIX = "result_"
    private const val KEY_DONE_PREFIX = "done_"
}
