/*
 * Two composable lambdas draw left and right arrows, tinted with the primary design colour, for
 * moving a calendar back or forward one month.
 */
package com.soltanix.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.soltanix.app.ui.design.DesignTokens

/**
 * Held as lambda values so they can be passed directly as icon slots; each content description
 * labels the arrow for screen readers.
 */
internal val previousMonthIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowLeft,
        contentDescription = "上个月",
        tint = DesignTokens.Color.primary
    )
}

internal val nextMonthIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowRight,
        contentDescription = "下个月",
        tint = DesignTokens.Color.primary
    )
}
