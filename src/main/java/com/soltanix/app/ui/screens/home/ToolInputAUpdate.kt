/*
 * Copies each new value into the inputA state unchanged, with no filtering, unlike the age and
 * hours filters.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ToolInputAUpdate(private val inputA: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        inputA.value = value
    }
}
