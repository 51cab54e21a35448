/*
 * Click handler that starts the task by passing its url to the start callback.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.data.model.DailyTask

internal class DailyTaskCardStartTaskAction(
    private val onStartTask: (String) -> Unit,
    private val task: DailyTask
) : () -> Unit {
    override fun invoke() {
        onStartTask(task.url)
    }
}
