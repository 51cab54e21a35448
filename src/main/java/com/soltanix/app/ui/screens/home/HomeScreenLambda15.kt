package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Delete label: explicit white colour and labelMedium typography both override the slot's
 * defaults.
 */
internal val HomeScreenLambda15: @Composable RowScope.() -> Unit = {
    Text(
        text = "删除",
        color = Color.White,
        style = MaterialTheme.typography.labelMedium
    )
}
