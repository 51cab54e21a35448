/*
 * Stores the home tool center's state in one private SharedPreferences file: each tool's last
 * inputs and result, the most recently used tool, per-day completion flags and a per-day article
 * read counter. Day-scoped keys carry today's local date string, so counts start from zero each
 * new day while earlier days' entries stay stored. Tool-scoped keys join a prefix with the tool's
 * key, so each tool's entries stay separate. loadTodayProgress gathers the daily figures, adding
 * the check-in count from CheckInManager.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import com.soltanix.app.utils.CheckInManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object HomeToolStore {
    /**
     * Every method opens this same file, so all keys below share one namespace.
     */
    private const val PREF_NAME = "home_tool_center"
    private const val KEY_TOOL_INPUT_A_PREFIX = "tool_input_a_"
    private const val KEY_TOOL_INPUT_B_PREFIX = "tool_input_b_"
    private const val KEY_TOOL_RESULT_PREFIX = "tool_result_"
    private const val KEY_TOOL_DONE_PREFIX = "tool_done_"
    private const val KEY_ARTICLE_READ_PREFIX = "article_read_"
    /**
     * Holds the tool's key string, not the enum constant name.
     */
    private const val KEY_LAST_TOOL = "last_tool"

    /**
     * Passes check-ins, completed tools and read articles positionally, in that order.
     */
    fun loadTodayProgress(context: Context): HomeToolProgress {
        return HomeToolProgress(
            CheckInManager.getTodayCheckInCount(context),
            getCompletedToolCountToday(context),
            getReadArticleCountToday(context)
        )
    }

    /**
     * Absent keys read as empty strings, so a tool never saved yields a snapshot with all three
     * fields empty.
     */
    fun getToolSnapshot(context: Context, tool: HomeToolType): HomeToolSnapshot {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return HomeToolSnapshot(
            inputA = prefs.getString(KEY_TOOL_INPUT_A_PREFIX + tool.key, "") ?: "",
            inputB = prefs.getString(KEY_TOOL_INPUT_B_PREFIX + tool.key, "") ?: "",
            resultText = prefs.getString(KEY_TOOL_RESULT_PREFIX + tool.key, "") ?: ""
        )
    }

    /**
     * Overwrites the previous snapshot for this tool; the snapshot has no date, so it survives
     * across days. apply() updates memory at once and writes to disk in the background.
     */
    fun saveToolSnapshot(context: Context, tool: HomeToolType, inputA: String, inputB: String, resultText: String) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_TOOL_INPUT_A_PREFIX + tool.key, inputA)
            .putString(KEY_TOOL_INPUT_B_PREFIX + tool.key, inputB)
            .putString(KEY_TOOL_RESULT_PREFIX + tool.key, resultText)
            .apply()
    }

    /**
     * Key is prefix, tool key, an underscore and today's date, so the flag counts only for today.
     */
    fun markToolCompletedToday(context: Context, tool: HomeToolType) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_TOOL_DONE_PREFIX + tool.key + "_" + todayKey(), true)
            .apply()
    }

    private fun isToolCompletedToday(context: Context, tool: HomeToolType): Boolean {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_TOOL_DONE_PREFIX + tool.key + "_" + todayKey(), false)
    }

    fun getCompletedToolsToday(context: Context): Set<HomeToolType> {
        // Reads one flag per tool, so the set holds between zero and four entries.
        return HomeToolType.entries.filterTo(mutableSetOf()) { isToolCompletedToday(context, it) }
    }

    fun getCompletedToolCountToday(context: Context): Int {
        return getCompletedToolsToday(context).size
    }

    /**
     * Checks in declaration order; with only BMI done it returns WATER, and with all four done it
     * returns null.
     */
    fun getFirstIncompleteTool(context: Context): HomeToolType? {
        return HomeToolType.entries.firstOrNull { !isToolCompletedToday(context, it) }
    }

    fun setLastTool(context: Context, tool: HomeToolType) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LAST_TOOL, tool.key)
            .apply()
    }

    fun getLastTool(context: Context): HomeToolType? {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = prefs.getString(KEY_LAST_TOOL, null) ?: return null
        // Also null when the stored key matches no current tool.
        return HomeToolType.entries.firstOrNull { it.key == key }
    }

    /**
     * Reads today's count and writes it back plus one, so two calls on a fresh day leave 2.
     */
    fun markArticleRead(context: Context) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = KEY_ARTICLE_READ_PREFIX + todayKey()
        val count = prefs.getInt(key, 0)
        prefs.edit().putInt(key, count + 1).apply()
    }

    fun getReadArticleCountToday(context: Context): Int {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(KEY_ARTICLE_READ_PREFIX + todayKey(), 0)
    }

    /**
     * Uses the device's default time zone, so the day changes at local midnight.
     */
    private fun todayKey(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }
}
