/*
 * Renders the caller's secondary label in the design tokens' primary color inside a row, such as a
 * button's content slot.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.soltanix.app.ui.design.DesignTokens

@Composable
internal fun RowScope.TodayPlanSecondaryButtonText(secondaryLabel: String) {
    Text(secondaryLabel, color = DesignTokens.Color.primary)
}
