/*
 * Checks the bind or change-phone form and then submits it on a coroutine. The checks run in
 * order: stored user ID, then the phone number in bind mode only, then the code length. The first
 * failure shows an error toast and stops. The shared submitting flag is set around the network
 * call.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 提交绑定/更换手机号到后端。
 *
 * - 使用登录时存储的用户 ID；
 * - 绑定模式提交输入的手机号，更换模式手机号传空字符串，配合 smsCode 完成操作；
 * - 仅在后端确认成功时提示并调用 onNavigateBack()。
 */
internal class BindPhoneSubmitClick(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val operationMode: MutableState<String>,
    private val phoneNumber: MutableState<String>,
    private val smsCode: MutableState<String>,
    private val onNavigateBack: () -> Unit,
    private val isSubmitting: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // 登录后存储的用户 ID
        val targetUserId = com.soltanix.app.utils.UserManager.getUserId(context)
        if (targetUserId.isNullOrBlank()) {
            com.soltanix.app.utils.ToastUtils.showErrorToast(context, "请先登录")
            return
        }
        // Any mode other than "bind" sends an empty phone number and passes unbind = true.
        val finalPhone = if (operationMode.value == "bind") {
            phoneNumber.value
        } else {
            ""
        }
        if (operationMode.value == "bind" && !isValidPhoneNumber(phoneNumber.value)) {
            com.soltanix.app.utils.ToastUtils.showErrorToast(context, "请输入正确手机号")
            return
        }
        // Only the length is checked: "123" is rejected, while "1234" or any longer string passes,
        // with no digit check.
        if (smsCode.value.length < 4) {
            com.soltanix.app.utils.ToastUtils.showErrorToast(context, "请输入有效短信验证码")
            return
        }
        coroutineScope.launch {
            isSubmitting.value = true
            val resultValue = com.soltanix.app.utils.NetworkUtils.changeUserPhone(
                context,
                finalPhone,
                smsCode.value,
                unbind = operationMode.value != "bind"
            )
            // The mode is read again after the call returns, so the success toast follows the mode
            // at that moment, not at click time.
            isSubmitting.value = false
            // An unsuccessful result shows nothing and keeps the screen open.
            if (resultValue.isSuccess) {
                // 仅在后端明确返回成功时提示并返回
                com.soltanix.app.utils.ToastUtils.showSuccessToast(context, if (operationMode.value == "bind") "绑定成功" else "\u7459\uff47\u7ca6\u93b4\u612c\u59db")
                onNavigateBack()
            }
        }
    }

}
