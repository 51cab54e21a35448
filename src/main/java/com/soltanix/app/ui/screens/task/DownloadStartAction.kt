package com.soltanix.app.ui.screens.task

import androidx.compose.runtime.MutableState

private class DownloadStartAction(
    private val downloadingVideos: MutableState<Set<String>>,
    private val downloadIds: MutableState<Map<String, Long>>,
    private val currentDownloadUrl: MutableState<String>,
    private val currentDownloadProgress: MutableState<Int>,
    private val showDownloadDialog: MutableState<Boolean>
) : (String, Long) -> Unit {
    override fun invoke(url: String, downloadId: Long) {
        // downloadingVideos is a set, so starting the same url twice leaves it unchanged.
        dailyTaskListScreenLambda29(downloadingVideos, dailyTaskListScreenLambda28(downloadingVideos) + url)
        // A repeated url replaces its older download id.
        dailyTaskListScreenLambda32(downloadIds, dailyTaskListScreenLambda31(downloadIds) + (url to downloadId))
        dailyTaskListScreenLambda38(currentDownloadUrl, url)
        // Progress is reset to 0 before the dialog opens, so it never shows the previous
        // download's value.
        dailyTaskListScreenLambda41(currentDownloadProgress, 0)
        dailyTaskListScreenLambda35(showDownloadDialog, true)
    }
}
