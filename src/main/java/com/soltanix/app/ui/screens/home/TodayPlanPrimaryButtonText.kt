/*
 * Renders the caller's primary label as white text inside a row, such as the content of a filled
 * button.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.TodayPlanPrimaryButtonText(primaryLabel: String) {
    Text(primaryLabel, color = Color.White)
}
