/*
 * Keeps only digits and dots from typed text and stores the result in the shared hours state for
 * later parsing.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class HoursInputFilter(private val hoursInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // Repeated dots are kept as typed, so text such as "7.5.1" can reach the parser.
        hoursInput.value = input.filter { char -> char.isDigit() || char == '.' }
    }
}
