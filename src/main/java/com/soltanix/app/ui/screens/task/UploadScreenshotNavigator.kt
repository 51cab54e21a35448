/*
 * Opens the screenshot upload screen with the task name and id, and does nothing when the
 * navigation manager is null.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.ui.navigation.NavigationManager

internal class UploadScreenshotNavigator(
    private val navigationManager: NavigationManager?
) : (String, Int) -> Unit {
    override fun invoke(taskName: String, taskId: Int) {
        navigationManager?.navigateToUploadScreenshot(taskName, taskId)
    }
}
