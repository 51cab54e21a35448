/*
 * Renders an account-and-password login form in Compose and, on submit, checks the input, posts it
 * to the login endpoint and stores the returned user data. LoginScreen keeps its form fields in
 * remembered MutableState holders and passes the holders themselves to performLogin, so writes
 * made there (chiefly to isLoading) trigger recomposition of the screen. performLogin runs
 * validateInput first, which toasts the first rule that fails and stops, then launches the request
 * in the screen's coroutine scope. While isLoading is true, every input, link and button is
 * disabled, and a finally block clears the flag whatever the outcome.
 */
package com.soltanix.app.ui.screens.auth

import android.content.Context
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.soltanix.app.data.model.LoginRequest
import com.soltanix.app.data.model.LoginResponse
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.parseApiErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 登录页（Compose）
 *
 * 功能：
 * - 账号密码登录
 * - 调用服务端 login.php
 * - 登录成功后调用 UserManager.saveUserInfo 持久化登录态
 *
 * 说明：
 * - 导航逻辑交由调用方传入 onLoginSuccess/onNavigate* 回调处理
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit = {},
    onNavigateToMobileLogin: () -> Unit = {},
    onNavigateToPrivacyPolicy: () -> Unit = {},
    onNavigateToUserAgreement: () -> Unit = {}
) {
    // 表单状态
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val agreeToTerms = remember { mutableStateOf(false) }
    // Shared with performLogin: set true before the request is launched and reset in its finally
    // block. Every enabled flag and clickable modifier below reads it, so the whole form locks
    // while a request is pending.
    val isLoading = remember { mutableStateOf(false) }

    val context = LocalContext.current
    // The scope is tied to this composition, so a pending login coroutine is cancelled if the
    // screen leaves composition. The finally block in performLogin still runs then.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 标题
        Text(
            text = "暖心居",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = DesignTokens.Color.textPrimary
        )

        Spacer(modifier = Modifier.height(32.dp))

        OutlinedTextField(
            value = username.value,
            onValueChange = { username.value = it },
            label = { Text("输入账号") },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )

        Spacer(modifier = Modifier.height(16.dp))

        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("输入密码") },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )

        Spacer(modifier = Modifier.height(12.dp))

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // Validation rejects submission while this is unchecked, so ticking it is a
            // precondition for any network call.
            Checkbox(checked = agreeToTerms.value, onCheckedChange = { agreeToTerms.value = it }, enabled = !isLoading.value)
            Spacer(modifier = Modifier.width(6.dp))
            Column {
                Row(verticalAlignment = Alignment.Top) {
                    Text("我已阅读并同意")
                    Text(
                        text = "隐私政策",
                        color = DesignTokens.Color.primary,
                        textDecoration = TextDecoration.Underline,
                        modifier = Modifier.clickable(enabled = !isLoading.value) { onNavigateToPrivacyPolicy() }
                    )
                }
                Row(verticalAlignment = Alignment.Top) {
                    Text("和")
                    Text(
                        text = "用户协议",
                        color = DesignTokens.Color.primary,
                        textDecoration = TextDecoration.Underline,
                        modifier = Modifier.clickable(enabled = !isLoading.value) { onNavigateToUserAgreement() }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // The state holders are passed rather than their current values, so performLogin reads the
        // text at click time and its writes to isLoading redraw this button.
        Button(
            onClick = {
                performLogin(
                    scope = scope,
                    context = context,
                    username = username,
                    password = password,
                    agreeToTerms = agreeToTerms,
                    isLoading = isLoading,
                    onLoginSuccess = onLoginSuccess
                )
            },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = DesignTokens.Color.primary
            )
        ) {
            // Shows a spinner and an in-progress label instead of the normal label while the
            // request runs.
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text("登录中...")
            } else {
                Text("登录")
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.End
        ) {
            TextButton(onClick = onNavigateToMobileLogin, enabled = !isLoading.value) { Text("用手机号和验证码登录") }
        }
    }
}

/**
 * Checks the rules in a fixed order and returns false at the first failure after showing its
 * toast, so the user sees only one message per attempt. For example, an empty username reports
 * only the blank-username error, even if the terms box is also unchecked.
 */
private fun validateInput(
    context: Context,
    username: MutableState<String>,
    password: MutableState<String>,
    agreeToTerms: MutableState<Boolean>
): Boolean {
    if (username.value.isBlank()) {
        ToastUtils.showErrorToast(context, "请输入用户名")
        return false
    }
    // Range is inclusive on both ends: "ab" (2 characters) is rejected and a 3-character name
    // passes. Length counts UTF-16 chars, so whitespace around the name counts toward it.
    if (username.value.length !in 3..50) {
        ToastUtils.showErrorToast(context, "用户名长度需在3-50之间")
        return false
    }
    if (password.value.isBlank()) {
        ToastUtils.showErrorToast(context, "请输入密码")
        return false
    }
    // Accepts 6 through 50 characters inclusive, so a 5-character password stops here and a
    // 6-character one passes.
    if (password.value.length !in 6..50) {
        ToastUtils.showErrorToast(context, "密码长度需在6-20之间")
        return false
    }
    if (!agreeToTerms.value) {
        ToastUtils.showErrorToast(context, "请先同意隐私政策和用户协议")
        return false
    }
    return true
}

/**
 * 发起登录网络请求。
 *
 * 说明：
 * - 登录成功后通过 UserManager 保存 userId/username/nickname/token 等信息
 */
private fun performLogin(
    scope: CoroutineScope,
    context: Context,
    username: MutableState<String>,
    password: MutableState<String>,
    agreeToTerms: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    onLoginSuccess: () -> Unit
) {
    // Validation runs before the loading check and shows its toasts even if a request is already
    // pending.
    if (!validateInput(context, username, password, agreeToTerms)) return
    // Returns without starting a second request when one is already running, e.g. a second click
    // delivered before recomposition has disabled the button.
    if (isLoading.value) return

    // Set before launch so the UI locks at once, not after the coroutine begins.
    isLoading.value = true

    scope.launch {
        try {
            val request = LoginRequest(
                username = username.value,
                password = password.value
            )

            // The when covers the three NetworkResult outcomes used here; each failure path only
            // shows a toast and leaves the form as entered.
            when (val result = NetworkUtils.postJson(com.soltanix.app.utils.constants.ApiConfig.User.LOGIN, request)) {
                is NetworkResult.Success -> {
                    // The response body is parsed into LoginResponse; a null result falls to the
                    // else branch below and shows the generic failure text.
                    val response = NetworkUtils.parseJson(result.data, LoginResponse::class.java)
                    if (response?.isSuccess() == true) {
                        val userData = response.userData
                        val userInfo = userData?.user_info
                        // Both the wrapper and its nested user_info must be present. Anything else
                        // is treated as malformed data, and nothing is saved.
                        if (userData != null && userInfo != null) {
                            // The id is converted with toString and a missing avatar is replaced
                            // by a bundled resource URI before saving. The token comes from the
                            // outer userData object, not from user_info.
                            UserManager.saveUserInfo(
                                context = context,
                                userId = userInfo.id.toString(),
                                username = userInfo.username,
                                nickname = userInfo.nickname,
                                mobile = userInfo.mobile,
                                email = userInfo.email,
                                avatarUrl = userInfo.avatar ?: "android.resource://com.soltanix.app/drawable/logo",
                                token = userData.token
                            )
                            ToastUtils.showSuccessToast(context, "登录成功")
                            // Called only after the user info has been saved, so the caller's
                            // navigation can rely on the stored login state.
                            onLoginSuccess()
                        } else {
                            ToastUtils.showErrorToast(context, "登录数据异常")
                        }
                    } else {
                        // Uses the server's message when the response was parsed but not
                        // successful, and a fixed fallback when there is no message.
                        ToastUtils.showErrorToast(context, response?.message ?: "登录失败")
                    }
                }

                is NetworkResult.Error -> {
                    // Turning the error result into display text is handed to
                    // parseApiErrorMessage.
                    ToastUtils.showErrorToast(context, parseApiErrorMessage(result))
                }

                is NetworkResult.Exception -> {
                    // Thrown errors that NetworkUtils wraps in a result arrive here rather than in
                    // the catch below. A null message falls back to fixed text.
                    ToastUtils.showErrorToast(context, "网络异常: ${result.exception.message ?: "未知错误"}")
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown while building the request, parsing, or saving, logs it with
            // its stack trace and shows the message to the user.
            Log.e("LoginScreen", "performLogin failed", e)
            ToastUtils.showErrorToast(context, "登录异常: ${e.message ?: "未知错误"}")
        } finally {
            // Runs on success, failure, exception or cancellation, so the form is always unlocked
            // after the coroutine ends.
            isLoading.value = false
        }
    }
}
