/*
 * Shows a form for submitting proof of a daily task. On entry it posts the user id, plus a token
 * header when one is stored, to the task-init endpoint, decodes the reply into a task list and two
 * optional field titles, and picks a default task. While that request runs a spinner fills the
 * screen, and a failure sets initError so the error branch is shown instead of the form. The form
 * state lives in MutableState holders created here and handed to uploadScreenshotFormContent and
 * SubmitScreenshotAction, so the values the form writes are the ones the submit action reads.
 * uriToFile copies a picked content Uri into a cache file.
 */
package com.soltanix.app.ui.screens.task

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.soltanix.app.data.model.DoTaskInitResponse
import com.soltanix.app.data.model.DoTaskInitTask
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.utils.parseApiErrorMessage
import java.io.File
import java.io.FileOutputStream
import kotlin.io.copyTo
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json

@Composable
fun UploadScreenshotScreen(
    taskName: String,
    preselectedTaskId: Int? = null,
    onNavigateBack: () -> Unit,
    navigationManager: NavigationManager? = null
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // isLoadingInit starts true so the first frame shows the spinner rather than an empty form
    // before the effect has run.
    var isLoadingInit by remember { mutableStateOf(true) }
    // Kept as the holder itself rather than a delegated var because it is passed to
    // SubmitScreenshotAction and UploadButtonLabel, which then share the same state; the button is
    // disabled while its value is true.
    val isSubmitting = remember { mutableStateOf(false) }
    var initError by remember { mutableStateOf<String?>(null) }
    // reloadKey is the key of the LaunchedEffect below: each change to it cancels any load still
    // running and starts a new one.
    var reloadKey by remember { mutableStateOf(0) }

    // These holders survive recomposition but, being plain remember, are reset when the screen
    // leaves composition.
    val taskList = remember { mutableStateOf<List<DoTaskInitTask>>(emptyList()) }
    val selectedTask = remember { mutableStateOf<DoTaskInitTask?>(null) }
    val field1Title = remember { mutableStateOf<String?>(null) }
    val field1Value = remember { mutableStateOf("") }
    val field2Title = remember { mutableStateOf<String?>(null) }
    val field2Value = remember { mutableStateOf("") }
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    val expanded = remember { mutableStateOf(false) }

    // GetContent opens the system content picker; the callback gets null when the user backs out,
    // which clears any image already chosen.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { imageUri.value = it }

    // 加载初始化数据
    LaunchedEffect(reloadKey) {
        isLoadingInit = true
        initError = null
        try {
            // With no stored user id the request is still sent, with an empty user_id.
            val userId = UserManager.getUserId(context) ?: ""

            val token = UserManager.getToken(context)
            val body = mapOf("user_id" to userId)
            // The token header is added only when a non-empty token is stored; otherwise headers
            // is null.
            val headers = if (!token.isNullOrEmpty()) mapOf("token" to token) else null

            when (val result = NetworkUtils.postForm(ApiConfig.DailyTask.DO_TASK_INIT, body, context, headers)) {
                is NetworkResult.Success -> {
                    // A body that does not match DoTaskInitResponse throws here and is handled by
                    // the catch below.
                    val response = Json.decodeFromString<DoTaskInitResponse>(result.data)
                    // Both a 200 code and non-null data are required; any other code, or 200 with
                    // null data, is treated as a failure using the server's message.
                    if (response.code == 200 && response.data != null) {
                        taskList.value = response.data.task_list
                        field1Title.value = response.data.field_1_title
                        field2Title.value = response.data.field_2_title

                        // 设置默认选中任务
                        if (taskList.value.isNotEmpty()) {
                            // Example: with task ids [5, 9] and preselectedTaskId 9 the task with
                            // id 9 is selected; with 7, or with no preselection, the task with id
                            // 5 is. An empty list leaves selectedTask as it was.
                            selectedTask.value = if (preselectedTaskId != null) {
                                taskList.value.find { it.id == preselectedTaskId } ?: taskList.value[0]
                            } else {
                                taskList.value[0]
                            }
                        }
                    } else {
                        // Setting initError makes the screen take the error branch once loading
                        // ends.
                        initError = response.message
                        ToastUtils.showErrorToast(context, response.message)
                    }
                }
                is NetworkResult.Error -> {
                    val msg = parseApiErrorMessage(result)
                    initError = msg
                    ToastUtils.showErrorToast(context, msg)
                }

                is NetworkResult.Exception -> {
                    val msg = "网络异常: ${result.exception.message}"
                    initError = msg
                    ToastUtils.showErrorToast(context, msg)
                }
            }
        } catch (e: Exception) {
            // Leaving the screen cancels the load: that is no error, so it ends quietly.
            if (e is CancellationException) throw e
            // Any other exception, such as a decode failure, gets a fixed prefix before its
            // message and then takes the same path as the error branches.
            val msg = "\u95b8\u65c2\u59fe\u5a34\u56ec\u5f2b\u9417\u581d\u7966\u5a62\u60f0\u7cbe\u7459? ${e.message}"
            initError = msg
            ToastUtils.showErrorToast(context, msg)
        } finally {
            // Runs after success, failure and cancellation alike, so the spinner never stays up
            // once the effect ends.
            isLoadingInit = false
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { uploadScreenshotTitle() },
                navigationIcon = { uploadScreenshotNavigationIcon(onNavigateBack) },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.White
                )
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF5F5F5)),
            contentAlignment = Alignment.TopStart
        ) {

            // Checked in order, loading first and then error, so the form appears only when a load
            // has finished with initError still null.
            when {
                // 初始化加载中
                isLoadingInit -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = DesignTokens.Color.primary
                    )
                }
                // 加载失败
                initError != null -> {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {

                    }
                }
                // 正常内容
                else -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                    // 表单区域
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        uploadScreenshotFormContent(
                            selectedTask = selectedTask,
                            expanded = expanded,
                            taskList = taskList,
                            field1Title = field1Title,
                            field1Value = field1Value,
                            field2Title = field2Title,
                            field2Value = field2Value,
                            launcher = launcher,
                            imageUri = imageUri
                        )
                    }
                    // 提交按钮
                    Button(
                        onClick = SubmitScreenshotAction(
                            context = context,
                            coroutineScope = coroutineScope,
                            selectedTask = selectedTask,
                            field1Title = field1Title,
                            field1Value = field1Value,
                            field2Title = field2Title,
                            field2Value = field2Value,
                            imageUri = imageUri,
                            onNavigateBack = onNavigateBack,
                            isSubmitting = isSubmitting
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        enabled = !isSubmitting.value,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = DesignTokens.Color.primary
                        )
                    ) {
                        // UploadButtonLabel gets the same isSubmitting holder that the enabled
                        // flag reads.
                        with(UploadButtonLabel(isSubmitting)) { invoke() }
                    }
                    }
                }
            }
        }
    }
}

// Helper function to convert URI to File
internal fun uriToFile(context: Context, uri: Uri): File? {
    // Each call makes a new, uniquely named temp file in cacheDir; the .jpg suffix is fixed
    // whatever the content type of the picked item.
    return try {
        val contentResolver = context.contentResolver
        val file = File.createTempFile("upload", ".jpg", context.cacheDir)

        // If the resolver returns no stream, nothing is copied and the empty file is still
        // returned; use closes both streams even when copyTo throws.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            FileOutputStream(file).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        file
    } catch (e: Exception) {
        // Any failure, from file creation or from copying, is logged and reported to the caller as
        // null.
        Log.e("UploadScreenshot", "Error converting Uri to File", e)
        null
    }
}
