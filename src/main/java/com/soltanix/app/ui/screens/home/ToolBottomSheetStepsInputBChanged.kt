package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * Stores each raw edit of inputB; checking happens when the action runs.
 */
private class ToolBottomSheetStepsInputBChanged(
    private val inputB: MutableState<String>
) : (String) -> Unit {
    override fun invoke(p1: String) {
        inputB.writeInputB(p1)
    }
}
