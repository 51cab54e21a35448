/*
 * Renders one info-colored line inside a Column that shows the masked bound phone number, or
 * explains what binding is for when no number is bound.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.soltanix.app.ui.design.DesignTokens

/**
 * 渲染已绑定手机号状态文案。
 */
internal class BoundPhoneStatusText(
    private val currentBoundPhone: String
) {
    @Composable
    fun ColumnScope.invoke() {
        // isNotBlank treats an empty or whitespace-only number as unbound, so "  " shows the
        // prompt instead of a masked value.
        val text = if (currentBoundPhone.isNotBlank()) {
            "当前已绑定手机号：${maskPhone(currentBoundPhone)}"
        } else {
            "绑定手机号后，可用于账号安全验证和登录。"
        }
        Text(
            text = text,
            modifier = Modifier.padding(12.dp),
            color = DesignTokens.Color.statusInfo
        )
    }
}
