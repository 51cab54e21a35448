package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.soltanix.app.ui.design.DesignTokens

/**
 * Log-today's-water label coloured with the primary design token, not the slot default.
 */
internal val HomeScreenLambda18: @Composable RowScope.() -> Unit = {
    Text("录入今日饮水",
        color = DesignTokens.Color.primary)
}
