package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Cancel label; same text as HomeScreenLambda11, kept as its own RowScope content value.
 */
internal val HomeScreenLambda12: @Composable RowScope.() -> Unit = {
    Text("取消")
}
