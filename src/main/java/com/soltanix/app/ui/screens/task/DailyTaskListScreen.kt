/*
 * Shows the daily task list and holds the helpers it uses. The screen keeps all its state in
 * remembered MutableState objects: the tasks, paging flags, an error text, and the download and
 * video-dialog fields. dailyTaskListScreenLoadTasks fetches one page and writes into those
 * holders. It runs for page 1 on entry, and a paging collector watching the list layout receives
 * the same holders for later pages. Rows are drawn through an item-content builder given the
 * download and video holders. OnVideoSelected and OnDownloadVideo write into the holders that
 * decide whether the player and progress dialogs show.
 */
package com.soltanix.app.ui.screens.task

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.soltanix.app.data.model.DailyTask
import com.soltanix.app.data.model.DailyTaskListResponse
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.components.VideoPlayerDialog
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.utils.parseApiErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** Route daily_task_list (and the task tab): the tasks, page by page as the list nears its end. */
@Composable
fun DailyTaskListScreen(onBackClick: () -> Unit, navigationManager: NavigationManager) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Replaced by a page-1 load and extended by appended pages.
    val taskList = remember { mutableStateOf<List<DailyTask>>(emptyList()) }
    // isLoading marks a replacing load and isLoadingMore an appended one; the loader sets and
    // clears only the one that matches its call.
    val isLoading = remember { mutableStateOf(false) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The last page that loaded with data; a failed or empty-bodied load leaves it unchanged.
    val currentPage = remember { mutableStateOf(1) }
    // Starts false and takes each loaded page's hasNext.
    val hasNextPage = remember { mutableStateOf(false) }
    // Video URLs currently downloading.
    val downloadingVideos = remember { mutableStateOf<Set<String>>(emptySet()) }
    val downloadIds = remember { mutableStateOf<Map<String, Long>>(emptyMap()) }
    // The single download the progress dialog follows, together with its percent on the next line.
    val currentDownloadUrl = remember { mutableStateOf("") }
    val currentDownloadProgress = remember { mutableStateOf(0) }
    val showDownloadDialog = remember { mutableStateOf(false) }
    // Percent per video URL.
    val downloadProgress = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    val selectedVideoUrl = remember { mutableStateOf<String?>(null) }
    // The player dialog needs both this flag and a non-null selectedVideoUrl.
    val showVideoDialog = remember { mutableStateOf(false) }

    // Loads the first page, replacing the list, once per entry into composition.
    LaunchedEffect(Unit) {
        dailyTaskListScreenLoadTasks(
            coroutineScope,
            context,
            isLoading,
            errorMessage,
            isLoadingMore,
            taskList,
            currentPage,
            hasNextPage,
            page = 1,
            append = false
        )
    }
    LaunchedEffect(listState) {
        // Layout snapshots pass through distinctUntilChanged with LazyListLayoutInfoComparator.
        // The collector receives the same holders, scope and context that the loader takes.
        snapshotFlow(DailyTaskListLayoutInfoProvider(listState))
            .distinctUntilChanged(LazyListLayoutInfoComparator)
            .collect(
                DailyTaskListPagingCollector(
                    hasNextPage,
                    isLoading,
                    isLoadingMore,
                    currentPage,
                    coroutineScope,
                    context,
                    errorMessage,
                    taskList
                )
            )
    }

    Scaffold(
        topBar = { TopAppBarWithBack(title = "每日任务", onBack = onBackClick) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when {
                // The spinner needs both loading and an empty list, so a reload after the first
                // page keeps the old rows on screen.
                isLoading.value && taskList.value.isEmpty() -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
                // When the list is empty and not loading, the error shows if one is set, else the
                // empty message.
                taskList.value.isEmpty() -> Text(
                    errorMessage.value ?: "暂无任务",
                    color = DesignTokens.Color.textSecondary,
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> {
                    // Rebuilt on each recomposition of this branch with the current list and the
                    // download and video holders.
                    val itemContent = DailyTaskItemContent(
                        taskList.value,
                        context,
                        navigationManager,
                        downloadingVideos,
                        downloadIds,
                        currentDownloadUrl,
                        currentDownloadProgress,
                        showDownloadDialog,
                        downloadProgress,
                        selectedVideoUrl,
                        showVideoDialog
                    )
                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Count-based items keyed by DailyTaskIdSelector, so task ids must stay
                        // unique across appended pages or LazyColumn throws.
                        items(count = taskList.value.size, key = { DailyTaskIdSelector(taskList.value[it]) }) { index ->
                            itemContent(this, index)
                        }
                        // Footer: a spinner while a page is appending, the end text when no next
                        // page exists, and nothing while idle with more pages left.
                        if (isLoadingMore.value) {
                            item { CircularProgressIndicator(modifier = Modifier.padding(12.dp)) }
                        } else if (!hasNextPage.value) {
                            item {
                                Text(
                                    "没有更多任务了",
                                    color = DesignTokens.Color.textTertiary,
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    if (showVideoDialog.value) {
        selectedVideoUrl.value?.let {
            // Dismissal goes through an action built from the flag; this block does not clear
            // selectedVideoUrl.
            VideoPlayerDialog(videoUrl = it, onDismiss = DailyTaskListHideVideoDialogAction(showVideoDialog))
        }
    }
    if (showDownloadDialog.value) {
        // The confirm button is empty, so no dialog button closes it; OnDownloadVideo's finish
        // hides it by clearing the flag.
        AlertDialog(
            onDismissRequest = DownloadProgressDialogDismiss,
            title = { Text("正在下载视频") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The percent is divided by 100, so 45 fills 0.45 of the bar.
                    LinearProgressIndicator(
                        progress = { currentDownloadProgress.value / 100f },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text("${currentDownloadProgress.value}%")
                }
            },
            confirmButton = {}
        )
    }
}

/** One task: cover, title, intro and score, with start / play / download / copy link / upload proof. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DailyTaskCard(
    task: DailyTask,
    onStartTask: (String) -> Unit,
    onShare: (String) -> Unit,
    onUploadScreenshot: (String, Int) -> Unit,
    onDownloadVideo: (String) -> Unit,
    onPlayVideo: (String) -> Unit,
    isDownloading: Boolean,
    downloadProgress: Int
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The cover is drawn only when image is not blank. Its path is made full by
            // ApiConfig.getFullUrl and then passed through NetworkUtils.resolveUrl.
            if (task.image.isNotBlank()) {
                AsyncImage(
                    model = NetworkUtils.resolveUrl(ApiConfig.getFullUrl(task.image)),
                    contentDescription = task.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(120.dp)
                )
            }
            Text(task.title, color = DesignTokens.Color.textPrimary)
            // A null or blank intro adds no line at all.
            task.intro?.takeIf { it.isNotBlank() }?.let { Text(it, color = DesignTokens.Color.textSecondary) }
            Text("完成奖励 +${task.score} 积分", color = DesignTokens.Color.accent)
            // FlowRow wraps the buttons onto more lines when the card is narrow.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TextButton(onClick = DailyTaskCardStartTaskAction(onStartTask, task)) { Text("开始任务") }
                // Play and download appear only when the task has a non-blank file.
                if (task.file.isNotBlank()) {
                    TextButton(onClick = DailyTaskCardPlayVideoAction(onPlayVideo, task)) { Text("播放视频") }
                    // The download action also receives isDownloading. The label is built from
                    // that flag and the progress, then invoked with the button's RowScope.
                    TextButton(onClick = DailyTaskCardDownloadVideoAction(isDownloading, onDownloadVideo, task)) {
                        DailyTaskCardDownloadLabel(isDownloading, downloadProgress)(this)
                    }
                }
                TextButton(onClick = DailyTaskCardShareAction(onShare, task)) { Text("复制链接") }
                OutlinedButton(onClick = DailyTaskCardUploadScreenshotAction(onUploadScreenshot, task)) { Text("上传截图") }
            }
        }
    }
}

/** Loads one page of tasks; append adds it to the list, else it replaces the list. */
fun dailyTaskListScreenLoadTasks(
    coroutineScope: CoroutineScope,
    context: Context,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    isLoadingMore: MutableState<Boolean>,
    taskList: MutableState<List<DailyTask>>,
    currentPage: MutableState<Int>,
    hasNextPage: MutableState<Boolean>,
    page: Int,
    append: Boolean
) {
    // Only the flag matching this call is set and later cleared, so a replacing load and an
    // appended one track busy state separately.
    val busy = if (append) isLoadingMore else isLoading
    // Set before the coroutine starts, so a guard that reads it sees true at once.
    busy.value = true
    coroutineScope.launch {
        try {
            // The page goes in the query string, such as page=2. Any non-success result becomes an
            // error message through parseApiErrorMessage.
            when (val result = NetworkUtils.get("${ApiConfig.DailyTask.GET_LIST}?page=$page", context)) {
                is NetworkResult.Success -> {
                    // A body that does not decode as DailyTaskListResponse throws and ends in the
                    // catch below.
                    val data = Json.decodeFromString<DailyTaskListResponse>(result.data).data
                    // A null data field changes nothing: the list, page, hasNext and any old error
                    // all stay as they were.
                    if (data != null) {
                        // Appending keeps the old rows first, so 10 loaded rows plus a 10-row page
                        // gives 20.
                        taskList.value = if (append) taskList.value + data.list else data.list
                        // Advances only here, so a failed page 3 leaves currentPage at 2.
                        currentPage.value = page
                        hasNextPage.value = data.pagination.hasNext
                        errorMessage.value = null
                    }
                }
                else -> errorMessage.value = parseApiErrorMessage(result)
            }
        } catch (e: Exception) {
            // Any exception, decoding included, leaves the list as it was and shows a fixed
            // message.
            errorMessage.value = "任务列表加载失败"
        } finally {
            // Cleared on every path: success, error result or exception.
            busy.value = false
        }
    }
}

/** Opens a task's link in the app's web view, or in the browser when there is no navigation. */
fun openWebView(context: Context, url: String, navigationManager: NavigationManager?) {
    // A relative link is completed by ApiConfig.getFullUrl before either route.
    val fullUrl = ApiConfig.getFullUrl(url)
    if (navigationManager != null) {
        navigationManager.navigateToWebView(fullUrl, "任务")
    } else {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. If no app
        // can view the link, startActivity throws to the caller.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(NetworkUtils.resolveUrl(fullUrl)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

fun copyToClipboard(context: Context, url: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Copies the full URL, not the argument as passed, then shows a toast.
    clipboard.setPrimaryClip(ClipData.newPlainText("任务链接", ApiConfig.getFullUrl(url)))
    ToastUtils.showSuccessToast(context, "链接已复制")
}

/** Shows the chosen video in the player dialog. */
class OnVideoSelected(
    private val selectedVideoUrl: MutableState<String?>,
    private val showVideoDialog: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(url: String) {
        // The URL is set before the flag, so when the flag turns on the URL is already there.
        selectedVideoUrl.value = url
        showVideoDialog.value = true
    }
}

/** Downloads a task video, keeping the per-video progress and the progress dialog in step. */
class OnDownloadVideo(
    private val context: Context,
    private val downloadingVideos: MutableState<Set<String>>,
    private val downloadIds: MutableState<Map<String, Long>>,
    private val currentDownloadUrl: MutableState<String>,
    private val currentDownloadProgress: MutableState<Int>,
    private val showDownloadDialog: MutableState<Boolean>,
    private val downloadProgress: MutableState<Map<String, Int>>
) : (String) -> Unit {
    override fun invoke(url: String) {
        // Used for both completion and error: it drops the URL from the downloading set, hides the
        // dialog and toasts the message. downloadIds and downloadProgress keep their entries.
        fun finish(message: String) {
            downloadingVideos.value = downloadingVideos.value - url
            showDownloadDialog.value = false
            ToastUtils.showSuccessToast(context, message)
        }
        // downloadVideo gets the start action and these callbacks. Progress is stored for every
        // URL but copied into the dialog only for the current one. With A current and B at 60%,
        // the map holds B's 60 while the dialog keeps A's value.
        downloadVideo(
            context = context,
            url = url,
            onStart = DownloadStartAction(
                downloadingVideos,
                downloadIds,
                currentDownloadUrl,
                currentDownloadProgress,
                showDownloadDialog
            ),
            onProgress = { videoUrl, progress ->
                downloadProgress.value = downloadProgress.value + (videoUrl to progress)
                if (videoUrl == currentDownloadUrl.value) currentDownloadProgress.value = progress
            },
            onComplete = { finish("视频已保存到下载目录") },
            onError = { finish("视频下载失败") }
        )
    }
}
