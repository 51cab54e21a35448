/*
 * Turns the two text fields into a target heart rate when invoked, then hands the result text and
 * every field state to saveTopicToolAndComplete.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.math.roundToInt

private class AgeSaveAction(
    private val inputA: MutableState<String>,
    private val inputB: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val context: Context,
    private val topic: String,
    private val onToolCompleted: () -> Unit,
    private val result: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val age = inputA.value.toIntOrNull()
        // A blank or non-numeric intensity falls back to 70, and any number is clamped to 50–90.
        val intensity = (inputB.value.toDoubleOrNull() ?: 70.0).coerceIn(50.0, 90.0)
        // A zero, negative or non-integer age stops here with an error message, and nothing is
        // saved.
        if (age == null || age <= 0) {
            errorText.value = "请输入有效年龄"
            return
        }
        // Maximum heart rate (220 - age) scaled by the intensity percentage
        val targetHr = ((220 - age) * intensity / 100.0).roundToInt()
        saveTopicToolAndComplete(
            context = context,
            topic = topic,
            onToolCompleted = onToolCompleted,
            result = result,
            errorText = errorText,
            inputA = inputA,
            inputB = inputB,
            resultText = "建议目标心率为 $targetHr 次/分钟"
        )
    }
}
