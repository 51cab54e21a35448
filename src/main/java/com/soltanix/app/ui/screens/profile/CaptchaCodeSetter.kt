/*
 * Writes the captcha field's input straight into shared state, with no filtering or length limit.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

/**
 * 设置验证码输入内容。
 */
internal class CaptchaCodeSetter(
    private val captchaCode: MutableState<String>
) : (String) -> Unit {
    override fun invoke(input: String) {
        captchaCode.value = input
    }
}
