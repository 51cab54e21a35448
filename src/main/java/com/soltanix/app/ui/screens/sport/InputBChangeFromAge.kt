package com.soltanix.app.ui.screens.sport

import androidx.compose.runtime.MutableState

private class InputBChangeFromAge(private val inputB: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps the raw text, so any input is accepted here.
        inputB.value = it
    }
}
