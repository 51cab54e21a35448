package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.soltanix.app.ui.design.DesignTokens

/**
 * Text drawn in the error status token with labelMedium, so it differs from the theme's default
 * label look.
 */
internal val HomeScreenLambda14: @Composable RowScope.() -> Unit = {
    Text(
        "\u5a55\u5fd4\u6e47",
        color = DesignTokens.Color.statusError,
        style = MaterialTheme.typography.labelMedium
    )
}
