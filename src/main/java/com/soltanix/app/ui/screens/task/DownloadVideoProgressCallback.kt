package com.soltanix.app.ui.screens.task

/**
 * Default no-op callback of downloadVideo taking a url and an int value.
 */
internal object DownloadVideoProgressCallback : (String, Int) -> Unit {

    /**
     * Ignores both arguments. As an object, one shared instance serves every caller.
     */
    override fun invoke(url: String, progress: Int) {
    }
}
