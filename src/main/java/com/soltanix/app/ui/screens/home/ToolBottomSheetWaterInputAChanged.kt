/*
 * Stores each edit of the weight field, unfiltered, into the shared inputA state.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ToolBottomSheetWaterInputAChanged(
    private val inputA: MutableState<String>
) : (String) -> Unit {
    override fun invoke(p1: String) {
        inputA.value = p1
    }
}
