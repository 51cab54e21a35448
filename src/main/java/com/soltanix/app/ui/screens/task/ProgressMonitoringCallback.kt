package com.soltanix.app.ui.screens.task

/**
 * Default no-op callback of startProgressMonitoring.
 */
internal object ProgressMonitoringCallback : (String) -> Unit {

    /**
     * Ignores its argument. As an object, one shared instance serves every caller.
     */
    override fun invoke(noName_0: String) {
    }
}
