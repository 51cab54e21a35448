/*
 * Closes the video dialog by setting the shared showVideoDialog state to false.
 */
package com.soltanix.app.ui.screens.task

import androidx.compose.runtime.MutableState

internal class DailyTaskListHideVideoDialogAction(
    private val showVideoDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showVideoDialog.value = false
    }
}
