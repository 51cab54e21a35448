package com.soltanix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.soltanix.app.ui.design.DesignTokens

/**
 * The consent asked on first start: agree continues into the app, decline leaves it.
 */
@Composable
fun PrivacyPolicyDialog(onAgree: () -> Unit, onDecline: () -> Unit) {
    AlertDialog(
        onDismissRequest = {},
        title = { Text("隐私政策") },
        text = { Text("使用本应用前，请阅读并同意《用户协议》和《隐私政策》。我们仅在提供服务所需的范围内使用您的信息。") },
        confirmButton = {
            Button(
                onClick = onAgree,
                colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary),
                content = privacyPolicyAgreeText
            )
        },
        dismissButton = { TextButton(onClick = onDecline) { Text("不同意") } }
    )
}

/**
 * The RowScope receiver matches the content slot of a Material3 Button.
 */
internal val privacyPolicyAgreeText: @Composable RowScope.() -> Unit = {
    Text(
        text = "同意并继续",
        color = Color.White,
        fontSize = 16.sp
    )
}
