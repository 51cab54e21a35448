package com.soltanix.app.ui.screens.task

/**
 * Default no-op callback of downloadVideo taking a single string.
 */
internal object DownloadVideoStringCallback : (String) -> Unit {

    /**
     * Ignores its argument. As an object, one shared instance serves every caller.
     */
    override fun invoke(noName_0: String) {
    }
}
