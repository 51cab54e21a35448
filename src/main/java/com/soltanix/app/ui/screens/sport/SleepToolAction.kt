/*
 * Sleep tool action that reads an age from inputA, picks a recommended sleep range for it and
 * passes the text to saveTopicToolAndComplete.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context
import androidx.compose.runtime.MutableState

private class SleepToolAction(
    private val inputA: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val context: Context,
    private val topic: String,
    private val onToolCompleted: () -> Unit,
    private val result: MutableState<String>,
    private val inputB: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val age = inputA.value.toIntOrNull()
        // Non-numeric, zero or negative ages set errorText and return before anything is saved.
        if (age == null || age <= 0) {
            errorText.value = "请输入有效年龄"
            return
        }

        // Bands are checked in order, so age 10 fails the first test and takes the second band.
        val range = when {
            age <= 5 -> "10-13小时"
            age <= 12 -> "9-12小时"
            age <= 17 -> "8-10小时"
            age <= 64 -> "7-9小时"
            else -> "7-8小时"
        }
        saveTopicToolAndComplete(
            context,
            topic,
            onToolCompleted,
            result,
            errorText,
            inputA,
            inputB,
            "建议睡眠时长：$range"
        )
    }
}
