/*
 * Stores each edit of the activity field, unfiltered, into the shared inputB state.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ToolBottomSheetWaterInputBChanged(
    private val inputB: MutableState<String>
) : (String) -> Unit {
    override fun invoke(p1: String) {
        inputB.value = p1
    }
}
