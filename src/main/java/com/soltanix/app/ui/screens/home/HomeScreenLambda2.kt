package com.soltanix.app.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.soltanix.app.ui.design.DesignTokens

/**
 * No RowScope receiver, so it fits plain composable slots; uses the textPrimary token.
 */
internal val HomeScreenLambda2: @Composable () -> Unit = {
    Text("添加用药方案", color = DesignTokens.Color.textPrimary)
}
