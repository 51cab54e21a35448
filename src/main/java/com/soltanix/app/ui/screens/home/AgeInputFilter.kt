/*
 * Keeps only the digit characters of each typed value and writes the result into the shared age
 * state.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class AgeInputFilter(private val ageInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // Filtering every input means a paste such as "3a0" is stored as "30".
        ageInput.value = input.filter { it.isDigit() }
    }
}
