package com.soltanix.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * This icon is fixed at 16dp and tinted white, so it only shows against a non-white background.
 */
internal val fileUploadDeleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "删除",
        modifier = Modifier.size(16.dp),
        tint = Color.White
    )
}
