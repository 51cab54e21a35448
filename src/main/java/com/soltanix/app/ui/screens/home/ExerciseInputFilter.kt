/*
 * Text-change callback that keeps only the digits of the exercise entry, so "4a5" is stored as
 * "45".
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ExerciseInputFilter(
    private val exerciseInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        exerciseInput.value = input.filter { it.isDigit() }
    }
}
