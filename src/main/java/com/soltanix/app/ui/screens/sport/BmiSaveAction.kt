/*
 * Computes BMI from the height in inputA and the weight in inputB, picks one of four category
 * labels, and passes the formatted text with the field states to saveTopicToolAndComplete.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context
import androidx.compose.runtime.MutableState

private class BmiSaveAction(
    private val inputA: MutableState<String>,
    private val inputB: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val context: Context,
    private val topic: String,
    private val onToolCompleted: () -> Unit,
    private val result: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val h = inputA.value.toDoubleOrNull()
        val w = inputB.value.toDoubleOrNull()
        // Both values must parse and be positive; otherwise an error is shown and nothing is
        // saved.
        if (h == null || h <= 0 || w == null || w <= 0) {
            errorText.value = "请输入有效身高和体重"
            return
        }
        // Height is entered in centimetres, weight in kilograms
        val bmi = w / ((h / 100.0) * (h / 100.0))
        // Bands are tested in order: below 18.5, below 24, below 28, else the last label. For
        // example, 170 cm and 65 kg give 22.49, shown as 22.5, which falls in the second band.
        val suggest = when {
            bmi < 18.5 -> "\u934b\u5fd5\u69ee"
            bmi < 24 -> "正常"
            bmi < 28 -> "\u74d2\u5474\u5678"
            else -> "\u9472\u30e8\u5122"
        }
        saveTopicToolAndComplete(
            context = context,
            topic = topic,
            onToolCompleted = onToolCompleted,
            result = result,
            errorText = errorText,
            inputA = inputA,
            inputB = inputB,
            resultText = "BMI ${"%.1f".format(bmi)}，$suggest"
        )
    }
}
