/*
 * Keeps only the digits of the typed water amount, so "2x50" is stored as "250".
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class LogInputFilter(
    private val logInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        logInput.value = input.filter { it.isDigit() }
    }
}
