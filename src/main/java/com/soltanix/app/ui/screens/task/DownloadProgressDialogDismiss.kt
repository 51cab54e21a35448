package com.soltanix.app.ui.screens.task

/**
 * Empty dismiss handler for the download progress dialog.
 */
internal object DownloadProgressDialogDismiss : () -> Unit {

    /**
     * Does nothing, so a dismiss request leaves the dialog state unchanged.
     */
    override fun invoke() {
    }
}
