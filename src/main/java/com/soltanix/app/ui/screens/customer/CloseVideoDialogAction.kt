/*
 * Closes the video dialog and resets the selected URL to an empty string, usable as a plain click
 * callback.
 */
package com.soltanix.app.ui.screens.customer

import androidx.compose.runtime.MutableState

class CloseVideoDialogAction(private val showVideoDialog: MutableState<Boolean>, private val selectedVideoUrl: MutableState<String>) : () -> Unit {
    override fun invoke() {
        showVideoDialog.value = false
        selectedVideoUrl.value = ""
    }
}
