package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Add-one-glass-of-water label, forced white regardless of the enclosing button's content colour.
 */
internal val HomeScreenLambda17: @Composable RowScope.() -> Unit = {
    Text("+一杯水", color = Color.White)
}
