package com.soltanix.app.ui.screens.task

import androidx.compose.runtime.MutableState

private class DailyTaskListHideVideoDialogAction(
    private val showVideoDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Always passes false, so this closes the dialog and never toggles it.
     */
    override fun invoke() {
        dailyTaskListScreenLambda20(showVideoDialog, false)
    }
}
