/*
 * Keeps the digits and dots of the weight entry, so "1.2.3" passes here and is then rejected when
 * the goal is saved.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class WeightInputFilter(
    private val weightInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        weightInput.value = input.filter { it.isDigit() || it == '.' }
    }
}
