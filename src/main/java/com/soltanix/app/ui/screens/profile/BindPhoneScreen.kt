/*
 * Builds a Compose screen that binds a phone number to the user or, when one is already stored,
 * unbinds it or switches to another number. On entry it fetches an image captcha, and that
 * response's session id must go with the captcha text when an SMS code is requested; the final
 * submit then sends the SMS code to NetworkUtils.changeUserPhone. All form state lives in
 * remember-backed variables inside BindPhoneScreen. requestCaptcha and sendSmsCode are suspend
 * helpers that report through callbacks instead of return values, so callers set and clear loading
 * flags around them. isValidPhoneNumber and maskPhone are pure string helpers used for validation
 * and display.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.soltanix.app.data.model.CaptchaResponse
import com.soltanix.app.data.model.SendSmsRequest
import com.soltanix.app.data.model.SendSmsResponse
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.parseApiErrorMessage
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.text.Regex
import kotlin.text.isBlank
import kotlin.text.substringAfter
import kotlin.text.take
import kotlin.text.takeLast

/**
 * 绑定手机号页面：
 * 1. 校验手机号格式
 * 2. 图形验证码 + 短信验证码
 * 3. 调用后端接口完成绑定/换绑
 */
@Composable
fun BindPhoneScreen(
    onNavigateBack: () -> Unit,
    initialPhone: String = ""
) {
    // The context is used for reading the stored phone, for every network call and for every Toast
    // on this screen.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Not remembered, so it is read again on each recomposition; an empty string means no phone is
    // bound, which decides the default mode, the banner text and whether the mode chips appear.
    val currentBoundPhone = UserManager.getPhone(context).orEmpty()

    // Holds only "bind" or "unbind"; remember computes the start value once, so a phone bound
    // later does not change the mode until the screen is recreated.
    var operationMode by remember {
        mutableStateOf(if (currentBoundPhone.isBlank()) "bind" else "unbind")
    }
    // A non-blank initialPhone wins over the stored phone as the field's starting text.
    var phoneNumber by remember { mutableStateOf(if (initialPhone.isNotBlank()) initialPhone else currentBoundPhone) }
    var captchaCode by remember { mutableStateOf("") }
    // Pairs the typed captcha with the image it answers; it stays blank until the first successful
    // fetch, and the SMS button refuses to send while it is blank.
    var sessionId by remember { mutableStateOf("") }
    var captchaBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    var smsCode by remember { mutableStateOf("") }
    var isLoadingCaptcha by remember { mutableStateOf(false) }
    var isSendingSms by remember { mutableStateOf(false) }
    var isSubmitting by remember { mutableStateOf(false) }
    // Seconds left before another SMS may be requested; 0 means idle and re-enables the send
    // button.
    var smsCountdown by remember { mutableStateOf(0) }

    // 短信倒计时：每秒减一，直到归零
    LaunchedEffect(smsCountdown) {
        if (smsCountdown > 0) {
            delay(1000)
            // Changing smsCountdown changes the effect key, which cancels this run and starts a
            // new one, so 60 becomes 59, 58 and so on down to 0, one step per second; at 0 the
            // effect does nothing and the chain stops.
            smsCountdown -= 1
        }
    }

    // The Unit key runs this once each time the screen enters composition; requestCaptcha suspends
    // until the request ends, so the flag is cleared on both the success and the error path.
    LaunchedEffect(Unit) {
        isLoadingCaptcha = true
        requestCaptcha(
            context = context,
            onSuccess = { newSessionId, bitmap ->
                sessionId = newSessionId
                captchaBitmap = bitmap
            },
            onError = { msg ->
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        )
        isLoadingCaptcha = false
    }

    Scaffold(
        topBar = {
            TopAppBarWithBack(
                title = "绑定手机",
                onBack = onNavigateBack
            )
        },
        containerColor = DesignTokens.Color.pageBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.statusInfoContainer)
            ) {
                // A bound number is shown through maskPhone, so only its first three and last four
                // digits appear.
                Text(
                    text = if (currentBoundPhone.isBlank()) {
                        "当前未绑定手机号，请完成绑定"
                    } else {
                        "当前已绑定：${maskPhone(currentBoundPhone)}，可执行换绑"
                    },
                    modifier = Modifier.padding(12.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = DesignTokens.Color.textPrimary
                )
            }

            // The chips appear only when a phone is already bound; without one, operationMode
            // stays "bind" and nothing on screen can change it.
            if (currentBoundPhone.isNotBlank()) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    FilterChip(
                        selected = operationMode == "unbind",
                        onClick = { operationMode = "unbind" },
                        label = { Text("解绑") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = DesignTokens.Color.primary.copy(alpha = 0.14f),
                            selectedLabelColor = DesignTokens.Color.primary
                        )
                    )
                    FilterChip(
                        selected = operationMode == "bind",
                        onClick = { operationMode = "bind" },
                        label = { Text("换绑") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = DesignTokens.Color.primary.copy(alpha = 0.14f),
                            selectedLabelColor = DesignTokens.Color.primary
                        )
                    )
                }
            }

            // Editable only in bind mode; in unbind mode both buttons use currentBoundPhone,
            // whatever this field holds.
            OutlinedTextField(
                value = phoneNumber,
                onValueChange = { phoneNumber = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("手机号") },
                placeholder = { Text("请输入 11 位手机号") },
                singleLine = true,
                enabled = operationMode == "bind",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = DesignTokens.Color.primary,
                    unfocusedBorderColor = DesignTokens.Color.divider,
                    disabledBorderColor = DesignTokens.Color.divider
                )
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = captchaCode,
                    onValueChange = { captchaCode = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("图形验证码") },
                    placeholder = { Text("请输入验证码") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = DesignTokens.Color.primary,
                        unfocusedBorderColor = DesignTokens.Color.divider
                    )
                )
                // Tapping the captcha card fetches a new image and session id; clickable is
                // disabled while a fetch runs, so requests cannot overlap.
                Card(
                    modifier = Modifier
                        .size(width = 118.dp, height = 56.dp)
                        .clickable(enabled = !isLoadingCaptcha) {
                            coroutineScope.launch {
                                isLoadingCaptcha = true
                                // The old text answered the previous image, so it is cleared
                                // before the new session replaces it.
                                captchaCode = ""
                                requestCaptcha(
                                    context = context,
                                    onSuccess = { newSessionId, bitmap ->
                                        sessionId = newSessionId
                                        captchaBitmap = bitmap
                                    },
                                    onError = { msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
                                )
                                isLoadingCaptcha = false
                            }
                        },
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // A spinner shows while loading, then the image if one was decoded; the tap
                    // hint shows when no fetch has succeeded yet.
                    if (isLoadingCaptcha) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        }
                    } else if (captchaBitmap != null) {
                        // The non-null check in the branch above guards this use of !!.
                        Image(bitmap = captchaBitmap!!, contentDescription = "验证码", modifier = Modifier.fillMaxSize())
                    } else {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text("点击加载", style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = smsCode,
                    onValueChange = { smsCode = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("短信验证码") },
                    placeholder = { Text("请输入 6 位验证码") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = DesignTokens.Color.primary,
                        unfocusedBorderColor = DesignTokens.Color.divider
                    )
                )
                // Disabled while a request is in flight and during the countdown, so at most one
                // SMS is requested per 60 seconds from this screen.
                Button(
                    enabled = !isSendingSms && smsCountdown == 0,
                    colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary),
                    onClick = {
                        coroutineScope.launch {
                            // Unbinding sends the SMS to the stored phone; binding uses the
                            // trimmed field text, so leading or trailing spaces do not fail the
                            // format check.
                            val targetPhone = if (operationMode == "unbind") currentBoundPhone else phoneNumber.trim()
                            // Checks run in order and the first failure shows a Toast and stops
                            // the coroutine. The format check applies only in bind mode; for
                            // example, unbinding with an empty captcha skips it and stops at the
                            // captcha check.
                            when {
                                targetPhone.isBlank() -> {
                                    Toast.makeText(
                                        context,
                                        if (operationMode == "unbind") "当前未绑定手机号" else "请输入手机号",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@launch
                                }
                                operationMode == "bind" && !isValidPhoneNumber(targetPhone) -> {
                                    Toast.makeText(context, "请输入正确的手机号格式", Toast.LENGTH_SHORT).show()
                                    return@launch
                                }
                                captchaCode.isBlank() -> {
                                    Toast.makeText(context, "请输入图形验证码", Toast.LENGTH_SHORT).show()
                                    return@launch
                                }
                                sessionId.isBlank() -> {
                                    Toast.makeText(context, "请先刷新图形验证码", Toast.LENGTH_SHORT).show()
                                    return@launch
                                }
                            }
                            // Each branch of sendSmsCode calls exactly one callback, and both
                            // callbacks clear isSendingSms, so the button is re-enabled after
                            // success or failure.
                            isSendingSms = true
                            // The event string matches the mode, so the SMS request is tagged as
                            // bind or unbind.
                            sendSmsCode(
                                context = context,
                                mobile = targetPhone,
                                captchaCode = captchaCode,
                                sessionId = sessionId,
                                event = if (operationMode == "unbind") "unbind" else "bind",
                                onSuccess = {
                                    isSendingSms = false
                                    smsCountdown = 60
                                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show()
                                },
                                onError = { msg ->
                                    isSendingSms = false
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                }
                            )
                        }
                    }
                ) {
                    // Label priority is sending, then the remaining seconds such as "42s", then
                    // the default prompt.
                    Text(
                        when {
                            isSendingSms -> "发送中"
                            smsCountdown > 0 -> "${smsCountdown}s"
                            else -> "获取验证码"
                        },
                        color = Color.White
                    )
                }
            }

            // The submit button needs no captcha; it relies on the SMS code that the captcha-gated
            // request delivered to targetPhone.
            Button(
                onClick = {
                    coroutineScope.launch {
                        // Unbinding submits the bound phone the SMS went to, as the SMS button does.
                        val targetPhone = if (operationMode == "unbind") currentBoundPhone else phoneNumber.trim()
                        // Same phone checks as the SMS button, followed by a non-blank SMS code;
                        // the first failing check shows a Toast and returns.
                        when {
                            targetPhone.isBlank() -> {
                                Toast.makeText(
                                    context,
                                    if (operationMode == "unbind") "当前未绑定手机号" else "请输入手机号",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@launch
                            }
                            operationMode == "bind" && !isValidPhoneNumber(targetPhone) -> {
                                Toast.makeText(context, "请输入正确的手机号格式", Toast.LENGTH_SHORT).show()
                                return@launch
                            }
                            smsCode.isBlank() -> {
                                Toast.makeText(context, "请输入短信验证码", Toast.LENGTH_SHORT).show()
                                return@launch
                            }
                        }

                        // isSubmitting disables the button until the call finishes, which blocks
                        // duplicate submissions.
                        isSubmitting = true
                        // The unbind flag tells changeUserPhone which operation to run; the same
                        // targetPhone and SMS code go with either mode.
                        NetworkUtils.changeUserPhone(
                            context = context,
                            phone = targetPhone,
                            smsCode = smsCode,
                            unbind = operationMode == "unbind"
                        ).onSuccess {
                            isSubmitting = false
                            Toast.makeText(context, if (operationMode == "unbind") "解绑成功" else "换绑成功", Toast.LENGTH_SHORT).show()
                            // On success the screen leaves at once.
                            onNavigateBack()
                        }.onFailure {
                            isSubmitting = false
                            // The failure's message is shown when present; otherwise a generic
                            // failure text is used.
                            Toast.makeText(context, it.message ?: "操作失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !isSubmitting,
                colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary),
                shape = RoundedCornerShape(10.dp)
            ) {
                // While submitting, the label is replaced by a small spinner and a progress text.
                if (isSubmitting) {
                    CircularProgressIndicator(color = Color.White, modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("提交中...", color = Color.White)
                } else {
                    // The label follows the selected mode.
                    Text(if (operationMode == "unbind") "确认解绑" else "确认换绑", color = Color.White)
                }
            }

            // A static note placed below the form.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = "说明", style = MaterialTheme.typography.labelMedium, color = DesignTokens.Color.textPrimary)
                    Text(
                        text = "换绑必须使用新手机号接收短信，完成校验后才会更新派单通知与登录手机号。",
                        style = MaterialTheme.typography.bodySmall,
                        color = DesignTokens.Color.textSecondary
                    )
                }
            }
        }
    }
}

/**
 * Fetches a captcha with a GET request, parses the JSON body into CaptchaResponse and decodes its
 * base64 image into an ImageBitmap. Exactly one callback runs: onSuccess with the session id and
 * bitmap, or onError with a message taken from the payload, the error result, the exception or a
 * fixed fallback.
 */
internal suspend fun requestCaptcha(
    context: Context,
    onSuccess: (String, ImageBitmap) -> Unit,
    onError: (String) -> Unit
) {
    when (val result = NetworkUtils.get(ApiConfig.User.GET_CAPTCHA, context)) {
        is NetworkResult.Success -> {
            val payload = NetworkUtils.parseJson(result.data, CaptchaResponse::class.java)
            val data = payload?.data
            // Requires a parsed payload, a success flag and a data object; if any of these is
            // missing, the payload message or the fallback is reported.
            if (payload != null && payload.isSuccess() && data != null) {
                // Removes a data-URI prefix if present: "data:image/png;base64,AAAA" becomes
                // "AAAA", and input without the marker is returned whole because it is passed as
                // the default value.
                val base64 = data.image.substringAfter("base64,", data.image)
                // Base64.DEFAULT also accepts input that contains line breaks.
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
                // image, which leads to the parse-failure message below.
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                if (bitmap != null) {
                    onSuccess(data.session_id, bitmap.asImageBitmap())
                } else {
                    onError("验证码图片解析失败")
                }
            } else {
                // Covers both a body that did not parse and a parsed body that reports failure.
                onError(payload?.message ?: "获取图形验证码失败")
            }
        }
        is NetworkResult.Error -> onError(parseApiErrorMessage(result))
        is NetworkResult.Exception -> {
            // Some exceptions carry no message, so a generic network text is used instead.
            onError(result.exception.message ?: "网络异常")
        }
    }
}

/**
 * POSTs a SendSmsRequest built from the phone, the captcha text, the captcha session id and the
 * event name. onSuccess runs only when the body parses and reports success; every other outcome
 * calls onError with the best message available.
 */
private suspend fun sendSmsCode(
    context: Context,
    mobile: String,
    captchaCode: String,
    sessionId: String,
    event: String,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    val result = NetworkUtils.postJson(
        ApiConfig.User.SEND_SMS,
        SendSmsRequest(mobile, captchaCode, sessionId, event),
        context
    )
    // Each of the three result kinds is handled, so exactly one callback runs per call.
    when (result) {
        is NetworkResult.Success -> {
            val payload = NetworkUtils.parseJson(result.data, SendSmsResponse::class.java)
            if (payload != null && payload.isSuccess()) {
                onSuccess()
            } else {
                onError(payload?.message ?: "发送验证码失败")
            }
        }
        is NetworkResult.Error -> onError(parseApiErrorMessage(result))
        is NetworkResult.Exception -> {
            onError(result.exception.message ?: "网络异常")
        }
    }
}

/**
 * Accepts exactly 11 digits that start with 1 followed by 3 through 9: "13812345678" passes, while
 * "12812345678" and " 13812345678" fail, which is why callers trim first.
 */
internal fun isValidPhoneNumber(phoneNumber: String): Boolean {
    // The Regex is built anew on each call.
    return phoneNumber.matches(Regex("^1[3-9]\\d{9}$"))
}

/**
 * Strings of 11 or more characters keep their first three and last four characters: "13812345678"
 * becomes "138****5678", a 12-character input also shows seven characters around the stars, and
 * shorter strings are returned unchanged.
 */
internal fun maskPhone(phone: String): String {
    return if (phone.length >= 11) phone.take(3) + "****" + phone.takeLast(4) else phone
}
