package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Save label with fixed white text, overriding whatever content colour the slot supplies.
 */
internal val HomeScreenLambda13: @Composable RowScope.() -> Unit = {
    Text("保存", color = Color.White)
}
