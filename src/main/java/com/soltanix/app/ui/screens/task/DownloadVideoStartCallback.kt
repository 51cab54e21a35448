package com.soltanix.app.ui.screens.task

/**
 * Default no-op callback of downloadVideo taking a url and a long value.
 */
internal object DownloadVideoSizeCallback : (String, Long) -> Unit {

    /**
     * Ignores both arguments. As an object, one shared instance serves every caller.
     */
    override fun invoke(str: String, l: Long) {
    }
}
