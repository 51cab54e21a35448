/*
 * Suggests a daily water amount in millilitres from a weight and an optional activity value, then
 * passes the text to persistResult with the shared states. A missing or non-positive weight sets
 * an error instead.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlin.math.roundToInt

internal class ToolBottomSheetWaterAction(
    private val inputA: MutableState<String>,
    private val inputB: MutableState<String>,
    private val errorText: MutableState<String>,
    private val context: Context,
    private val tool: HomeToolType,
    private val onToolSaved: () -> Unit,
    private val resultText: MutableState<String>
) : () -> Unit {
    override fun invoke() {


                                        val weight = inputA.value.toDoubleOrNull()
                                        // A blank or invalid activity counts as 0, and it is not
                                        // range checked, so a negative value lowers the total.
                                        val activity = inputB.value.toDoubleOrNull() ?: 0.0
                                        if (weight != null && weight > 0) {
                                            // Each weight unit adds 30 ml and each activity unit
                                            // adds 10 ml. For example, 60 and 30 give 1800 + 300 =
                                            // 2100.
                                            val ml = (weight * 30 + activity * 10).roundToInt()
                                            persistResult(
                                                context = context,
                                                tool = tool,
                                                onToolSaved = onToolSaved,
                                                resultText = resultText,
                                                errorText = errorText,
                                                inputA = inputA,
                                                inputB = inputB,
                                                value = "建议饮水 ${ml}ml / 天"
                                            )
                                        } else {
                                            errorText.value = "请输入有效体重"
                                        }
    }
}
