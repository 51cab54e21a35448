/*
 * Renders one daily task row by looking up the task at the given index and wiring its click,
 * share, record, download and video callbacks to a DailyTaskCard. All rows share the same
 * MutableState holders, so download and dialog state set through one row's callbacks is seen by
 * every row. Rows key their download status by the task's file value.
 */
package com.soltanix.app.ui.screens.task

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.soltanix.app.data.model.DailyTask
import com.soltanix.app.ui.navigation.NavigationManager

/**
 * Item content of the daily task list: renders one [DailyTaskCard] per task.
 */
class DailyTaskItemContent(
    private val items: List<DailyTask>,
    private val context: Context,
    private val navigationManager: NavigationManager,
    private val downloadingVideos: MutableState<Set<String>>,
    private val downloadIds: MutableState<Map<String, Long>>,
    private val currentDownloadUrl: MutableState<String>,
    private val currentDownloadProgress: MutableState<Int>,
    private val showDownloadDialog: MutableState<Boolean>,
    private val downloadProgress: MutableState<Map<String, Int>>,
    private val selectedVideoUrl: MutableState<String?>,
    private val showVideoDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val task = items[index]
        val onTaskClick: (String) -> Unit = OpenWebViewAction(context, navigationManager)
        val onShare: (String) -> Unit = CopyUrlAction(context)
        val onOpenRecord: (String, Int) -> Unit = UploadScreenshotNavigator(navigationManager)
        // Receives the same state holders that are read below, so changes it makes to
        // downloadingVideos or downloadProgress reach this card on recomposition.
        val onDownloadVideo: (String) -> Unit = OnDownloadVideo(context, downloadingVideos, downloadIds, currentDownloadUrl, currentDownloadProgress, showDownloadDialog, downloadProgress)
        // Created once and kept across recompositions
        val onVideoSelected: (String) -> Unit = remember { OnVideoSelected(selectedVideoUrl, showVideoDialog) }
        // Progress falls back to 0 when downloadProgress has no entry for task.file, so a file
        // with no recorded progress shows 0.
        DailyTaskCard(
            task,
            onTaskClick,
            onShare,
            onOpenRecord,
            onDownloadVideo,
            onVideoSelected,
            downloadingVideos.value.contains(task.file),
            downloadProgress.value[task.file] ?: 0
        )
    }
}
