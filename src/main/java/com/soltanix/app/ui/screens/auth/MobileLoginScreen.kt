/*
 * Renders a phone-number login form that signs the user in with an SMS code, an optional
 * invitation code and a consent checkbox. All form state lives in remembered variables inside
 * MobileLoginScreen. The buttons pass copies of that state, plus setter lambdas, to sendSmsCode
 * and performMobileLogin. Each helper validates its input, launches a request on the screen's
 * coroutine scope, parses the response and shows a toast. A sent code sets a 60-second countdown
 * that a LaunchedEffect ticks down to zero. A successful login saves the user through UserManager
 * and then calls onLoginSuccess. While a request runs, the sending and loading flags disable the
 * related controls.
 */
package com.soltanix.app.ui.screens.auth

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.parseApiErrorMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 手机快捷登录界面
 *
 * 1. 手机号输入框（11位验证）
 * 2. 验证码输入框（6位）+ 获取验证码按钮（带60秒倒计时）
 * 3. 选填邀请码
 * 4. 隐私政策和用户协议同意复选框
 * 5. 登录按钮
 * 6. 切换到密码登录
 *
 * 发送验证码: send_sms.php（类型 "login"）
 * 登录: login_mobile.php
 *          参数: mobile + sms_code + invite_code
 */
@Composable
fun MobileLoginScreen(
    onLoginSuccess: () -> Unit = {},
    onNavigateToPrivacyPolicy: () -> Unit = {},
    onNavigateToUserAgreement: () -> Unit = {},
    onNavigateToPasswordLogin: () -> Unit = {},
) {
    // Every field is held with remember, so it survives recomposition but resets when the screen
    // leaves composition. The helpers below never read these variables directly. They receive
    // values copied at click time and write back only through the lambdas they are given.
    var mobile by remember { mutableStateOf("") }
    var smsCode by remember { mutableStateOf("") }
    var invitation by remember { mutableStateOf("") }
    var agreeToTerms by remember { mutableStateOf(false) }
    // True while a login request is in flight. It disables all three text fields, the checkbox,
    // both policy links, the send-code button, the login button and the password-login link.
    var isLoading by remember { mutableStateOf(false) }
    var isSendingSms by remember { mutableStateOf(false) }
    // Seconds left before another code may be requested. Zero means the send button may be
    // enabled, and sendSmsCode sets it to 60 after a successful send.
    var smsCountdown by remember { mutableStateOf(0) }

    // The context is passed to the helpers for toasts and for saving the user.
    val context = LocalContext.current
    // Requests are launched on this composition-bound scope, so they are cancelled when the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val scrollState = rememberScrollState()


    // 验证码倒计时（逐秒递减）
    LaunchedEffect(smsCountdown) {
        // The effect is keyed on smsCountdown, so each decrement restarts it and the ticks chain.
        // For example, 60 becomes 59 after one second, a new effect waits again, and this repeats
        // until the guard stops it at 0. Leaving composition cancels the pending delay.
        if (smsCountdown > 0) {
            delay(1000)
            smsCountdown--
        }
    }

    // ---- UI ----
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 24.dp),
    ) {
        // 中间可滚动内容
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(48.dp))

            Text(
                "暖心居",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = DesignTokens.Color.textPrimary,
            )

            Spacer(modifier = Modifier.height(10.dp))

            // 提示
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = DesignTokens.Color.statusInfoContainer,
                ),
            ) {

            }

            Spacer(modifier = Modifier.height(20.dp))

            // 手机号：只保留数字，最多11位
            OutlinedTextField(
                value = mobile,
                onValueChange = {
                    mobile = it.filter { c -> c.isDigit() }.take(11)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                label = { Text("手机号") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // 验证码 + 获取按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Input is filtered to digits and cut to six characters, so a pasted "12a3456 7"
                // becomes "123456". A shorter entry still passes this filter, which is why
                // performMobileLogin checks the exact six-digit pattern.
                OutlinedTextField(
                    value = smsCode,
                    onValueChange = {
                        smsCode = it.filter { c -> c.isDigit() }.take(6)
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading,
                    label = { Text("验证码") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The button is enabled only when no send is in flight, no login is running and
                // the countdown is zero. sendSmsCode repeats these checks using the values
                // captured at the click.
                Button(
                    onClick = {
                        sendSmsCode(
                            context, coroutineScope, mobile,
                            smsCountdown, isSendingSms, isLoading,
                            { smsCountdown = it },
                            { isSendingSms = it },
                        )
                    },
                    enabled = !isSendingSms && !isLoading && smsCountdown == 0,
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DesignTokens.Color.primary,
                    ),
                ) {
                    // The label shows a spinner while sending, otherwise the remaining seconds
                    // such as "42s", and the default prompt once the countdown reaches zero.
                    if (isSendingSms) {
                        CircularProgressIndicator(
                            modifier = Modifier.height(16.dp),
                            strokeWidth = 2.dp,
                            color = Color.White,
                        )
                    } else if (smsCountdown > 0) {
                        Text("${smsCountdown}s")
                    } else {
                        Text("获取验证码")
                    }
                }
            }

            // The invitation field below keeps digits only, up to 11 of them. performMobileLogin
            // sends a blank value as null.
            Spacer(modifier = Modifier.height(12.dp))

            // 邀请码
            OutlinedTextField(
                value = invitation,
                onValueChange = {
                    invitation = it.filter { c -> c.isDigit() }.take(11)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                label = { Text("邀请码（选填）") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // 隐私政策
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The checkbox only records consent and never disables the login button. Instead,
                // performMobileLogin rejects an unchecked attempt with a toast.
                Checkbox(
                    checked = agreeToTerms,
                    onCheckedChange = { agreeToTerms = it },
                    enabled = !isLoading,
                )
                Spacer(modifier = Modifier.width(6.dp))
                // The consent sentence is split over two rows so that each link text carries its
                // own click handler. Those clicks are ignored while a login is running.
                Column(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            "我已阅读并同意",
                        )
                        Text(
                            "隐私政策",
                            color = DesignTokens.Color.primary,
                            textDecoration = TextDecoration.Underline,
                            modifier = Modifier.clickable(enabled = !isLoading) {
                                onNavigateToPrivacyPolicy()
                            },
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            "和",
                        )
                        Text(
                            "用户协议",
                            color = DesignTokens.Color.primary,
                            textDecoration = TextDecoration.Underline,
                            modifier = Modifier.clickable(enabled = !isLoading) {
                                onNavigateToUserAgreement()
                            },
                        )
                    }
                }
            }

            // The login button and the password-login link sit outside the scrolling column. The
            // weight(1f) above leaves them at the bottom, and imePadding on the outer column lifts
            // them above the keyboard.
            Spacer(modifier = Modifier.height(20.dp))
        }

        // 底部固定按钮（始终贴底）
        Button(
            onClick = {
                performMobileLogin(
                    context, coroutineScope, mobile, smsCode, agreeToTerms,
                    isLoading, { isLoading = it }, onLoginSuccess,
                    invitation = invitation,
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = DesignTokens.Color.primary,
            ),
        ) {
            // While loading, the button is disabled and shows a spinner next to the in-progress
            // text, so the label is the only feedback.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.height(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text("登录中...", fontSize = 16.sp)
            } else {
                Text("登录", fontSize = 16.sp)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // 底部链接
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.End,
        ) {
            // Navigation to password login is handed to the caller, and the link is disabled
            // during a login.
            TextButton(
                onClick = onNavigateToPasswordLogin,
                enabled = !isLoading,
            ) {
                Text("密码登录")
            }
        }
    }
}

/**
 * Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9. For example,
 * "13812345678" passes, while "12812345678" and "1381234567" fail. The regex is rebuilt on each
 * call.
 */
private fun isValidMobile(mobile: String): Boolean {
    return mobile.matches(Regex("^1[3-9]\\d{9}$"))
}

/**
 * 发送登录验证码，成功后开始60秒倒计时
 */
private fun sendSmsCode(
    context: android.content.Context,
    scope: kotlinx.coroutines.CoroutineScope,
    mobile: String,
    smsCountdown: Int,
    isSendingSms: Boolean,
    isLoading: Boolean,
    onCountdown: (Int) -> Unit,
    onSending: (Boolean) -> Unit,
) {
    // The checks run in order so the toast names the first problem: a blank number, then a bad
    // format. The busy check comes last and returns silently, because the button is normally
    // disabled in those states.
    if (mobile.isBlank()) {
        ToastUtils.showErrorToast(context, "请输入手机号")
        return
    }
    if (!isValidMobile(mobile)) {
        ToastUtils.showErrorToast(context, "请输入正确的手机号")
        return
    }
    // 倒计时中、发送中或登录中时不重复发送
    if (smsCountdown > 0 || isSendingSms || isLoading) return

    // The sending flag is raised before launch, so a second tap before the coroutine runs is
    // turned away. The finally block always clears it, whatever branch or exception ends the request.
    onSending(true)
    scope.launch {
        try {
            val smsRequest = com.soltanix.app.data.model.SendSmsRequest(
                mobile = mobile,
                sms_code = "",
                sign = "",
                type = "login", // 短信类型
            )
            val result = com.soltanix.app.utils.NetworkUtils.postJson(
                url = com.soltanix.app.utils.constants.ApiConfig.User.SEND_SMS,
                body = smsRequest,
            )
            // Three result kinds are handled. Success is parsed as SendSmsResponse and must also
            // report isSuccess. Error is turned into text by parseApiErrorMessage. Exception shows
            // its message or a fallback. A Success body that fails to parse yields null and falls
            // through to the generic failure toast.
            if (result is com.soltanix.app.utils.NetworkResult.Success) {
                val resp = com.soltanix.app.utils.NetworkUtils.parseJson(
                    result.data,
                    com.soltanix.app.data.model.SendSmsResponse::class.java,
                )
                if (resp != null && resp.isSuccess()) {
                    ToastUtils.showSuccessToast(context, "验证码已发送")
                    // Setting 60 disables the send button and starts the screen's tick chain.
                    // Every failure path leaves the countdown at zero, so the user may retry at
                    // once.
                    onCountdown(60)
                } else {
                    val msg = resp?.message ?: "验证码发送失败"
                    ToastUtils.showErrorToast(context, msg)
                }
            } else if (result is com.soltanix.app.utils.NetworkResult.Error) {
                ToastUtils.showErrorToast(context, parseApiErrorMessage(result))
            } else if (result is com.soltanix.app.utils.NetworkResult.Exception) {
                ToastUtils.showErrorToast(
                    context,
                    "网络异常: ${result.exception.message ?: "未知错误"}",
                )
            }
        } catch (e: Exception) {
            // Anything thrown while building, sending or parsing is logged with its stack trace
            // and shown as a fixed toast without the exception text.
            Log.e("MobileLoginScreen", "sendSmsCode failed", e)
            ToastUtils.showErrorToast(context, "发送验证码失败")
        } finally {
            onSending(false)
        }
    }
}

/**
 * 执行手机快捷登录：校验输入后调用 login_mobile.php，
 * 参数：mobile + sms_code + invite_code，成功时保存用户信息
 */
private fun performMobileLogin(
    context: android.content.Context,
    scope: kotlinx.coroutines.CoroutineScope,
    mobile: String,
    smsCode: String,
    agreeToTerms: Boolean,
    isLoading: Boolean,
    onLoading: (Boolean) -> Unit,
    onLoginSuccess: () -> Unit,
    invitation: String,
) {
    // Validation runs in order: number blank, number format, code exactly six digits, consent
    // checked. Only the first failing rule is reported. A captured isLoading of true then returns
    // without a toast.
    if (mobile.isBlank()) {
        ToastUtils.showErrorToast(context, "请输入手机号")
        return
    }
    if (!isValidMobile(mobile)) {
        ToastUtils.showErrorToast(context, "请输入正确的手机号")
        return
    }
    if (!smsCode.matches(Regex("^\\d{6}$"))) {
        ToastUtils.showErrorToast(context, "请输入6位数字验证码")
        return
    }
    if (!agreeToTerms) {
        ToastUtils.showErrorToast(context, "请先同意隐私政策和用户协议")
        return
    }
    if (isLoading) return

    // The flag is raised before launch, so the recomposed button is already disabled for a quick
    // second tap. The finally block clears it on every exit path.
    onLoading(true)
    scope.launch {
        try {
            // A blank invitation is sent as null rather than as an empty string. The code entered
            // on screen is sent exactly as typed.
            val loginRequest = com.soltanix.app.data.model.MobileLoginRequest(
                mobile = mobile,
                sms_code = smsCode,
                device_info = "",
                user_agent = "",
                invite_code = if (invitation.isBlank()) null else invitation,
                version_code = 0,
            )
            val result = com.soltanix.app.utils.NetworkUtils.postJson(
                url = com.soltanix.app.utils.constants.ApiConfig.User.LOGIN_MOBILE,
                body = loginRequest,
            )
            if (result is com.soltanix.app.utils.NetworkResult.Success) {
                val loginResp = com.soltanix.app.utils.NetworkUtils.parseJson(
                    result.data,
                    com.soltanix.app.data.model.LoginResponse::class.java,
                )
                // Success needs four things: a parsed body, isSuccess true, and both userData and
                // its user_info present. A success flag without user info shows a data-error toast
                // and does not call onLoginSuccess.
                if (loginResp != null && loginResp.isSuccess()) {
                    // The user record is saved, with the token taken from userData and a bundled
                    // drawable as the avatar when none is returned. Saving happens before the
                    // success toast and onLoginSuccess, so it is complete by the time the caller
                    // reacts.
                    val userData = loginResp.userData
                    val userInfo = userData?.user_info
                    if (userData != null && userInfo != null) {
                        // 保存用户信息
                        UserManager.saveUserInfo(
                            context = context,
                            userId = userInfo.id.toString(),
                            username = userInfo.username,
                            nickname = userInfo.nickname,
                            mobile = userInfo.mobile,
                            email = userInfo.email,
                            avatarUrl = userInfo.avatar
                                ?: "android.resource://com.soltanix.app/drawable/logo",
                            token = userData.token,
                        )
                        ToastUtils.showSuccessToast(context, "登录成功")
                        onLoginSuccess()
                    } else {
                        ToastUtils.showErrorToast(context, "登录数据异常")
                    }
                } else {
                    // A parsed failure shows the server's message. An unparsable body falls back
                    // to a generic login-failed text.
                    val msg = loginResp?.message ?: "登录失败"
                    ToastUtils.showErrorToast(context, msg)
                }
            } else if (result is com.soltanix.app.utils.NetworkResult.Error) {
                ToastUtils.showErrorToast(context, parseApiErrorMessage(result))
            } else if (result is com.soltanix.app.utils.NetworkResult.Exception) {
                ToastUtils.showErrorToast(
                    context,
                    "网络异常: ${result.exception.message ?: "未知错误"}",
                )
            }
        } catch (e: Exception) {
            Log.e("MobileLoginScreen", "performMobileLogin failed", e)
            // Unlike sendSmsCode, this catch appends the exception's message to the toast, or a
            // fallback when the message is null.
            ToastUtils.showErrorToast(context, "登录异常: ${e.message ?: "未知错误"}")
        } finally {
            // Clearing the flag re-enables the whole form whatever the outcome, including a save
            // that throws.
            onLoading(false)
        }
    }
}
