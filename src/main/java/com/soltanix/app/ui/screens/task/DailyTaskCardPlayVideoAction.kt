/*
 * Click handler that passes the task's file, not its url, to the play callback.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.data.model.DailyTask

internal class DailyTaskCardPlayVideoAction(
    private val onPlayVideo: (String) -> Unit,
    private val task: DailyTask
) : () -> Unit {
    override fun invoke() {
        onPlayVideo(task.file)
    }
}
