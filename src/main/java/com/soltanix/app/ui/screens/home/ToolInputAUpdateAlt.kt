package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * Same behaviour as ToolInputAUpdate; writes text to inputA unchanged.
 */
internal class ToolInputAUpdateAlt(private val inputA: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        inputA.value = it
    }
}
