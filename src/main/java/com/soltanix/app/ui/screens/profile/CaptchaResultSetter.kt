/*
 * Stores a newly loaded captcha's session id and image together. Unlike CaptchaRequester's success
 * path, it leaves the typed code as it is.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

/**
 * 设置验证码结果（sessionId 与图片）。
 */
internal class CaptchaResultSetter(
    private val captchaSessionId: MutableState<String>,
    private val captchaImage: MutableState<ImageBitmap?>
) : (String, ImageBitmap) -> Unit {
    override fun invoke(sessionId: String, image: ImageBitmap) {
        captchaSessionId.value = sessionId
        captchaImage.value = image
    }
}
