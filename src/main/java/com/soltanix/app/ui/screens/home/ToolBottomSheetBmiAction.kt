/*
 * Computes a body mass index from two text fields, picks one of four grade labels by threshold,
 * and passes the formatted result to persistResult together with the shared state holders and the
 * saved callback. When either field is unusable, it writes a message to errorText instead.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context

import androidx.compose.runtime.MutableState

internal class ToolBottomSheetBmiAction(
    private val inputA: MutableState<String>,
    private val inputB: MutableState<String>,
    private val errorText: MutableState<String>,
    private val context: Context,
    private val tool: HomeToolType,
    private val onToolSaved: () -> Unit,
    private val resultText: MutableState<String>
) : () -> Unit {
    override fun invoke() {


                                        val height = inputA.value.toDoubleOrNull()
                                        val weight = inputB.value.toDoubleOrNull()
                                        // Both values must parse and be positive, so a zero height
                                        // cannot reach the division below.
                                        if (height != null && height > 0 && weight != null && weight > 0) {
                                            // Height is divided by 100, so it is read in
                                            // centimetres. For example, 170 and 65 give 65 / 2.89
                                            // ≈ 22.49, which is shown as BMI 22.5.
                                            val bmi = weight / ((height / 100) * (height / 100))
                                            // Branches are tested top down, so each bound is an
                                            // exclusive upper limit. A value of 22.49 fails the
                                            // first test and lands in the second label.
                                            val grade = when {
                                                bmi < 18.5 -> "\u934b\u5fd5\u69ee"
                                                bmi < 24.0 -> "正常"
                                                bmi < 28.0 -> "\u74d2\u5474\u5678"
                                                else -> "\u9472\u30e8\u5122"
                                            }
                                            persistResult(
                                                context = context,
                                                tool = tool,
                                                onToolSaved = onToolSaved,
                                                resultText = resultText,
                                                errorText = errorText,
                                                inputA = inputA,
                                                inputB = inputB,
                                                value = "BMI ${"%.1f".format(bmi)}，${grade}"
                                            )
                                        } else {
                                            errorText.value = "请输入有效的身高和体重"
                                        }
    }
}
