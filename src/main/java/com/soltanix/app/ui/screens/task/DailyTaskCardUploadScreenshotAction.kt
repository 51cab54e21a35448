/*
 * Click handler that forwards the task's title and then its id to the screenshot upload callback.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.data.model.DailyTask

internal class DailyTaskCardUploadScreenshotAction(
    private val onUploadScreenshot: (String, Int) -> Unit,
    private val task: DailyTask
) : () -> Unit {
    override fun invoke() {
        onUploadScreenshot(task.title, task.id)
    }
}
