/*
 * Click handler that asks for a download of the task's file, but does nothing while one is already
 * in progress.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.data.model.DailyTask

internal class DailyTaskCardDownloadVideoAction(
    private val isDownloading: Boolean,
    private val onDownloadVideo: (String) -> Unit,
    private val task: DailyTask
) : () -> Unit {
    override fun invoke() {
        if (!isDownloading) {
            onDownloadVideo(task.file)
        }
    }
}
