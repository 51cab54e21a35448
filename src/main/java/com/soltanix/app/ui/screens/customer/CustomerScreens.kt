package com.soltanix.app.ui.screens.customer

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.google.gson.reflect.TypeToken
import com.soltanix.app.data.model.ApiResponse
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.data.model.PaginationInfo
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.components.VideoPlayerDialog
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.utils.parseApiErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A page with a back bar over the page background. */
@Composable
private fun CustomerPage(navController: NavController, title: String, content: @Composable BoxScope.() -> Unit) {
    Scaffold(
        topBar = { TopAppBarWithBack(title = title, onBack = { navController.popBackStack() }) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding -> Box(modifier = Modifier.fillMaxSize().padding(padding)) { content() } }
}

/** Route contact_us: how to reach support, the way into the form and into my messages. */
@Composable
fun ContactUsScreen(navController: NavController, navigationManager: NavigationManager) {
    CustomerPage(navController, "联系我们") {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                "使用中遇到问题或有建议，请在线提交留言，客服会尽快回复；回复会显示在“我的留言”和签到页。",
                color = DesignTokens.Color.textPrimary
            )
            Button(
                onClick = { navigationManager.navigateToCustomerService() },
                modifier = Modifier.fillMaxWidth()
            ) { Text("提交问题") }
            OutlinedButton(
                onClick = { navigationManager.navigateToCustomerMessageList() },
                modifier = Modifier.fillMaxWidth()
            ) { Text("我的留言") }
        }
    }
}

/**
 * Route customer_service_form?problem=: the problem text (blank refused) with an optional image
 * and video, posted to the service; success goes back.
 */
@Composable
fun CustomerServiceFormScreen(navController: NavController, initialProblem: String? = null) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var problem by remember { mutableStateOf(initialProblem.orEmpty()) }
    var image by remember { mutableStateOf<Uri?>(null) }
    var video by remember { mutableStateOf<Uri?>(null) }
    var uiState by remember { mutableStateOf(CustomerServiceUiState()) }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) image = it
    }
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) video = it
    }
    LaunchedEffect(uiState.isSubmitSuccess) { if (uiState.isSubmitSuccess) navController.popBackStack() }

    CustomerPage(navController, "提交问题") {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                problem,
                { problem = it.take(500) },
                label = { Text("问题描述") },
                minLines = 4,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { imagePicker.launch("image/*") }) {
                    Text(if (image == null) "添加图片" else "已选图片")
                }
                OutlinedButton(onClick = { videoPicker.launch("video/*") }) {
                    Text(if (video == null) "添加视频" else "已选视频")
                }
            }
            uiState.errorMessage?.let { Text(it, color = DesignTokens.Color.statusError) }
            Button(
                enabled = !uiState.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (problem.isBlank()) {
                        ToastUtils.showErrorToast(context, "请填写问题描述")
                        return@Button
                    }
                    uiState = uiState.copy(isSubmitting = true, errorMessage = null)
                    scope.launch {
                        val picked = listOfNotNull(image?.let { "image" to it }, video?.let { "video" to it })
                        val files = picked.associate { (key, uri) ->
                            key to NetworkUtils.FileUploadData(
                                fileName = uri.lastPathSegment ?: key,
                                mimeType = context.contentResolver.getType(uri)
                                    ?: if (key == "image") "image/jpeg" else "video/mp4",
                                inputStream = context.contentResolver.openInputStream(uri)!!
                            )
                        }
                        val result = NetworkUtils.uploadFileWithAuth(
                            context,
                            ApiConfig.CustomerService.SUBMIT_FORM,
                            mapOf("user_id" to UserManager.getUserId(context).orEmpty(), "problem" to problem.trim()),
                            files
                        )
                        uiState = if (result.isSuccess) {
                            ToastUtils.showSuccessToast(context, "提交成功，客服会尽快回复")
                            uiState.copy(isSubmitting = false, isSubmitSuccess = true)
                        } else {
                            uiState.copy(isSubmitting = false, errorMessage = parseApiErrorMessage(result))
                        }
                    }
                }
            ) { Text(if (uiState.isSubmitting) "提交中..." else "提交") }
        }
    }
}

private data class MessagePage(val list: List<CustomerMessage> = emptyList(), val pagination: PaginationInfo? = null)

private fun loadMessages(context: Context, scope: CoroutineScope, state: MutableState<MessageListUiState>, page: Int) {
    state.value = state.value.copy(isLoading = true, errorMessage = null)
    scope.launch {
        val result = NetworkUtils.postJsonWithAuth(
            context,
            ApiConfig.CustomerService.GET_MESSAGES,
            mapOf("user_id" to UserManager.getUserId(context).orEmpty(), "page" to page)
        )
        val data = (result as? NetworkResult.Success)?.let {
            NetworkUtils.parseJson<ApiResponse<MessagePage>>(
                it.data,
                object : TypeToken<ApiResponse<MessagePage>>() {}.type
            )?.data
        }
        state.value = if (data != null) {
            state.value.copy(
                isLoading = false, currentPage = page, pagination = data.pagination,
                messages = if (page == 1) data.list else state.value.messages + data.list
            )
        } else {
            state.value.copy(isLoading = false, errorMessage = parseApiErrorMessage(result))
        }
    }
}

/** Route customer_message_list: my messages, newest first, paged; a row opens its detail. */
@Composable
fun CustomerMessageListScreen(navController: NavController, navigationManager: NavigationManager) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state = remember { mutableStateOf(MessageListUiState()) }
    val listState = rememberLazyListState()
    LaunchedEffect(Unit) { loadMessages(context, scope, state, 1) }
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to listState.layoutInfo.totalItemsCount
        }
            .collect { (last, total) ->
                if (last != null && last >= total - 2 && state.value.canLoadMore()) {
                    loadMessages(context, scope, state, state.value.currentPage + 1)
                }
            }
    }
    CustomerPage(navController, "我的留言") {
        val ui = state.value
        when {
            ui.messages.isEmpty() && ui.isLoading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            ui.messages.isEmpty() -> Text(
                ui.errorMessage ?: "暂无留言",
                color = DesignTokens.Color.textSecondary,
                modifier = Modifier.align(Alignment.Center)
            )
            else -> LazyColumn(
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(ui.messages, key = { it.id }) { message ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { navigationManager.navigateToCustomerMessageDetail(message) },
                        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
                    ) {
                        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(message.problem, color = DesignTokens.Color.textPrimary, maxLines = 2)
                            Text(
                                "${statusText(message.isOvercome, message.answer)} · ${message.createTime.orEmpty()}",
                                color = DesignTokens.Color.textTertiary
                            )
                        }
                    }
                }
                if (!ui.hasMoreData()) {
                    item {
                        Text("没有更多了", color = DesignTokens.Color.textTertiary, modifier = Modifier.padding(8.dp))
                    }
                }
            }
        }
    }
}

private fun statusText(isOvercome: Int, answer: String) = when (isOvercome) {
    1 -> "已解决"
    2 -> "未解决"
    else -> if (answer.isBlank()) "待回复" else "已回复"
}

/**
 * Sends the user's verdict on a reply (1 resolved, 2 unresolved); the shown status follows once
 * the service accepts it.
 */
fun modifyMessageStatus(
    context: Context,
    scope: CoroutineScope,
    isSubmitting: MutableState<Boolean>,
    message: CustomerMessage,
    currentIsOvercome: MutableIntState,
    status: Int
) {
    if (isSubmitting.value) return
    isSubmitting.value = true
    scope.launch {
        val result = NetworkUtils.postJsonWithAuth(
            context, ApiConfig.CustomerService.MODIFY_MESSAGE,
            mapOf("user_id" to UserManager.getUserId(context).orEmpty(), "id" to message.id, "is_overcome" to status)
        )
        if (result.isSuccess) {
            currentIsOvercome.intValue = status
            ToastUtils.showSuccessToast(context, "感谢您的反馈")
        } else {
            ToastUtils.showErrorToast(context, parseApiErrorMessage(result))
        }
        isSubmitting.value = false
    }
}

/**
 * Route customer_message_detail/{messageData}: my problem and the reply; images open full
 * screen, videos play in the player; the reply can be marked resolved or unresolved.
 */
@Composable
fun CustomerMessageDetailScreen(navController: NavController, message: CustomerMessage) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selectedImageUrl = remember { mutableStateOf("") }
    val showImageDialog = remember { mutableStateOf(false) }
    val selectedVideoUrl = remember { mutableStateOf("") }
    val showVideoDialog = remember { mutableStateOf(false) }
    val isSubmitting = remember { mutableStateOf(false) }
    val currentIsOvercome = remember { mutableIntStateOf(message.isOvercome) }
    val cardColors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)

    CustomerPage(navController, "留言详情") {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(modifier = Modifier.fillMaxWidth(), colors = cardColors) {
                ProblemColumnContent(
                    message.createTime,
                    message,
                    context,
                    selectedImageUrl,
                    showImageDialog,
                    selectedVideoUrl,
                    showVideoDialog
                )(this)
            }
            Card(modifier = Modifier.fillMaxWidth(), colors = cardColors) {
                CustomerMessageCardContent(
                    message,
                    context,
                    selectedImageUrl,
                    showImageDialog,
                    selectedVideoUrl,
                    showVideoDialog
                )
            }
            Text(
                "当前状态：${statusText(currentIsOvercome.intValue, message.answer)}",
                color = DesignTokens.Color.textSecondary
            )
            Card(modifier = Modifier.fillMaxWidth(), colors = cardColors) {
                with(CustomerMessageDetailContent(isSubmitting, context, scope, message, currentIsOvercome)) {
                    invoke()
                }
            }
        }
    }
    if (showImageDialog.value) {
        Dialog(
            onDismissRequest = CloseImageDialogAction(showImageDialog),
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .clickable(onClick = CloseImageDialogAction(showImageDialog))
            ) {
                AsyncImage(
                    model = selectedImageUrl.value,
                    contentDescription = "查看大图",
                    modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp).align(Alignment.Center)
                )
            }
        }
    }
    if (showVideoDialog.value) {
        VideoPlayerDialog(
            videoUrl = selectedVideoUrl.value,
            onDismiss = CloseVideoDialogAction(showVideoDialog, selectedVideoUrl)
        )
    }
}
