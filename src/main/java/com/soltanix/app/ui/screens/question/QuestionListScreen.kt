/*
 * Shows a paged list of frequently asked questions from the server, each with a button that opens
 * that question's video in a wide dialog. loadQuestionList makes the HTTP request, parses the JSON
 * and reports to one of two callbacks on the main thread. QuestionListScreen keeps one
 * QuestionListUiState and replaces it from those callbacks. Three effects start loads: page 1 on
 * entry, page 1 again on pull-to-refresh, and the next page when the list nears its end while
 * nothing is loading. QuestionItem draws one row and hands its file back to the screen, which
 * opens the dialog.
 */
package com.soltanix.app.ui.screens.question

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.gson.Gson
import com.soltanix.app.data.model.Question
import com.soltanix.app.data.model.QuestionListResponse
import com.soltanix.app.data.model.QuestionListUiState
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.components.VideoPlayerDialog
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "QuestionListScreen"

/**
 * 请求常见问题列表，回调在主线程执行
 */
suspend fun loadQuestionList(
    context: Context,
    page: Int = 1,
    onSuccess: (List<Question>, Int) -> Unit,
    onError: (String) -> Unit
) {
    // Any throw inside the try ends in the catch below and reaches onError with the "数据解析失败"
    // prefix; that includes a Gson failure on a malformed body and an exception raised by a
    // callback itself.
    try {
        // The page goes in as a query parameter, so page 3 requests GET_QUESTION?page=3.
        val url = "${ApiConfig.Question.GET_QUESTION}?page=$page"
        val result = NetworkUtils.get(url, context)
        // Each listed result kind ends in exactly one callback; any other kind falls into the
        // empty else and calls neither.
        when (result) {
            is NetworkResult.Success -> {
                val response = Gson().fromJson(result.data, QuestionListResponse::class.java)
                // Success needs both code 200 and a data object. A 200 with null data, or any
                // other code, goes to onError with the server message, or "加载失败" when that message
                // is empty.
                if (response.code == 200 && response.data != null) {
                    // Callbacks switch to the main dispatcher because the screen writes its
                    // Compose state inside them.
                    withContext(Dispatchers.Main) {
                        // Only the list and totalPages are passed on; the caller tracks which page
                        // it asked for.
                        onSuccess(response.data.list, response.data.pagination.totalPages)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onError(response.message.ifEmpty { "加载失败" })
                    }
                }
            }
            is NetworkResult.Error -> {
                withContext(Dispatchers.Main) {
                    // HTTP failures carry only the status code, e.g. "网络请求失败: 500".
                    onError("网络请求失败: ${result.code}")
                }
            }
            is NetworkResult.Exception -> {
                withContext(Dispatchers.Main) {
                    onError("网络异常: ${result.exception.message ?: "未知错误"}")
                }
            }
            else -> {}
        }
    } catch (e: Exception) {
        // Logged with the stack trace, since onError receives only the message text.
        Log.e(TAG, "loadQuestionList failed", e)
        withContext(Dispatchers.Main) {
            onError("数据解析失败: ${e.message ?: "未知错误"}")
        }
    }
}

/**
 * 常见问题列表页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuestionListScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val pullToRefreshState = rememberPullToRefreshState()
    // The screen's single state object; every change goes through copy, so the whole value is
    // replaced and recomposition picks it up.
    var questionListState by remember { mutableStateOf(QuestionListUiState()) }
    // The dialog appears only while this flag is true and currentVideoUrl is non-blank.
    var showVideoDialog by remember { mutableStateOf(false) }
    var currentVideoUrl by remember { mutableStateOf("") }

    // Sets the matching loading flag before the request: page 1 sets isLoading, a higher page sets
    // isLoadingMore. A refresh clears the old error; other calls keep it until a result arrives.
    // The request is launched, so this returns at once and the result lands later through the
    // callbacks.
    fun loadQuestions(
        page: Int = 1,
        refresh: Boolean = false
    ) {
        questionListState = questionListState.copy(
            isLoading = page == 1,
            isLoadingMore = page > 1,
            errorMessage = if (refresh) null else questionListState.errorMessage
        )

        // Launched in the remembered scope, so a request still running is cancelled when the
        // screen leaves composition.
        scope.launch {
            // On success page 1 replaces the list and later pages extend it. The result is then
            // deduplicated by id plus file, using the title when file is blank: id 5, empty file
            // and title "A" give key "5_A", and a later row with that key is dropped. currentPage
            // becomes the page just loaded, which the scroll watcher uses to pick the next one.
            loadQuestionList(
                context = context,
                page = page,
                onSuccess = { questions, totalPages ->
                    val currentQuestions = if (page == 1) {
                        // 页大于1时追加；页码等于1时为首次刷新，直接覆盖原列表
                        questions
                    } else {
                        // Reads the state at callback time, so the new page is appended to
                        // whatever list is current when the response arrives.
                        questionListState.questions + questions
                    }

                    // 根据问题ID+视频地址进行去重
                    val uniqueQuestions = currentQuestions.distinctBy { question ->
                        "${question.id}_${question.file.ifBlank { question.title }}"
                    }

                    questionListState = questionListState.copy(
                        questions = uniqueQuestions,
                        currentPage = page,
                        totalPages = totalPages,
                        isLoading = false,
                        isLoadingMore = false,
                        errorMessage = null
                    )
                },
                onError = { error ->
                    // 错误信息在错误视图中展示
                    questionListState = questionListState.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        errorMessage = error
                    )
                }
            )
        }
    }
    
    // 加载常见问题列表
    LaunchedEffect(Unit) {
        // Runs once on first composition: page 1, refresh false.
        loadQuestions()
    }
    
    // 处理下拉刷新
    LaunchedEffect(pullToRefreshState.isRefreshing) {
        if (pullToRefreshState.isRefreshing) {
            // loadQuestions only launches the request, so endRefresh runs right after and the
            // indicator closes before the new page 1 arrives. Existing items stay on screen
            // meanwhile, because the spinner view needs an empty list.
            loadQuestions(page = 1, refresh = true)
            pullToRefreshState.endRefresh()
        }
    }
    
    // 监听滚动到底部，加载更多
    LaunchedEffect(listState) {
        snapshotFlow {
            val totalItems = listState.layoutInfo.totalItemsCount
            val lastVisibleItemIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Near the end when the last visible index is within 3 of the end, e.g. with 20 items
            // once index 17 is visible. An empty viewport gives index 0, which also counts as near
            // the end. The item count is part of the value, so a loaded page that still fits on
            // the screen emits again and the next page is asked for.
            (lastVisibleItemIndex >= totalItems - 3) to totalItems
        }
            .collect { (nearEnd, _) ->
                if (nearEnd &&
                    questionListState.currentPage < questionListState.totalPages &&
                    !questionListState.isLoadingMore &&
                    !questionListState.isLoading
                ) {
                    // E.g. currentPage 2 of totalPages 5 asks for page 3. Once currentPage reaches
                    // totalPages the check above stops further requests, and the two loading flags
                    // block a second request while one is running.
                    val nextPage = questionListState.currentPage + 1
                    loadQuestions(page = nextPage)
                }
            }
    }
    
    // The Scaffold's padding is applied to the content box below, so the list starts under the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBarWithBack(
                title = "常见问题",
                onBack = onNavigateBack
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(DesignTokens.Color.pageBackground)
                .padding(paddingValues)
                .nestedScroll(pullToRefreshState.nestedScrollConnection)
        ) {
            // Branch order matters. The spinner shows only when loading with nothing to show, and
            // the message only when the list is empty and idle. Otherwise the list shows,
            // including while a refresh or a later page loads. An error that arrives while items
            // are listed is stored but not shown, because the list branch is taken.
            when {
                questionListState.isLoading && questionListState.questions.isEmpty() -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(color = DesignTokens.Color.primary)
                            Spacer(modifier = Modifier.padding(6.dp))
                            Text(text = "加载中...", color = DesignTokens.Color.textSecondary)
                        }
                    }
                }
                questionListState.questions.isEmpty() && !questionListState.isLoading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows the stored error if the last load failed, otherwise the empty-list
                        // text.
                        Text(
                            text = questionListState.errorMessage ?: "暂无常见问题",
                            color = DesignTokens.Color.textSecondary,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Keys join id and position because the dedup key also includes file. Two
                        // items with the same id can both remain, so the id alone could repeat,
                        // and LazyColumn keys must be unique.
                        itemsIndexed(
                            items = questionListState.questions,
                            key = { index, question ->
                                // 使用问题ID和索引作为key
                                "${question.id}_${index}"
                            }
                        ) { index, question ->
                            QuestionItem(
                                question = question,
                                onPlayClick = { videoUrl ->
                                    if (videoUrl.isNotBlank()) {
                                        // Blank URLs are ignored here; QuestionItem also disables
                                        // its button for them.
                                        currentVideoUrl = videoUrl
                                        showVideoDialog = true
                                    }
                                }
                            )
                        }
                        
                        // 加载更多指示器
                        if (questionListState.isLoadingMore) {
                            // Added after the questions, so it is the last row while the next page
                            // loads. It also raises totalItemsCount by one, which the scroll
                            // watcher sees as a new value.
                            item {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        CircularProgressIndicator(color = DesignTokens.Color.primary)
                                        Spacer(modifier = Modifier.padding(6.dp))
                                        Text(text = "加载中...", color = DesignTokens.Color.textSecondary)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // Drawn after the content in the same Box, so the indicator sits on top of the list,
            // at the top centre.
            PullToRefreshContainer(
                state = pullToRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
    
        // 视频播放对话框
        if (showVideoDialog && currentVideoUrl.isNotBlank()) {
            // Dismissing from outside clears only the flag and keeps the URL; the player's own
            // close clears both. usePlatformDefaultWidth false lets the player grow wider than the
            // platform's default dialog width.
            Dialog(
                onDismissRequest = { 
                    showVideoDialog = false
                },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                )
            ) {
                VideoPlayerDialog(
                    videoUrl = currentVideoUrl,
                    onDismiss = {
                        showVideoDialog = false
                        currentVideoUrl = ""
                    }
                )
            }
        }
}

/**
 * 问题项
 */
@Composable
fun QuestionItem(
    question: Question,
    onPlayClick: (String) -> Unit
) {
    // The title takes the remaining width through weight 1f, which keeps the play pill pinned to
    // the end of the row.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(DesignTokens.Radius.card),
        colors = CardDefaults.cardColors(
            containerColor = DesignTokens.Color.cardBackground
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = DesignTokens.Elevation.card)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 问题标题
            Text(
                text = question.title,
                modifier = Modifier.weight(1f),
                color = DesignTokens.Color.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp
            )
            
                Spacer(modifier = Modifier.width(10.dp))

                // The pill passes the question's file as the video URL and is clickable only when
                // that file is non-blank; a blank file leaves the pill visible but inert.
                Row(
                    modifier = Modifier
                        .background(
                            color = DesignTokens.Color.primary.copy(alpha = 0.12f),
                            shape = RoundedCornerShape(18.dp)
                        )
                    .clickable(enabled = question.file.isNotBlank()) { onPlayClick(question.file) }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon's content description repeats the label 提问, which is the text
                    // accessibility services read for it.
                    Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = "提问",
                    modifier = Modifier.size(18.dp),
                    tint = DesignTokens.Color.primary
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "提问",
                    color = DesignTokens.Color.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
