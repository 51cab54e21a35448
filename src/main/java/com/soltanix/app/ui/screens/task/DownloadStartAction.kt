/*
 * Records a newly started download. It adds the url to the in-progress set and maps the url to its
 * download id. It then makes that url the current download, resets its progress to 0 and opens the
 * download dialog. Starting the same url again replaces its stored id.
 */
package com.soltanix.app.ui.screens.task

import androidx.compose.runtime.MutableState

internal class DownloadStartAction(
    private val downloadingVideos: MutableState<Set<String>>,
    private val downloadIds: MutableState<Map<String, Long>>,
    private val currentDownloadUrl: MutableState<String>,
    private val currentDownloadProgress: MutableState<Int>,
    private val showDownloadDialog: MutableState<Boolean>
) : (String, Long) -> Unit {
    override fun invoke(url: String, downloadId: Long) {
        downloadingVideos.value = downloadingVideos.value + url
        downloadIds.value = downloadIds.value + (url to downloadId)
        currentDownloadUrl.value = url
        currentDownloadProgress.value = 0
        showDownloadDialog.value = true
    }
}
