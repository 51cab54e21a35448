/*
 * Turns an age typed into inputA into a suggested nightly sleep range and passes the text to
 * persistResult with the shared states and the saved callback. The second field plays no part in
 * the calculation; inputB is only forwarded to persistResult.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context

import androidx.compose.runtime.MutableState

internal class ToolBottomSheetSleepAction(
    private val inputA: MutableState<String>,
    private val errorText: MutableState<String>,
    private val context: Context,
    private val tool: HomeToolType,
    private val onToolSaved: () -> Unit,
    private val resultText: MutableState<String>,
    private val inputB: MutableState<String>
) : () -> Unit {
    override fun invoke() {


                                        // The age must parse as an integer above zero. Text,
                                        // decimals, zero and negatives all fall through to the
                                        // error branch.
                                        inputA.value.toIntOrNull()?.takeIf { it > 0 }?.let { age ->
                                            val suggestion = when {
                                                // Ranges are checked in rising order with inclusive
                                                // upper bounds, so age 12 gets the second range and
                                                // ages 65 and above get the last.
                                                age <= 5 -> "10-13小时"
                                                age <= 12 -> "9-12小时"
                                                age <= 17 -> "8-10小时"
                                                age <= 64 -> "7-9小时"
                                                else -> "7-8小时"
                                            }
                                            persistResult(
                                                context = context,
                                                tool = tool,
                                                onToolSaved = onToolSaved,
                                                resultText = resultText,
                                                errorText = errorText,
                                                inputA = inputA,
                                                inputB = inputB,
                                                value = "建议睡眠时长：$suggestion"
                                            )
                                        } ?: run {
                                            errorText.value = "请输入有效年龄"
                                        }
    }
}
