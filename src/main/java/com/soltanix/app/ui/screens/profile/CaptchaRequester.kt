/*
 * Starts a captcha fetch in the given coroutine scope and raises a loading flag while it runs. On
 * success it stores the new session id and image and clears any typed code.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import com.soltanix.app.utils.ToastUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在协程中加载验证码并更新界面状态。
 */
internal class CaptchaRequester(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isLoadingCaptcha: MutableState<Boolean>,
    private val captchaSessionId: MutableState<String>,
    private val captchaImage: MutableState<ImageBitmap?>,
    private val captchaCode: MutableState<String>
) : () -> Unit {
    /**
     * Each call launches its own coroutine, and the state writes happen inside it.
     */
    override fun invoke() {
        coroutineScope.launch {
            isLoadingCaptcha.value = true
            // Clearing the code on success stops an answer typed for the old image from being sent
            // with the new session. Errors only show a toast and keep the previous session and
            // image.
            requestCaptcha(
                context = context,
                onSuccess = { newSessionId, image ->
                    captchaSessionId.value = newSessionId
                    captchaImage.value = image
                    captchaCode.value = ""
                },
                onError = { ToastUtils.showErrorToast(context, it) }
            )
            // Runs only after requestCaptcha has returned, so the flag covers the whole request.
            isLoadingCaptcha.value = false
        }
    }
}
