/*
 * Estimates the step count for a distance in kilometres using a stride length in centimetres, then
 * hands the text to persistResult with the shared states. An unusable distance sets an error
 * instead.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlin.math.roundToInt

internal class ToolBottomSheetStepsAction(
    private val inputA: MutableState<String>,
    private val inputB: MutableState<String>,
    private val errorText: MutableState<String>,
    private val context: Context,
    private val tool: HomeToolType,
    private val onToolSaved: () -> Unit,
    private val resultText: MutableState<String>
) : () -> Unit {
    override fun invoke() {


                                        val km = inputA.value.toDoubleOrNull()
                                        // A blank or invalid stride falls back to 70, and any
                                        // stride under 45, including a negative one, is raised to
                                        // 45, so the divisor is never below 45.
                                        val strideCm = (inputB.value.toDoubleOrNull() ?: 70.0).coerceAtLeast(45.0)
                                        if (km != null && km > 0) {
                                            // Kilometres times 100000 gives centimetres. For
                                            // example, 5 km with a stride of 70 gives 500000 / 70
                                            // ≈ 7142.9, which rounds to 7143.
                                            val steps = ((km * 100000) / strideCm).roundToInt()
                                            persistResult(
                                                context = context,
                                                tool = tool,
                                                onToolSaved = onToolSaved,
                                                resultText = resultText,
                                                errorText = errorText,
                                                inputA = inputA,
                                                inputB = inputB,
                                                value = "约 ${steps} 步，可完成 ${"%.1f".format(km)}km"
                                            )
                                        } else {
                                            errorText.value = "请输入有效里程"
                                        }
    }
}
