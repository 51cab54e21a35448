/*
 * Validates the task form and uploads the chosen screenshot as a multipart request with the task
 * id, user id and any titled extra fields. Form values sit in MutableState holders, so invoke
 * reads their values at click time, not at construction. Validation stops at the first failure
 * with a toast. The upload then runs in the given scope with isSubmitting held true, and only a
 * decoded body code of 200 navigates back.
 */
package com.soltanix.app.ui.screens.task

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.DoTaskInitTask
import com.soltanix.app.data.model.DoTaskResponse
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.parseApiErrorMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.serialization.json.Json

class SubmitScreenshotAction(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val selectedTask: MutableState<DoTaskInitTask?>,
    private val field1Title: MutableState<String?>,
    private val field1Value: MutableState<String>,
    private val field2Title: MutableState<String?>,
    private val field2Value: MutableState<String>,
    private val imageUri: MutableState<Uri?>,
    private val onNavigateBack: () -> Unit,
    private val isSubmitting: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Checks run in order: task, field 1, field 2, image. Only the first problem is reported, and
     * nothing is launched until all of them pass.
     */
    override fun invoke() {
        // 验证输入
        if (selectedTask.value == null) {
            ToastUtils.showErrorToast(context, "请选择任务")
            return
        }

        // A field is required only when its title is non-null and non-empty. With a null or empty
        // title, its value is ignored here and also left out of the request below.
        if (!field1Title.value.isNullOrEmpty() && field1Value.value.isEmpty()) {
            ToastUtils.showErrorToast(context, "请输入${field1Title.value}")
            return
        }

        if (!field2Title.value.isNullOrEmpty() && field2Value.value.isEmpty()) {
            ToastUtils.showErrorToast(context, "请输入${field2Title.value}")
            return
        }

        if (imageUri.value == null) {
            ToastUtils.showErrorToast(context, "请上传截图")
            return
        }

        // 开始提交
        coroutineScope.launch {
            // Set inside the coroutine and cleared in finally on every path, including the image
            // failure branch, thrown exceptions and cancellation.
            isSubmitting.value = true
            try {
                // 准备文件上传
                val file = uriToFile(context, imageUri.value!!)

                // A null file means the image could not be prepared, so no request is sent at all.
                if (file != null) {
                    // 准备参数
                    val params = mutableMapOf<String, String>()
                    params["t_id"] = selectedTask.value!!.id.toString()

                    // 添加用户ID（从UserManager获取）
                    val userId = UserManager.getUserId(context)
                    // A missing user id is still sent, as an empty string, instead of dropping the
                    // key.
                    params["user_id"] = userId ?: ""

                    // Mirrors the validation rule, so any field added here has already been
                    // checked as non-empty.
                    field1Title.value?.takeIf { it.isNotEmpty() }?.let {
                        params["field_1"] = field1Value.value
                    }
                    field2Title.value?.takeIf { it.isNotEmpty() }?.let {
                        params["field_2"] = field2Value.value
                    }

                    // 准备文件列表
                    val files = mapOf(
                        "image" to NetworkUtils.FileUploadData(
                            fileName = "image.jpg",
                            mimeType = "image/jpeg",
                            inputStream = file.inputStream()
                        )
                    )

                    // 发送请求
                    val result = NetworkUtils.uploadFileWithAuth(
                        context = context,
                        url = ApiConfig.DailyTask.DO_TASK,
                        params = params,
                        files = files
                    )
                    // The upload has read the temp copy, so it leaves the cache now.
                    file.delete()

                    // 处理响应
                    when (result) {
                        is NetworkResult.Success -> {
                            val response = Json.decodeFromString<DoTaskResponse>(result.data)
                            // The body carries its own code. A Success result whose code is not
                            // 200 shows the server message and keeps the user on this screen.
                            if (response.code == 200) {
                                ToastUtils.showSuccessToast(context, response.message)
                                onNavigateBack()
                            } else {
                                ToastUtils.showErrorToast(context, response.message)
                            }
                        }

                        is NetworkResult.Error -> {
                            // The toast text for Error results comes from parseApiErrorMessage
                            // rather than from the raw result.
                            val errorMessage = result.parseApiErrorMessage()
                            ToastUtils.showErrorToast(context, errorMessage)
                        }

                        is NetworkResult.Exception -> {
                            ToastUtils.showErrorToast(context, "任务提交异常: ${result.exception.message}")
                        }
                    }
                } else {
                    ToastUtils.showErrorToast(context, "图片处理失败")
                }
            } catch (e: Exception) {
                // Also catches failures reading the file or decoding the JSON body, which the
                // result branches do not handle. Leaving the screen cancels the upload quietly.
                if (e is CancellationException) throw e
                ToastUtils.showErrorToast(context, "上传截图异常: ${e.message}")
            } finally {
                isSubmitting.value = false
            }
        }
    }
}
