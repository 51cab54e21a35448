package com.soltanix.app.ui.screens.task

/**
 * Default no-op callback of downloadVideo taking a url and its download id.
 */
internal object DownloadVideoStartCallback : (String, Long) -> Unit {

    /**
     * Ignores both arguments. As an object, one shared instance serves every caller.
     */
    override fun invoke(url: String, downloadId: Long) {
    }
}
