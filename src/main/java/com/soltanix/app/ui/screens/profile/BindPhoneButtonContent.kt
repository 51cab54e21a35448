/*
 * Renders the inner content of the phone-binding confirm button from two shared Compose states: a
 * small white spinner while a submission is in flight, otherwise a semibold label chosen by the
 * operation mode.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Both values are read inside invoke, so a write to either state recomposes this content.
 */
internal class BindPhoneButtonContent(
    private val isSubmitting: MutableState<Boolean>,
    private val operationMode: MutableState<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (isSubmitting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // Any mode other than exactly "bind" shows the change label; for example, "rebind"
            // shows 确认更换.
            Text(
                // 明确显示当前是绑定还是改绑
                if (operationMode.value == "bind") "确认绑定" else "确认更换",
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
