/*
 * Water tool action that reads weight from inputA and activity minutes from inputB, computes a
 * daily intake in millilitres and passes the text to saveTopicToolAndComplete.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.math.roundToInt

private class WaterToolAction(
    private val inputA: MutableState<String>,
    private val inputB: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val context: Context,
    private val topic: String,
    private val onToolCompleted: () -> Unit,
    private val result: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val weight = inputA.value.toDoubleOrNull()
        // A blank or non-numeric activity field counts as zero minutes, so only the weight is
        // required.
        val activityMinutes = inputB.value.toDoubleOrNull() ?: 0.0
        if (weight == null || weight <= 0) {
            errorText.value = "请输入有效体重"
            return
        }

        // Each kilogram adds 30 and each activity minute adds 10, so 60 kg with 30 minutes gives
        // 1800 + 300 = 2100 ml.
        val water = (weight * 30 + activityMinutes * 10).roundToInt()
        saveTopicToolAndComplete(
            context,
            topic,
            onToolCompleted,
            result,
            errorText,
            inputA,
            inputB,
            "今日建议饮水 $water ml"
        )
    }
}
