/*
 * Shows a captcha failure message as an error toast through the captured Context, passing the
 * message on unchanged.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context

import com.soltanix.app.utils.ToastUtils

/**
 * 显示验证码获取失败提示。
 */
internal class CaptchaErrorToast(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(message: String) {
        ToastUtils.showErrorToast(context, message)
    }
}
