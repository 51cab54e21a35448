/*
 * Function object that copies each received string into the inputA state.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.runtime.MutableState

private class InputASetter(private val inputA: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        inputA.value = value
    }
}
