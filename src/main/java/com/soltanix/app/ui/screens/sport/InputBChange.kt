/*
 * Text-field change handler that writes each new value straight into the inputB state.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.runtime.MutableState

private class InputBChange(private val inputB: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        inputB.value = value
    }
}
