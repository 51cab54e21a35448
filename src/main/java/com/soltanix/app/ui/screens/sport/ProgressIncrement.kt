/*
 * Adds one to progressVersion on each call, for example from 3 to 4, so composables that read it
 * recompose.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.runtime.MutableState

internal class ProgressIncrement(private val progressVersion: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        progressVersion.value = progressVersion.value + 1
    }
}
