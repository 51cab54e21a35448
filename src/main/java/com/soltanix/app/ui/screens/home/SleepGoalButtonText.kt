/*
 * Shows a white button label that reads as updating once a positive minimum-hours goal exists, and
 * as setting a goal otherwise.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.SleepGoalButtonText(minHours: Double) {
    Text(if (minHours > 0) "更新目标" else "设置睡眠目标", color = Color.White)
}
