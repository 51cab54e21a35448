package com.soltanix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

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
