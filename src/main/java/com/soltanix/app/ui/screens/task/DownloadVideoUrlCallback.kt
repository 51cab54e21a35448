package com.soltanix.app.ui.screens.task

/**
 * Default no-op callback of downloadVideo and startProgressMonitoring taking a url.
 */
internal object DownloadVideoUrlCallback : (String) -> Unit {

    /**
     * Ignores its argument. As an object, one shared instance serves every caller.
     */
    override fun invoke(url: String) {
    }
}
