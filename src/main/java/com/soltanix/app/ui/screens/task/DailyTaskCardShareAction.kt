/*
 * Click handler that passes the task's url, not its file, to the share callback.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.data.model.DailyTask

internal class DailyTaskCardShareAction(
    private val onShare: (String) -> Unit,
    private val task: DailyTask
) : () -> Unit {
    override fun invoke() {
        onShare(task.url)
    }
}
