package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.soltanix.app.ui.design.DesignTokens

/**
 * Clear label tinted with the error status token instead of inherited content colour.
 */
internal val HomeScreenLambda16: @Composable RowScope.() -> Unit = {
    Text("清空", color = DesignTokens.Color.statusError)
}
